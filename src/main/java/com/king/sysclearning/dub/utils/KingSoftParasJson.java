/*
 * Gson helpers that turn a JSON string into a typed list or a single object, returning null
 * instead of throwing when parsing fails.
 */
package com.king.sysclearning.dub.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson 解析
 */
public class KingSoftParasJson {

	/** 解析失败返回 null */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getListByJson(String json, Class<T> cls) {
		try {
			// TypeToken.getParameterized builds the runtime type ArrayList<cls>, so Gson creates
			// elements of cls rather than generic maps.
			return (ArrayList<T>) new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
		} catch (Exception e) {
			return null;
		}
	}

	/** 解析失败返回 null */
	public static Object getObjectByJson(String json, Class<?> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
