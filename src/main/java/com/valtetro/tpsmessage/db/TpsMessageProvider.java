/*
 * Keeps student records and daily messages in a local SQLite database and serves both tables
 * through a content provider. Every call takes its table from the URI's first path segment, so a
 * URI with no segment fails with an exception from get(0). onCreate only builds the helper, which
 * opens or creates the database on the first query, insert or delete. Only inserts and deletes
 * change rows, because update always throws.
 */
package com.valtetro.tpsmessage.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves content://com.valtetro.tpsmessage.settings/<table>?notify=true|false for the StudentInfo
 * and tpsmessage tables. The first path segment names the table; with notify=true the URI's
 * observers are told of each change.
 */
public class TpsMessageProvider extends ContentProvider {
    /**
     * Name of the database file; the helper creates it when it is first opened.
     */
    private static final String DATABASE_NAME = "tpsmessage.db";
    /**
     * Passed to the helper; opening a file with a lower version makes the helper call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Set once in onCreate and shared by every call; it opens the database on first use and reuses
     * it after that.
     */
    private SQLiteOpenHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet. Every StudentInfo column except
            // the autoincrement id is TEXT.
            db.execSQL("CREATE TABLE StudentInfo (" + StudentInfoTableColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + StudentInfoTableColumns.LMS + " TEXT,"
                    + StudentInfoTableColumns.NAME + " TEXT," + StudentInfoTableColumns.IDENTITYCARD
                    + " TEXT," + StudentInfoTableColumns.IDENTITYPASSWORD + " TEXT,"
                    + StudentInfoTableColumns.GENDER + " TEXT," + StudentInfoTableColumns.GRADE
                    + " TEXT," + StudentInfoTableColumns.CLASS + " TEXT,"
                    + StudentInfoTableColumns.SEAT + " TEXT," + StudentInfoTableColumns.ICON
                    + " TEXT," + StudentInfoTableColumns.ADDRESS + " TEXT,"
                    + StudentInfoTableColumns.BIRTHDAY + " TEXT," + StudentInfoTableColumns.EMAIL
                    + " TEXT," + StudentInfoTableColumns.PHONE + " TEXT)");
            // When an insert leaves CREATE_DATE out, SQLite fills it with local time as text such
            // as yyyy-MM-dd HH:MM:SS. Year, month and day are stored as separate integers.
            db.execSQL("CREATE TABLE tpsmessage (" + TpsMessageTableColumns.MESSAGE_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + TpsMessageTableColumns.T_MESSAGE
                    + " TEXT," + TpsMessageTableColumns.P_MESSAGE + " TEXT,"
                    + TpsMessageTableColumns.S_MESSAGE + " TEXT," + TpsMessageTableColumns.CREATE_DATE
                    + " TEXT DEFAULT (datetime('now','localtime'))," + TpsMessageTableColumns.YEAR
                    + " INTEGER," + TpsMessageTableColumns.MONTH + " INTEGER,"
                    + TpsMessageTableColumns.DAY + " INTEGER," + TpsMessageTableColumns.UPDATE_STATUS
                    + " INTEGER," + TpsMessageTableColumns.HAS_PARENT_SIGNATURE + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded, even though the database itself is not
        // opened yet.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The first path segment is passed straight through as the table name, and groupBy and
        // having are always null.
        return mOpenHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written. With nullColumnHack
        // null, empty values also fail.
        long id = mOpenHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null,
                values);
        // A failed insert returns null and notifies no observer.
        if (id == -1) {
            return null;
        }
        notifyIfAsked(uri);
        // The id is appended to the path and the query is kept, so .../tpsmessage?notify=true
        // becomes .../tpsmessage/5?notify=true for row 5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(uri.getPathSegments().get(0),
                selection, selectionArgs);
        // Notifies whenever the URI asks for it, even when count is 0.
        notifyIfAsked(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update call throws, so rows change only through insert and delete.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    /**
     * Only the exact value "true" notifies; a missing parameter or "TRUE" does not. Observers get
     * the URI as it was passed, query included.
     */
    private void notifyIfAsked(Uri uri) {
        if ("true".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
