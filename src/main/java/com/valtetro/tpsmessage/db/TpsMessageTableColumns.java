package com.valtetro.tpsmessage.db;

import android.net.Uri;

/**
 * Column names and URIs for the tpsmessage table.
 */
public final class TpsMessageTableColumns implements IBaseTableColumns {
    /**
     * The content:// style URL for this table.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.valtetro.tpsmessage.settings/tpsmessage?notify=true");

    public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri
            .parse("content://com.valtetro.tpsmessage.settings/tpsmessage?notify=false");

    /**
     * MESSAGE_ID is BaseColumns._ID, so getMaxTpsMessageId takes MAX over the row id.
     */
    public static final String MESSAGE_ID = _ID;

    /**
     * The teacher's message.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String T_MESSAGE = "t_message";

    /**
     * The parent's message.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String P_MESSAGE = "p_message";

    /**
     * The system's message.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String S_MESSAGE = "s_message";

    /**
     * The create date of the message.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String CREATE_DATE = "create_date";

    /**
     * The year of the message.
     */
    public static final String YEAR = "year";

    /**
     * The month of the message.
     */
    public static final String MONTH = "month";

    /**
     * The day of the message.
     */
    public static final String DAY = "day";

    /**
     * The update status of the message.
     */
    public static final String UPDATE_STATUS = "update_status";
    /**
     * Values stored in UPDATE_STATUS.
     */
    public static final int UPDATE_SUCCESS = 1;
    public static final int NEED_UPDATE = 2;
    public static final int NOT_YET_UPDATE = 3;

    /**
     * The signed status of the message.
     */
    public static final String HAS_PARENT_SIGNATURE = "has_parent_signture";
    /**
     * A signed message holds 0, not 1. Do not read this column as a boolean.
     */
    public static final int HAS_SIGNATURE = 0;
    public static final int NO_SIGNATURE = -1;

    /**
     * For example, id 42 with notify true gives ".../tpsmessage/42?notify=true".
     * InfoWritter.insertInfo reads the id back from path segment 1 of such URIs.
     */
    public static Uri getContentUri(long id, boolean notify) {
        StringBuilder builder = new StringBuilder();
        builder.append("content://com.valtetro.tpsmessage.settings/tpsmessage");
        builder.append("/");
        builder.append(id);
        builder.append("?");
        builder.append("notify");
        builder.append("=");
        builder.append(notify);
        return Uri.parse(builder.toString());
    }
}
