/*
 * Holds one order row of an order history, grouped under a year. All five values are plain strings
 * passed through getters and setters with no parsing or checks, so date, validity range, duration
 * and amount keep whatever text the caller put in.
 */
package com.king.sysclearning.module.pay.entity;

/**
 * 订单记录中的一条订单（年份分组下的子项）
 */
public class ChildContentBean {
	/** 下单日期（月日） */
	private String date;
	/** 课程名称 */
	private String title;
	/** 有效期（起-止） */
	private String time_quantum;
	/** 时长（几个月） */
	private String deadline;
	/** 金额 */
	private String money;

	/**
	 * The no-argument constructor leaves every field null until its setter is called.
	 */
	public ChildContentBean() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime_quantum() {
		return time_quantum;
	}

	public void setTime_quantum(String time_quantum) {
		this.time_quantum = time_quantum;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
