/*
 * Reads the student profile and the message rows through a ContentResolver and copies each cursor
 * row into a StudentInfo or TpsMessageInfo object. Each query looks up its column indexes once
 * with getColumnIndexOrThrow and then reads values row by row. Exceptions thrown while reading are
 * logged through LogMsg, and the method returns whatever it has built so far. The student lookups
 * and the latest-message lookup keep only the first row, while the list methods collect every
 * matching row. getLastestTpsMessageInfo first calls getMaxTpsMessageId to find the highest _id
 * and then fetches that row.
 */
package com.valtetro.tpsmessage.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.valtetro.tpsmessage.info.StudentInfo;
import com.valtetro.tpsmessage.info.TpsMessageInfo;
import com.valtetro.tpsmessage.utility.LogMsg;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InfoReader {
    /**
     * Created eagerly and returned by getInstance; the class keeps no other state, so callers
     * share nothing beyond this instance.
     */
    private static InfoReader mReader = new InfoReader();

    private InfoReader() {
    }

    public static InfoReader getInstance() {
        return mReader;
    }

    /**
     * Returns the first row of the table at STUDENT_INFO_CONTENT_URI_WIHOME, or null if there is
     * no row or if the query or a column lookup throws.
     */
    public StudentInfo quearyWiHomeStudentInfo(ContentResolver cr) {
        StudentInfo info = null;
        Cursor cursor = null;
        try {
            // The query sits inside the try, so a failing query is logged instead of thrown;
            // cursor then stays null and the finally block skips close.
            cursor = cr.query(StudentInfoTableColumns.STUDENT_INFO_CONTENT_URI_WIHOME,
                    null, null, null, null);
            // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, and the
            // catch below turns that into a null result.
            final int LMS_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.LMS);
            final int name_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.NAME);
            final int identitycard_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.IDENTITYCARD);
            final int identitypassword_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.IDENTITYPASSWORD);
            final int gender_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.GENDER);
            final int grade_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.GRADE);
            final int class_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.CLASS);
            final int seat_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.SEAT);
            final int icon_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.ICON);
            final int address_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.ADDRESS);
            final int birthday_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.BIRTHDAY);
            final int email_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.EMAIL);
            final int phone_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.PHONE);
            // The break means only the first row is copied and any further rows are ignored.
            while (cursor.moveToNext()) {
                info = new StudentInfo();
                info.LMS = cursor.getString(LMS_index);
                info.name = cursor.getString(name_index);
                info.identitycard = cursor.getString(identitycard_index);
                info.identitypassword = cursor.getString(identitypassword_index);
                info.gender = cursor.getString(gender_index);
                info.grade = cursor.getString(grade_index);
                info.classNo = cursor.getString(class_index);
                info.seatNo = cursor.getString(seat_index);
                info.icon = cursor.getString(icon_index);
                info.address = cursor.getString(address_index);
                info.birthday = cursor.getString(birthday_index);
                info.email = cursor.getString(email_index);
                info.phone = cursor.getString(phone_index);

                break;
            }
        } catch (Exception e) {
            // The failure is written both to the Android log and through LogMsg.
            Log.e("Query StudentInfo", e.toString());
            LogMsg.logError("Query StudentInfo table error!", e);
        } finally {
            // Needed because cursor is still null if cr.query threw before the assignment.
            if (cursor != null) {
                cursor.close();
            }
        }

        return info;
    }

    /**
     * Does the same mapping as quearyWiHomeStudentInfo, but on this app's StudentInfo path, the
     * one InfoWritter.updateStudentInfo rewrites with notify=false. The query runs outside the
     * try, so an exception from cr.query reaches the caller instead of being logged.
     */
    public StudentInfo quearyLocalStudentInfo(ContentResolver cr) {
        StudentInfo info = null;
        Cursor cursor = cr.query(StudentInfoTableColumns.STUDENT_INFO_CONTENT_URI_LOCAL, null, null, null, null);
        try {
            final int LMS_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.LMS);
            final int name_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.NAME);
            final int identitycard_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.IDENTITYCARD);
            final int identitypassword_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.IDENTITYPASSWORD);
            final int gender_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.GENDER);
            final int grade_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.GRADE);
            final int class_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.CLASS);
            final int seat_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.SEAT);
            final int icon_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.ICON);
            final int address_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.ADDRESS);
            final int birthday_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.BIRTHDAY);
            final int email_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.EMAIL);
            final int phone_index = cursor.getColumnIndexOrThrow(StudentInfoTableColumns.PHONE);
            // Only the first row is read; the result is null when the table is empty.
            while (cursor.moveToNext()) {
                info = new StudentInfo();
                info.LMS = cursor.getString(LMS_index);
                info.name = cursor.getString(name_index);
                info.identitycard = cursor.getString(identitycard_index);
                info.identitypassword = cursor.getString(identitypassword_index);
                info.gender = cursor.getString(gender_index);
                info.grade = cursor.getString(grade_index);
                info.classNo = cursor.getString(class_index);
                info.seatNo = cursor.getString(seat_index);
                info.icon = cursor.getString(icon_index);
                info.address = cursor.getString(address_index);
                info.birthday = cursor.getString(birthday_index);
                info.email = cursor.getString(email_index);
                info.phone = cursor.getString(phone_index);

                break;
            }

        } catch (Exception e) {
            LogMsg.logError("Query StudentInfo table error!", e);
        } finally {
            cursor.close();
        }

        return info;
    }

    /**
     * Here "latest" means the highest _id, not the newest year, month and day. Returns null when
     * getMaxTpsMessageId gives -1, when no row has that id, or when reading fails.
     */
    public TpsMessageInfo getLastestTpsMessageInfo(ContentResolver cr) {
        TpsMessageInfo info = null;
        Cursor c = null;
        int messageId = getMaxTpsMessageId(cr);
        // -1 is what getMaxTpsMessageId returns when it finds no row or reading fails, so the
        // second query is skipped in that case.
        if (messageId != -1) {
            // The id is bound to the "?" placeholder, not joined into the SQL text; for example id
            // 42 gives selection "_id=?" with args {"42"}.
            String[] selectArgs = new String[] { String.valueOf(messageId) };
            c = cr.query(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION, null,
                    TpsMessageTableColumns.MESSAGE_ID + "=?", selectArgs, null);
            try {
                // MESSAGE_ID is an alias of BaseColumns._ID, so this index points at the row id
                // column.
                final int id_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.MESSAGE_ID);
                final int tmessage_index = c
                        .getColumnIndexOrThrow(TpsMessageTableColumns.T_MESSAGE);
                final int smessage_index = c
                        .getColumnIndexOrThrow(TpsMessageTableColumns.S_MESSAGE);
                final int pmessage_index = c
                        .getColumnIndexOrThrow(TpsMessageTableColumns.P_MESSAGE);
                final int create_date_index = c
                        .getColumnIndexOrThrow(TpsMessageTableColumns.CREATE_DATE);
                final int year_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.YEAR);
                final int month_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.MONTH);
                final int day_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.DAY);
                final int updated_index = c
                        .getColumnIndexOrThrow(TpsMessageTableColumns.UPDATE_STATUS);
                // The constants define 0 as HAS_SIGNATURE and -1 as NO_SIGNATURE for this column;
                // the value is passed unchanged to setParentSignuate.
                final int read_index = c
                        .getColumnIndexOrThrow(TpsMessageTableColumns.HAS_PARENT_SIGNATURE);
                while (c.moveToNext()) {
                    info = new TpsMessageInfo();
                    info._id = c.getInt(id_index);
                    info.settMessage(c.getString(tmessage_index));
                    info.setsMessage(c.getString(smessage_index));
                    info.setpMessage(c.getString(pmessage_index));
                    info.createDate = c.getString(create_date_index);
                    info.year = c.getInt(year_index);
                    info.month = c.getInt(month_index);
                    info.day = c.getInt(day_index);
                    info.updateStatus = c.getInt(updated_index);
                    info.setParentSignuate(c.getInt(read_index));
                    break;

                }

            } catch (Exception e) {
                LogMsg.logError("Query TpsMessage table error!", e);
            } finally {
                // The cursor is closed whether the mapping finishes or throws.
                c.close();
            }
        }
        return info;
    }

    /**
     * Asks only for the SQL aggregate MAX(_id), which comes back as a single one-column row, so
     * the value is read at index 0. Returns -1 only when the cursor has no row or reading throws.
     */
    private int getMaxTpsMessageId(ContentResolver cr) {
        Cursor c = cr.query(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION, new String[] { "MAX("
                + TpsMessageTableColumns.MESSAGE_ID + ")" }, null, null, null);
        int returnId = -1;
        try {
            while (c.moveToNext()) {
                returnId = c.getInt(0);
                break;
            }
        } catch (Exception e) {
            LogMsg.logError("Query TpsMessage table error!", e);
        } finally {
            c.close();

        }
        return returnId;
    }

    /**
     * Returns every message row in which at least one of the teacher, system or parent columns is
     * not null. Rows are sorted by year, then month, then day, each descending; for example, in
     * the same year month 5 comes before month 3.
     */
    public List<TpsMessageInfo> getMessageInfoToShow(ContentResolver cr) {
        Cursor c = null;
        List<TpsMessageInfo> infos = null;
        TpsMessageInfo info = null;
        StringBuilder selection = new StringBuilder();
        // Rows where all three message columns are null are left out of the list.
        selection.append(TpsMessageTableColumns.T_MESSAGE + " is not null or "
                + TpsMessageTableColumns.S_MESSAGE + " is not null or "
                + TpsMessageTableColumns.P_MESSAGE + " is not null ");
        c = cr.query(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION, null,
                selection.toString(), null, TpsMessageTableColumns.YEAR + " desc,"
                        + TpsMessageTableColumns.MONTH + " desc," + TpsMessageTableColumns.DAY
                        + " desc");
        try {
            // The list is created before the column lookups, so a lookup failure still returns an
            // empty list, not null. An exception from cr.query above is outside the try and
            // reaches the caller.
            infos = new LinkedList<TpsMessageInfo>();
            final int id_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.MESSAGE_ID);
            final int tmessage_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.T_MESSAGE);
            final int smessage_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.S_MESSAGE);
            final int pmessage_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.P_MESSAGE);
            final int create_date_index = c
                    .getColumnIndexOrThrow(TpsMessageTableColumns.CREATE_DATE);
            final int year_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.YEAR);
            final int month_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.MONTH);
            final int day_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.DAY);
            final int updated_index = c
                    .getColumnIndexOrThrow(TpsMessageTableColumns.UPDATE_STATUS);
            final int read_index = c
                    .getColumnIndexOrThrow(TpsMessageTableColumns.HAS_PARENT_SIGNATURE);
            while (c.moveToNext()) {
                info = new TpsMessageInfo();
                info._id = c.getInt(id_index);
                info.settMessage(c.getString(tmessage_index));
                info.setsMessage(c.getString(smessage_index));
                info.setpMessage(c.getString(pmessage_index));
                info.createDate = c.getString(create_date_index);
                info.year = c.getInt(year_index);
                info.month = c.getInt(month_index);
                info.day = c.getInt(day_index);
                info.updateStatus = c.getInt(updated_index);
                info.setParentSignuate(c.getInt(read_index));
                // Every matching row is added; unlike the single-row lookups there is no break.
                infos.add(info);
            }

        } catch (Exception e) {
            LogMsg.logError("Query TpsMessage table error!", e);
        } finally {
            c.close();

        }
        return infos;
    }

    /**
     * Counts the rows whose year, month and day all equal the arguments by asking for count(*).
     * Returns 0 when no row matches, and -1 only if the cursor has no row or reading throws.
     * InfoWritter.insertInfo uses this count to allow at most one message per date.
     */
    public int getTpsMessageCountByDate(ContentResolver cr, int year, int month, int day) {
        Cursor c = cr.query(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION, new String[] { "count(*)" },
                TpsMessageTableColumns.YEAR + "=? and " + TpsMessageTableColumns.MONTH + "=? and "
                        + TpsMessageTableColumns.DAY + "=?", new String[] { String.valueOf(year),
                        String.valueOf(month), String.valueOf(day) }, null);
        int returnId = -1;
        try {
            while (c.moveToNext()) {
                returnId = c.getInt(0);
                break;
            }
        } catch (Exception e) {
            LogMsg.logError("Query TpsMessage table error!", e);
        } finally {
            c.close();

        }
        return returnId;
    }

    /**
     * Returns each distinct month value as a string, in an order based on create_date descending.
     * Only the month is projected, so the same month from different years gives a single entry.
     * The array is empty when there are no rows or reading fails.
     */
    public String[] getTpsMessageMonth(ContentResolver cr) {
        Cursor c = cr.query(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION,
                new String[] { "DISTINCT(" + TpsMessageTableColumns.MONTH + ")" }, null, null,
                TpsMessageTableColumns.CREATE_DATE + " desc ");
        List<String> months = new ArrayList<String>();
        try {
            while (c.moveToNext()) {
                months.add(c.getString(0));
            }
        } catch (Exception e) {
            LogMsg.logError("Query TpsMessage table error!", e);
        } finally {
            c.close();
        }
        // toArray fills this array, which is already the right size, and returns it.
        String[] result = new String[months.size()];
        return months.toArray(result);
    }

    /**
     * Does the same as getMessageInfoToShow, but only for rows whose month column equals month,
     * across every year.
     */
    public List<TpsMessageInfo> getMessageInfoToShowWithMonth(ContentResolver cr, int month) {
        Cursor c = null;
        List<TpsMessageInfo> infos = null;
        TpsMessageInfo info = null;
        StringBuilder selection = new StringBuilder();
        // The parentheses are needed because SQL AND binds tighter than OR; without them the month
        // test would apply only to the P_MESSAGE clause.
        selection.append("( " + TpsMessageTableColumns.T_MESSAGE + " is not null or "
                + TpsMessageTableColumns.S_MESSAGE + " is not null or "
                + TpsMessageTableColumns.P_MESSAGE + " is not null ) and "
                + TpsMessageTableColumns.MONTH + "=?");
        // The month is passed as a selection argument; because year is not filtered, month 3
        // matches March of every stored year.
        c = cr.query(TpsMessageTableColumns.CONTENT_URI_NO_NOTIFICATION, null,
                selection.toString(), new String[] { String.valueOf(month) },
                TpsMessageTableColumns.YEAR + " desc," + TpsMessageTableColumns.MONTH + " desc,"
                        + TpsMessageTableColumns.DAY + " desc");
        try {
            // Rows read before an exception stay in the returned list; if a column lookup fails,
            // the list is empty.
            infos = new LinkedList<TpsMessageInfo>();
            final int id_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.MESSAGE_ID);
            final int tmessage_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.T_MESSAGE);
            final int smessage_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.S_MESSAGE);
            final int pmessage_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.P_MESSAGE);
            final int create_date_index = c
                    .getColumnIndexOrThrow(TpsMessageTableColumns.CREATE_DATE);
            final int year_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.YEAR);
            final int month_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.MONTH);
            final int day_index = c.getColumnIndexOrThrow(TpsMessageTableColumns.DAY);
            final int updated_index = c
                    .getColumnIndexOrThrow(TpsMessageTableColumns.UPDATE_STATUS);
            final int read_index = c
                    .getColumnIndexOrThrow(TpsMessageTableColumns.HAS_PARENT_SIGNATURE);

            while (c.moveToNext()) {
                info = new TpsMessageInfo();
                info._id = c.getInt(id_index);
                info.settMessage(c.getString(tmessage_index));
                info.setsMessage(c.getString(smessage_index));
                info.setpMessage(c.getString(pmessage_index));
                info.createDate = c.getString(create_date_index);
                info.year = c.getInt(year_index);
                info.month = c.getInt(month_index);
                info.day = c.getInt(day_index);
                info.updateStatus = c.getInt(updated_index);
                info.setParentSignuate(c.getInt(read_index));
                infos.add(info);
            }

        } catch (Exception e) {
            LogMsg.logError("Query TpsMessage table error!", e);
        } finally {
            c.close();

        }
        return infos;
    }

}
