/*
 * Serializes any object, such as a request map, to JSON with Gson.
 */
package com.king.sysclearning.dub.utils;

import com.google.gson.Gson;

/**
 * 对象(Map 或实体)转 JSON 文本
 */
public class JSONUtil {

	public static String convertObjectToJSONData(Object object) {
		return new Gson().toJson(object);
	}
}
