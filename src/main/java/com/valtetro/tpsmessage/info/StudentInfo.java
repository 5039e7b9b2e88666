/*
 * Local student profile that is read from and written back to the content resolver through
 * InfoReader and InfoWritter, mapped to column names in onAddToDB, and compared by grade and
 * class. updateToDB merges this object's editable fields into the stored record instead of
 * replacing that record. getLMSIP reads one value from the same stored record.
 */
package com.valtetro.tpsmessage.info;

import android.content.ContentValues;
import android.content.Context;

import com.valtetro.tpsmessage.db.InfoReader;
import com.valtetro.tpsmessage.db.InfoWritter;

public class StudentInfo extends BaseInfo {
	public String name;
	public String identitycard;

	public String identitypassword;
	public String gender;
	
	public String grade;
	public String classNo;
	public String seatNo;
	public String email;
	public String address;
	public String birthday;
	public String phone;
	public String LMS;
	public String icon;

	/**
	 * Loads the stored record first so that grade, classNo and LMS, which are not copied below,
	 * keep their stored values; when no stored record exists they stay null in the row written.
	 */
	public void updateToDB(Context ctx) {

		StudentInfo studentInfo = InfoReader.getInstance()
				.quearyLocalStudentInfo(ctx.getContentResolver());
		if (studentInfo == null)
			studentInfo = new StudentInfo();

		studentInfo.name = this.name;
		studentInfo.identitycard = this.identitycard;
		studentInfo.identitypassword = this.identitypassword;
		studentInfo.gender = this.gender;
		studentInfo.seatNo = this.seatNo;
		studentInfo.email = this.email;
		studentInfo.address = this.address;
		studentInfo.phone = this.phone;
		studentInfo.birthday = this.birthday;
		studentInfo.icon = this.icon;

		InfoWritter.getInstance().updateStudentInfo(ctx, studentInfo);
	}
	
	@Override
	public void onAddToDB(ContentValues cv) {
		cv.put("student_name", this.name);
		cv.put("student_identitycard", this.identitycard);
		cv.put("student_identitypassword", this.identitypassword);
		cv.put("studnet_gender", this.gender);

		cv.put("student_seat_number", this.seatNo);
		cv.put("student_email", this.email);
		cv.put("student_address", this.address);
		cv.put("student_phone", this.phone);
		cv.put("student_birthday", this.birthday);

		cv.put("LMS_IP", this.LMS);
		cv.put("student_grade", this.grade);
		cv.put("student_class", this.classNo);
		cv.put("student_icon", this.icon);
	}

	/**
	 * Returns null when no local record exists; otherwise returns the stored LMS value, which may
	 * itself be null.
	 */
	public static String getLMSIP(Context context) {
		StudentInfo studentInfo = InfoReader.getInstance()
				.quearyLocalStudentInfo(context.getContentResolver());
		if (studentInfo == null)
			return null;

		return studentInfo.LMS;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("StudentInfo [name=");
		buf.append(name);
		buf.append(", identitycard=");
		buf.append(identitycard);
		buf.append(", identitypassword=");
		buf.append(identitypassword);
		buf.append(", gender=");
		buf.append(gender);
		buf.append(", grade=");
		buf.append(grade);
		buf.append(", classNo=");
		buf.append(classNo);
		buf.append(", seatNo=");
		buf.append(seatNo);
		buf.append(", email=");
		buf.append(email);
		buf.append(", address=");
		buf.append(address);
		buf.append(", birthday=");
		buf.append(birthday);
		buf.append(", phone=");
		buf.append(phone);
		buf.append(", LMS=");
		buf.append(LMS);
		buf.append(", icon=");
		buf.append(icon);
		buf.append("]");
		return buf.toString();
	}
	
	/**
	 * True only when both grade and classNo match. A null argument, or null fields on the other
	 * object, throw inside the try and yield false, while a null on this side gives false through
	 * equals.
	 */
	public boolean compareWithAnotherStudentInfo(StudentInfo otherStudentInfo){
		try{
			if(!otherStudentInfo.grade.equals(this.grade)||!otherStudentInfo.classNo.equals(this.classNo))
				return false;    
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
