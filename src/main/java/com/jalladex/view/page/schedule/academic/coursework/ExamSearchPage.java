/*
 * Lists exam times in a searchable ItemListPage, with the typed query sent to a fetch by course
 * name. Each row's title is the course code, course name and optional section. The description
 * stacks the time range, the room and the range of names the sitting covers.
 */
package com.jalladex.view.page.schedule.academic.coursework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.List;

/** The exam times, searched by course name: course and section, names covered, time and room. */
public class ExamSearchPage extends ItemListPage<SchoolCourseExamTime> {
	
	public ExamSearchPage(@NonNull MainView mainView) {
		super(mainView, R.string.exam_schedule, AnalyticsContext.EXAM_SEARCH);
	}
	
	@Override
	protected boolean isSearchable() {
		return true;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<SchoolCourseExamTime>> callback) {
		// Unlike the course search, an empty query is passed through as an empty string.
		controller.getServerRequestController().fetchSchoolCourseExamTimesByName(query, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull SchoolCourseExamTime exam) {
		// The section is added only when it is set: "MATH101 – Calculus (A)" with section A,
		// "MATH101 – Calculus" without.
		return exam.course_code + " – " + exam.course_name + (exam.section_name == null ? "" : " (" + exam.section_name + ")");
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull SchoolCourseExamTime exam) {
		// The start and end times are epoch seconds, converted before formatting. The name range
		// line, such as "A–M", is left out when name_start is null.
		return lines(RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(exam.start_time),
				RETimeFormatter.TimeFormat.fromEpochSeconds(exam.end_time)), exam.location, exam.name_start == null ? null : exam.name_start + "–" + exam.name_end);
	}
}
