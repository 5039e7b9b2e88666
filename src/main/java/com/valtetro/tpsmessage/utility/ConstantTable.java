/*
 * Shared constants for the message screens: message type names paired with numeric codes, the
 * semester month boundaries that DateUtility.getSemesterStartDay reads, preference keys for the
 * student profile, dialog kinds, request and reply codes exchanged with the messaging service,
 * error codes, retry settings and line-wrap settings. UpdateMessageUtility sends the HANDLER_GET
 * codes as the what field of its request messages.
 */
package com.valtetro.tpsmessage.utility;

public class ConstantTable {
	
	public static final String MSG_TEACHER_MSG = "TeacherMsg";
	public static final int TEACHER_MSG = 5;
	
	public static final String MSG_PARENT_MSG = "ParentMsg";
	public static final int PARENT_MSG = 6;
	
	public static final String MSG_ERROR = "Error";
	public static final int ERROR = 12;
	
	public static final String MSG_PARENT_SIGNATURE ="ParentSig";
	public static final int PARENT_SIGNATURE = 15;
	
	public static final String MSG_STUDENT_MSG = "StudentMsg";
	public static final int STUDENT_MSG = 17;
	
	public static final int UNKNOWN = -1;
	
	/**
	 * Months are 1-based. A semester starting in August runs past the new year into January, so
	 * getSemesterStartDay maps months 8 to 12 and month 1 to an August start, the latter in the
	 * previous year.
	 */
	public static final int LAST_SEMESTER_START_MONTH = 8;
	public static final int LAST_SEMESTER_END_MONTH = 1; //next year
	
	/**
	 * Months 2 to 7 map to a February start in the same year.
	 */
	public static final int NEXT_SEMESTER_START_MONTH = 2;
	public static final int NEXT_SEMESTER_END_MONTH = 7;
	
	
	//Baby Profile Info
	public static final String LMS_IP = "LMS_IP";
	public static final String DEVICE_ID = "e-Schoolbag_ID";
	public static final String STUDENT_NAME = "student_name";
	public static final String STUDENT_IDENTITYCARD 
								= "student_identitycard";
	public static final String STUDENT_IDENTITYPASSWORD 
								= "student_identitypassword";
	public static final String STUDENT_GENDER = "studnet_gender";
	/**
	 * Values paired with the STUDENT_GENDER key.
	 */
	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;
	public static final String STUDENT_EMAIL = "student_email";
	public static final String STUDENT_GRADE = "student_grade";
	public static final String STUDENT_CLASS = "student_class";
	public static final String STUDENT_SEAT = "student_seat_number";
	public static final String STUDENT_ICON = "student_icon";
	public static final String STUDENT_PHONE = "student_phone";
	public static final String STUDENT_BIRTHDAY = "student_birthday";
	public static final String STUDENT_ADDRESS = "student_address";
	public static final int DIALOG_ERROR = 0;
	public static final int DIALOG_WARNING = 1;
	public static final int DIALOG_INFORMATION = 2;
	
	//Handler Get Source from then Server
	public static final int HANDLER_GET_PARENT_SIGNATURE = 31;
	public static final int HANDLER_GET_SPECIFIC_DAY_TEACHER_MESSAGE_LIST = 17;
	public static final int HANDLER_GET_PARENT_MESSAGE = 33;
	public static final int HANDLER_GET_STUDENT_MESSAGE = 35;
	public static final String HANDLER_RETURN_KEY = "wiworkRequestInfoService";
	public static final int HANDLER_RETURN_SPECIFIC_DAY_TEACHER_MESSAGE_LIST = 117;
	public static final int ERROR_CODE_PARENT_MSG_NOT_FOUND = 111;
	public static final int ERROR_CODE_TEACHER_MSG_NOT_FOUND = 112;
	public static final int ERROR_CODE_STUDENT_MSG_NOT_FOUND = 188;
	public static final int ERROR_CODE_PARENT_SIGNATURE_NOT_FOUND = 128;
	public static final int ERROR_CODE_XML_PARSING_ERROR = 201;
	//Handler Return data to UI
	public static final int HANDLER_RETURN_PARENT_SIGNATURE = 131;
	public static final int HANDLER_RETURN_PARENT_MESSAGE = 133;
	public static final int HANDLER_RETURN_STUDENT_MESSAGE =135;
	
	public static final int RETRY_COUNT_LIMIT = 3;
	public static final int RETRY_INTERVAL_TIME = 2000;
	
	//Handler Return Error Code
	public static final int ERROR_CODE_CAN_NOT_CONNECT_SERVER = 101;
	
	//set a wrapword length, when string length more than
	//WRAP_WORD_LENGTH, it will add a wrap word.
	public static final String WRAPWORD ="\r\n";
	public static final int WRAP_WORD_LENGTH = 12;
}
