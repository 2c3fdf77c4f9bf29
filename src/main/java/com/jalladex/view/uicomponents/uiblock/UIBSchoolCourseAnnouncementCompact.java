/*
 * Fills a compact row for one course announcement. Params must be built with the announcement,
 * which is final and non-null, and carries a read flag that defaults to false. applyParams runs
 * the superclass's applyParams first. It then sets the unread marker and the title weight from the
 * flag, and fills the message and a formatted date from the announcement.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.RETimeFormatter;

/** A course announcement's row: title (bold and marked while unread), the start of its message and its date. */
public class UIBSchoolCourseAnnouncementCompact extends AbstractUIB<UIBSchoolCourseAnnouncementCompact.Params> {
	
	private View unreadMarker;
	private TextView titleTextView;
	private TextView messageTextView;
	private TextView dateTextView;
	
	UIBSchoolCourseAnnouncementCompact(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_school_course_announcement_compact;
	}
	
	@Override
	protected void initView(View view) {
		unreadMarker = view.findViewById(R.id.component_ui_block_school_course_announcement_compact_unread_marker);
		titleTextView = (TextView) view.findViewById(R.id.component_ui_block_school_course_announcement_compact_title_text);
		messageTextView = (TextView) view.findViewById(R.id.component_ui_block_school_course_announcement_compact_message_text);
		dateTextView = (TextView) view.findViewById(R.id.component_ui_block_school_course_announcement_compact_date_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		SchoolCourseAnnouncement announcement = params.announcement;
		// INVISIBLE rather than GONE keeps the marker's space once the announcement is read, so
		// read and unread rows line up the same way.
		unreadMarker.setVisibility(params.read ? View.INVISIBLE : View.VISIBLE);
		// The title is set directly, bypassing the visibility helper, so this code never changes
		// the title view's visibility, even for a null or empty title.
		titleTextView.setText(announcement.title);
		titleTextView.setTypeface(null, params.read ? Typeface.NORMAL : Typeface.BOLD);
		setTextViewTextWithVisibility(messageTextView, null, announcement.message);
		// A negative added_time passes null for the date. Zero and above are read as epoch seconds
		// and formatted by RETimeFormatter with the flag true, so a value of 0 is still shown as a
		// date.
		setTextViewTextWithVisibility(dateTextView, null, announcement.added_time < 0 ? null
				: RETimeFormatter.dateToString(context, RETimeFormatter.TimeFormat.fromEpochSeconds(announcement.added_time), true));
	}
	
	public static final class Params extends AbstractUIBParams<UIBSchoolCourseAnnouncementCompact> {
		
		@NonNull final SchoolCourseAnnouncement announcement;
		/**
		 * Starts false, so each announcement shows as unread, with a bold title and a visible
		 * marker, until setRead(true) is called.
		 */
		boolean read = false;
		
		public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement announcement) {
			super(context);
			this.announcement = announcement;
		}
		
		/** Whether the user has read it (unread ones stand out). */
		public Params setRead(boolean read) {
			this.read = read;
			return this;
		}
	}
}
