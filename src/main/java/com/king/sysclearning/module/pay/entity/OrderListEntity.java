/*
 * Holds one order record from the order-list request and turns its raw fields into display text.
 * Every date getter and compareTo parse StartDate, and EndDate where needed, with the same pattern
 * in the default time zone. A parse failure is printed and a fallback value is returned instead of
 * throwing.
 */
package com.king.sysclearning.module.pay.entity;

import android.content.Context;

import com.king.sysclearning.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderListEntity implements Serializable,Comparable<OrderListEntity>{
	public String StartDate;//提交订单时间 订单起始时间
	public String EndDate;
	public String TotalMoney;
	public String CourseName;
	public String Months;

	/**
	 * Appends the months suffix as is, so a null Months yields "null个月".
	 */
	public String getMonths(){
		return Months+"个月";
	}

	@Override
	public int compareTo(OrderListEntity another) {
		// Stays 0 when either StartDate fails to parse, so such orders compare as equal.
		int compareTo=0;
		try {
			Date this_=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(StartDate);
			Date That=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(another.StartDate);
			// Negating the date comparison sorts newer orders before older ones.
			compareTo=-this_.compareTo(That);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return compareTo;
	}

	public int getYear() {
		// 1990 is what callers get when StartDate cannot be parsed.
		int year_ = 1990;
		try {
			Date this_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(StartDate);
			Calendar c = Calendar.getInstance();
			c.setTime(this_);
			year_ = c.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return year_;
	}

	public String getMouthDay() {
		String date = "";
		try {
			Date this_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(StartDate);
			Calendar c = Calendar.getInstance();
			c.setTime(this_);
			// Calendar months are zero-based, so the first month reads 0 and becomes 1, giving for
			// example "1月15" with no day suffix.
			int mo_ = (c.get(Calendar.MONTH) + 1);
			int day_ = c.get(Calendar.DATE);
			date = mo_+"月"+day_;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public String getDeadLine() {
		String date = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date this_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(StartDate);
			Date that_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(EndDate);
			String date1 = format.format(this_);
			String date2 = format.format(that_);
			// Both ends use the yyyy.MM.dd form joined by a hyphen; if either parse fails the
			// result stays empty.
			date = date1 + "-" + date2;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public String getMoney(){
		return TotalMoney+"¥";
	}


	public String getCourseName(Context context){
		String courseName="";
		// A name with this four-character prefix loses it. If the remainder starts with the stored
		// CurrentEditionName, a hyphen goes after that part, so remainder "AB" with edition "A"
		// becomes "A-B". Other names pass through unchanged.
		if (CourseName.startsWith("小学英语")) {
			courseName = CourseName.substring(4);
			String grade= Utils.sharePreGet(context, "CurrentEditionName");
			if (courseName.startsWith(grade)){
				String part=courseName.substring(grade.length());
				courseName=grade+"-"+part;
			}
		} else {
			courseName=CourseName;
		}
		return courseName;
	}
}
