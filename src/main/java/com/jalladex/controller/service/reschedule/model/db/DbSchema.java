package com.jalladex.controller.service.reschedule.model.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * The schema of the local schedule store, an SQLite database: one table per kind of schedule object, each row holding
 * an object as JSON under its id, with the integer fields it is looked up by copied to columns of the same name.
 */
public final class DbSchema {
	
	public static final String DATABASE_NAME = "schedule.db";
	public static final int DATABASE_VERSION = 1;
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_JSON = "json";
	
	private DbSchema() {
	}
	
	public enum Table {
		/** The user's calendars, looked up by type (the to-do calendar). */
		USER_CALENDAR("user_calendar", UserCalendar.class, "type"),
		/** The events of the user's calendars, looked up by the campus event they come from (extra_id). */
		USER_EVENT("user_event", UserEvent.class, "extra_id"),
		/** The user's school courses and their times. */
		SCHOOL_COURSE("school_course", SchoolCourse.class);
		
		@NonNull
		public final String tableName;
		@NonNull
		public final Class<? extends AbstractResource> resourceClass;
		@NonNull
		public final String[] keyColumns;
		
		Table(@NonNull String tableName, @NonNull Class<? extends AbstractResource> resourceClass, @NonNull String... keyColumns) {
			this.tableName = tableName;
			this.resourceClass = resourceClass;
			this.keyColumns = keyColumns;
		}
		
		@NonNull
		public String getCreateStatement() {
			final StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName).append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY, ")
					.append(COLUMN_JSON).append(" TEXT NOT NULL");
			for (String column : keyColumns) {
				sql.append(", ").append(column).append(" INTEGER");
			}
			return sql.append(")").toString();
		}
		
		/** The table of a kind of object, or null when the store keeps none of that kind. */
		@Nullable
		public static Table forResource(@NonNull Class<? extends AbstractResource> resourceClass) {
			for (Table table : values()) {
				if (table.resourceClass == resourceClass) {
					return table;
				}
			}
			return null;
		}
	}
}
