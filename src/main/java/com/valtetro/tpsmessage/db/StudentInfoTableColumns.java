package com.valtetro.tpsmessage.db;

import android.net.Uri;

/**
 * Column names and URIs for the StudentInfo table. Each URI carries a notify query parameter, and
 * InfoWritter writes only through the notify=false variant.
 */
public final class StudentInfoTableColumns implements IBaseTableColumns {
    /**
     * The content:// style URL for this table.
     */
    public static final Uri STUDENT_INFO_CONTENT_URI_WIHOME = Uri
            .parse("content://com.valtetro.wihome.settings/StudentInfo?notify=true");

    /**
     * This is the same table in this app's own provider, as opposed to
     * STUDENT_INFO_CONTENT_URI_WIHOME above, which lives under another authority.
     */
    public static final Uri STUDENT_INFO_CONTENT_URI_LOCAL = Uri
            .parse("content://com.valtetro.tpsmessage.settings/StudentInfo?notify=true");

    public static final Uri STUDENT_INFO_CONTENT_URI_NO_NOTIFICATION_LOCAL = Uri
            .parse("content://com.valtetro.tpsmessage.settings/StudentInfo?notify=false");

    /**
     * The LMS IP of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String LMS = "LMS_IP";

    /**
     * The name of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String NAME = "student_name";

    /**
     * The identity card of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String IDENTITYCARD = "student_identitycard";

    /**
     * The identity password of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String IDENTITYPASSWORD = "student_identitypassword";

    /**
     * The gender of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String GENDER = "studnet_gender";

    /**
     * Values for GENDER. InfoReader reads that column with getString, so callers compare text, not
     * these ints.
     */
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    /**
     * The grade of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String GRADE = "student_grade";

    /**
     * The class NO of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String CLASS = "student_class";

    /**
     * The seat NO of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String SEAT = "student_seat_number";

    /**
     * The icon of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String ICON = "student_icon";

    /**
     * The address of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String ADDRESS = "student_address";

    /**
     * The birth day of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String BIRTHDAY = "student_birthday";

    /**
     * The email account of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String EMAIL = "student_email";

    /**
     * The phone number of the student.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String PHONE = "student_phone";

    /**
     * Builds a single-row URI, for example id 7 with notify false gives
     * ".../StudentInfo/7?notify=false". The boolean prints as "true" or "false", matching the
     * fixed URIs above.
     */
    public static Uri getContentUri(long id, boolean notify) {
        StringBuilder builder = new StringBuilder();
        builder.append("content://com.valtetro.tpsmessage.settings/StudentInfo");
        builder.append("/");
        builder.append(id);
        builder.append("?");
        builder.append("notify");
        builder.append("=");
        builder.append(notify);
        return Uri.parse(builder.toString());
    }
}
