package com.king.sysclearning.act.hopestar.entity;

/** The id of the reading task that SetScoreByUserId made or updated. */
public class TaskIdEntity {
	public String ID;
}
