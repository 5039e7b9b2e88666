package com.valtetro.tpsmessage.db;

import android.provider.BaseColumns;

/**
 * Common base columns.
 */
public interface IBaseTableColumns extends BaseColumns {
    /**
     * The title of the message.
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String TITLE = "title";

    /**
     * The created date of message.
     */
    public static final String DOC_DATE = "docDate";

}
