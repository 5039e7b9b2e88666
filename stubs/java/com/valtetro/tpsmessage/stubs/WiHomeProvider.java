package com.valtetro.tpsmessage.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.valtetro.tpsmessage.info.StudentInfo;

/**
 * Stand-in for WiHome, another app: its provider com.valtetro.wihome.settings serves the
 * StudentInfo table, one row for the student that it is given, or no row.
 */
public class WiHomeProvider extends ContentProvider {
	public StudentInfo student;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		ContentValues values = new ContentValues();
		(student != null ? student : new StudentInfo()).onAddToDB(values);
		MatrixCursor cursor = new MatrixCursor(values.keySet().toArray(new String[0]));
		if (student != null) {
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : values.keySet()) {
				row.add(column, values.get(column));
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
