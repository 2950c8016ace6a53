package com.king.sysclearning.act.hopestar.entity;

import java.io.Serializable;

/** One article of the contest group (GetArticleListByUserId). */
public class EssayBean implements Serializable {
	public String ID;
	public String Title;
}
