/*
 * Serializable holder of plain string fields that describe one network reply: method, result,
 * interface name, request bean and result format.
 */
package com.king.sysclearning.module.entity;

import java.io.Serializable;

public class NetResultEntity implements Serializable
{
	/**返回方法名(那个接口返回的)*/
	public String methodString;

	/**返回结果*/
	public String resultString;
	
	/**接口的名字*/
	public String nameString;

	/**请求接口的bean类名字符串*/
	public String beanString;
	
	/**请求结果回传的类型的名字符串*/
	public String resultFormatString;
}
