package com.jalladex.controller.service.reschedule.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.logging.Logger;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.ResultCallback2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's schedule kept on the device (calendars, their events, courses), in the SQLite database of DbSchema.
 * Calls block on the caller's thread; each change runs onChange.
 */
public class LocalStore {
	
	@NonNull
	private final SQLiteOpenHelper helper;
	@NonNull
	private final Runnable onChange;
	
	public LocalStore(@NonNull Context context, @NonNull Runnable onChange) {
		this.onChange = onChange;
		helper = new SQLiteOpenHelper(context, DbSchema.DATABASE_NAME, null, DbSchema.DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (Table table : Table.values()) {
					db.execSQL(table.getCreateStatement());
				}
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// the store is a copy of the server's data: start again empty
				for (Table table : Table.values()) {
					db.execSQL("DROP TABLE IF EXISTS " + table.tableName);
				}
				onCreate(db);
			}
		};
	}
	
	/** Keeps the object in its table, in place of the one of the same id; callback gets whether it was kept. */
	public void save(@NonNull AbstractResource resource, @NonNull ResultCallback2<Boolean> callback) {
		final Table table = Table.forResource(resource.getClass());
		boolean saved = false;
		if (table != null) {
			try {
				helper.getWritableDatabase().insertWithOnConflict(table.tableName, null, toRow(table, resource), SQLiteDatabase.CONFLICT_REPLACE);
				saved = true;
			}
			catch (JSONException e) {
				Logger.log(Logger.LogCategory.MISC, "schedule store: cannot keep " + resource + ": " + e, true);
			}
		}
		if (saved) {
			onChange.run();
		}
		callback.result(saved);
	}
	
	/** Forgets the object of that id, then runs onDone. */
	public void delete(@NonNull Table table, int id, @Nullable Runnable onDone) {
		helper.getWritableDatabase().delete(table.tableName, DbSchema.COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
		onChange.run();
		if (onDone != null) {
			onDone.run();
		}
	}
	
	/** Puts the objects in place of all those of the table. */
	public void replaceAll(@NonNull Table table, @NonNull List<? extends AbstractResource> resources) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(table.tableName, null, null);
			for (AbstractResource resource : resources) {
				db.insertWithOnConflict(table.tableName, null, toRow(table, resource), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}
		catch (JSONException e) {
			Logger.log(Logger.LogCategory.MISC, "schedule store: cannot keep the " + table.tableName + " list: " + e, true);
		}
		finally {
			db.endTransaction();
		}
		onChange.run();
	}
	
	/** Forgets everything (the user logged out). */
	public void clear() {
		final SQLiteDatabase db = helper.getWritableDatabase();
		for (Table table : Table.values()) {
			db.delete(table.tableName, null, null);
		}
		onChange.run();
	}
	
	/** Closes the database (the service is destroyed). */
	public void close() {
		helper.close();
	}
	
	/** The object of that id, or null. */
	@Nullable
	public <T extends AbstractResource> T get(@NonNull Table table, int id) {
		final List<T> found = query(table, DbSchema.COLUMN_ID, id);
		return found.isEmpty() ? null : found.get(0);
	}
	
	/** The objects whose key column (one of table.keyColumns) holds the value, by id. */
	@NonNull
	public <T extends AbstractResource> List<T> find(@NonNull Table table, @NonNull String keyColumn, int value) {
		return query(table, keyColumn, value);
	}
	
	@NonNull
	@SuppressWarnings("unchecked")
	private <T extends AbstractResource> List<T> query(@NonNull Table table, @NonNull String column, int value) {
		final List<T> result = new ArrayList<>();
		try (Cursor cursor = helper.getReadableDatabase().query(table.tableName, new String[] { DbSchema.COLUMN_JSON }, column + " = ?",
				new String[] { String.valueOf(value) }, null, null, DbSchema.COLUMN_ID)) {
			while (cursor.moveToNext()) {
				result.add((T) ResourceFactory.createResourceFromJSON(table.resourceClass, new JSONObject(cursor.getString(0))));
			}
		}
		catch (JSONException e) {
			Logger.log(Logger.LogCategory.MISC, "schedule store: cannot read " + table.tableName + ": " + e, true);
		}
		return result;
	}
	
	// the object's public fields as JSON, and its key columns
	@NonNull
	private static ContentValues toRow(@NonNull Table table, @NonNull AbstractResource resource) throws JSONException {
		final JSONObject json = AbstractResource.resourceListToJSONArray(Collections.singletonList(resource)).getJSONObject(0);
		final ContentValues row = new ContentValues();
		row.put(DbSchema.COLUMN_ID, json.getInt(DbSchema.COLUMN_ID));
		row.put(DbSchema.COLUMN_JSON, json.toString());
		for (String column : table.keyColumns) {
			row.put(column, json.getInt(column));
		}
		return row;
	}
}
