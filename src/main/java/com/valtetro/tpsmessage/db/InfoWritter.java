/*
 * Writes the student profile and message rows through the ContentResolver. One shared instance is
 * used, and its methods are synchronized, so the delete and insert in updateStudentInfo and the
 * count check and insert in insertInfo do not interleave with each other.
 */
package com.valtetro.tpsmessage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.valtetro.tpsmessage.info.StudentInfo;
import com.valtetro.tpsmessage.info.TpsMessageInfo;

public class InfoWritter {
    private static InfoWritter mWritter = new InfoWritter();

    private InfoWritter() {
    }

    public static InfoWritter getInstance() {
        return mWritter;
    }

    /**
     * Deletes every row on the notify=false local StudentInfo path and then inserts one row built
     * by info.onAddToDB. The order matters: the delete comes first so that only the new row
     * remains.
     */
    public synchronized void updateStudentInfo(Context context, StudentInfo info) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        info.onAddToDB(values);
        cr.delete(StudentInfoTableColumns.STUDENT_INFO_CONTENT_URI_NO_NOTIFICATION_LOCAL, null,
                null);
        cr.insert(StudentInfoTableColumns.STUDENT_INFO_CONTENT_URI_NO_NOTIFICATION_LOCAL, values);
    }

    /**
     * Deletes every local student row and every message row, all through notify=false URIs.
     */
    public synchronized void eraseAllData(Context context) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(StudentInfoTableColumns.STUDENT_INFO_CONTENT_URI_NO_NOTIFICATION_LOCAL, null,
                null);
        cr.delete(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION, null, null);

    }

    /**
     * Inserts the message only if no row exists yet for its year, month and day. notify selects
     * CONTENT_URI or CONTENT_URI_NO_NOTIFICATION. Returns the new row id, or -1 if the date is
     * already taken or the insert returned null.
     */
    public synchronized int insertInfo(Context context, TpsMessageInfo info, boolean notify) {
        int count = InfoReader.getInstance().getTpsMessageCountByDate(context.getContentResolver(),
                info.year, info.month, info.day);
        if (count == 0) {
            ContentValues values = new ContentValues();
            ContentResolver cr = context.getContentResolver();
            info.onAddToDB(values);
            Uri result = null;
            if (notify) {
                result = cr.insert(TpsMessageTableColumns.CONTENT_URI, values);
            } else {
                result = cr.insert(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION, values);
            }
            values = null;
            int id = -1;
            if (result != null) {
                // The id is taken from the second path segment of the returned URI; for example,
                // segments tpsmessage and 7 give 7. It is also stored on info.id.
                info.id = Integer.parseInt(result.getPathSegments().get(1));
                id = (int) info.id;
            }
            return id;
        }

        return -1;

    }

}
