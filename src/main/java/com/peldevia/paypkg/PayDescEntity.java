/*
 * Serializable holder for one payment option: IDs, request parameters and URLs, plus display name,
 * price text, period text and numeric fee, which start with preset values.
 */
package com.peldevia.paypkg;

import java.io.Serializable;

public class PayDescEntity implements Serializable{
	
	public String FeeComboID;
	public String reqParams;
	public String payName="深圳版-六年级下册";
	public String payFee="￥98";
	public String payDesc="(12个月)";
	public double realFee=98.0;
	public String payUrl;
	public String AppId;
	public String surePayUrl;
	public String CourseID;
	public String ModularID;
	public String UserID;

}
