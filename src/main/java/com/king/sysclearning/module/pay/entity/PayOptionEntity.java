/*
 * Serializable record for one purchasable package, filled by Gson from the combo request and
 * passed to PayFragmentActivity in an Intent. isSelect defaults to false.
 */
package com.king.sysclearning.module.pay.entity;

import java.io.Serializable;

public class PayOptionEntity implements Serializable {

	public String ID;//唯一ID
	public String CreateDate;//创建时间
	public String CreateUser;//创建人
	public String ModifyDate;
	public String ModifyUser;
	public String FeeName;//套餐名字
	public double FeePrice;//套餐价格

	//-------------------------UI交互类---------------------------------
	public boolean isSelect = false;//控制显示

	//课程、点读
	public String CourseID;
	public String ModularID;

	public int ComboType = 0;

	public int PayCount;

	public int State;
	public int Month;

	public double Discount;//折扣

	public String ImageUrl;
}
