/*
 * Shows one user's curriculum as a read-only list of label and value rows on a sub-page.
 * initComponents fills a ListAdapter of string pairs, each a localized label and its text, in a
 * fixed order: faculty, degree, program, departments, majors, minors, type, status, then year of
 * study. It attaches the adapter to the list only after that. The helper methods turn raw codes
 * and sub-curriculum lists into display text. The adapter's row renderer lets each value wrap over
 * as many lines as it needs. The page title is the curriculum's degree name.
 */
package com.jalladex.view.page.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.listview.ListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.ListRowViews.ListElement;
import com.jalladex.androidutils.view.uicomponents.listview.ListRowViews.ListElementViewHolder;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.SubCurriculum;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ListRowHelper;

import java.util.List;

public class CurriculumDetailsPage extends SubPage {
	
	/**
	 * Set once by the constructor; the title and every row read from it, so it must not be null.
	 */
	@NonNull
	private final UserCurriculum curriculum;
	
	public CurriculumDetailsPage(MainView mainView, @NonNull UserCurriculum curriculum) {
		super(mainView);
		this.curriculum = curriculum;
	}
	
	/**
	 * Maps the numeric type to a localized label: 1 gives the primary string, 2 the secondary one,
	 * and any other value an empty string, which still produces a type row with a blank value.
	 */
	private String getCurriculumTypeString(final int type) {
		if (type == 1) {
			return controller.getMainActivity().getString(R.string.curriculum_type_primary);
		} else if (type == 2) {
			return controller.getMainActivity().getString(R.string.curriculum_type_secondary);
		}
		return "";
	}
	
	/**
	 * Builds the name followed by its joined concentrations in parentheses, with no space before
	 * the opening parenthesis, so a name with one concentration renders as name(concentration);
	 * with no concentrations only the name is returned.
	 */
	private static String describeSubCurriculum(final SubCurriculum curriculum) {
		StringBuilder text = new StringBuilder();
		text.append(curriculum.name);
		if (!curriculum.concentrations.isEmpty()) {
			text.append("(");
			text.append(StringUtils.join(curriculum.concentrations));
			text.append(")");
		}
		return text.toString();
	}
	
	/**
	 * Putting the constant first makes a null status fall through to the empty string instead of
	 * throwing; any code other than U, G or P also gives an empty string.
	 */
	private String getStatusString(final String status) {
		if ("U".equals(status)) {
			return controller.getMainActivity().getString(R.string.curriculum_status_undergraduate);
		} else if ("G".equals(status)) {
			return controller.getMainActivity().getString(R.string.curriculum_status_graduate);
		} else if ("P".equals(status)) {
			return controller.getMainActivity().getString(R.string.curriculum_status_postgraduate);
		}
		return "";
	}
	
	/**
	 * Joins the descriptions of the entries with a newline between them but none at the end, so
	 * entries A and B give "A\nB"; the whole list becomes a single row under the given label.
	 */
	private static void addSection(final ListAdapter<Pair<String, String>> adapter, final @StringRes int resId, @NonNull final List<SubCurriculum> list) {
		final StringBuilder section = new StringBuilder();
		boolean first = true;
		for (final SubCurriculum curriculum : list) {
			if (first) {
				first = false;
			} else {
				section.append("\n");
			}
			section.append(describeSubCurriculum(curriculum));
		}
		adapter.add(new Pair<>(adapter.getContext().getString(resId), section.toString()));
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CURRICULUM_DETAILS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_curriculum_details;
	}
	
	@Override
	protected String getTitleString() {
		return curriculum.degree_name;
	}
	
	@Override
	protected void initComponents(final View root) {
		final ListView listView = root.findViewById(R.id.subpage_curriculum_details_textview);
		final ListAdapter<Pair<String, String>> adapter = new ListAdapter<Pair<String, String>>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			
			@NonNull
			@Override
			public View getRowView(final int position, View row, final ViewGroup parent) {
				final Pair<String, String> item = getItem(position);
				assert item != null;
				final ListElement.ListElementBuilder builder =
						new ListElement.ListElementBuilder()
								.setTitle(item.getFirst())
								.setLongDescription(item.getSecond());
				final ListElementViewHolder holder = ListRowHelper.createListElement(controller, row, parent, builder);
				// Lifting the line limit lets multi-line values such as a list of majors show
				// every entry instead of being cut off.
				holder.longDescription.setMaxLines(Integer.MAX_VALUE);

				// Increasing the padding for the bigger view
				final int padding = (int)ViewUtils.dpToPx(controller.getMainActivity(), 8);
				holder.rootView.setPadding(holder.rootView.getPaddingLeft(), padding, holder.rootView.getPaddingRight(), padding);
				// Forcing WRAP_CONTENT height lets the row grow with its long description rather
				// than keep whatever height the created row had.
				ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
				params .height = ListView.LayoutParams.WRAP_CONTENT;
				holder.rootView.setLayoutParams(params);
				
				return holder.rootView;
			}
			
			@Override
			protected boolean isRowEnabled(final int position) {
				return false;
			}
		};
		
		// Adding faculty
		if (!StringUtils.isNullOrEmpty(curriculum.faculty_name)) {
			adapter.add(new Pair<>(controller.getMainActivity().getString(R.string.curriculum_faculty), curriculum.faculty_name));
		}
		
		// Adding degree
		if (!StringUtils.isNullOrEmpty(curriculum.degree_name)) {
			adapter.add(new Pair<>(controller.getMainActivity().getString(R.string.curriculum_degree), curriculum.degree_name));
		}
		
		// Adding program
		if (!StringUtils.isNullOrEmpty(curriculum.program_name)) {
			adapter.add(new Pair<>(controller.getMainActivity().getString(R.string.curriculum_program), curriculum.program_name));
		}
		
		// Adding other details if any
		if (curriculum.extra_info != null) {
			if (!curriculum.extra_info.departments.isEmpty()) {
				addSection(adapter, R.string.curriculum_departments, curriculum.extra_info.departments);
			}
			if (!curriculum.extra_info.majors.isEmpty()) {
				addSection(adapter, R.string.curriculum_majors, curriculum.extra_info.majors);
			}
			if (!curriculum.extra_info.minors.isEmpty()) {
				addSection(adapter, R.string.curriculum_minors, curriculum.extra_info.minors);
			}
		}
		
		// Adding type
		adapter.add(new Pair<>(controller.getMainActivity().getString(R.string.curriculum_type), getCurriculumTypeString(curriculum.curriculum_type)));
		
		// Adding academic status
		adapter.add(new Pair<>(controller.getMainActivity().getString(R.string.curriculum_status), getStatusString(curriculum.academic_status)));

		// Adding year of study
		if (!StringUtils.isNullOrEmpty(Integer.toString(curriculum.year_of_study))) {
			adapter.add(new Pair<>(controller.getMainActivity().getString(R.string.curriculum_year_of_study), Integer.toString(curriculum.year_of_study)));
		}

		// The adapter is attached only after all rows have been added.
		listView.setAdapter(adapter);
	}
}
