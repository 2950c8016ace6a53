package com.king.sysclearning.dub.Bean;

/**
 * 接口返回结果: Success、Message，data 为原始 JSON 文本
 */
public class KingSoftResultBean {
	public boolean Success;
	public String Message;
	public String data;
}
