package com.king.sysclearning.act.hopestar.entity;

import java.io.Serializable;

/** The score of one read article (GetScoreUserId), listed by ChoiceToReadActivity with index 2. */
public class EssayResultEntity implements Serializable {
	public String Articleid;
	public String Title;
	public String Score;
}
