/*
 * Four public strings, all null until the implementing Application fills them.
 */
package com.peldevia.paypkg.service;

/**
 * 心跳服务配置：SharedPreferences文件名，用户ID和用户名的保存key，状态检查地址
 */
public class HeartIntentEntity {
	public String sharedPreferencesName;
	public String userid;
	public String usernum;
	public String urlState;
}
