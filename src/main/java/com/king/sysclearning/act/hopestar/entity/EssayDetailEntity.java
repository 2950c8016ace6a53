package com.king.sysclearning.act.hopestar.entity;

import java.io.Serializable;

/** The chosen article (GetArticleById), shown by ChoiceToReadActivity with index 3. */
public class EssayDetailEntity implements Serializable {
	public String ID;
	public String Title;
	public String Content;
}
