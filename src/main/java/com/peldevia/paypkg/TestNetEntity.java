/*
 * Carries what one network request needs: a function name, an address and a method, plus optional
 * payload as a serializable object, a JSON object, a file with its upload field name, and a
 * reflected Type. Fields are public and also exposed through getters and setters, so both routes
 * read and write the same state. Only the name, address and method are set by the constructors;
 * everything else starts null until a setter or direct assignment fills it.
 */
package com.peldevia.paypkg;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @功能:网络请求时所需要的必要参数对象
 */
public class TestNetEntity implements Serializable{
	/**
	 * 请求功能名称
	 */
	public String fuctionName;
	/**
	 * 请求路径
	 */
	public String netAddress;
	/**
	 * 请求方式
	 */
	public String methodName;
	/**
	 * 请求数据对象
	 */
	public Serializable serilData;
	/**
	 * 对应文件对象
	 */
	public File file;
	/**
	 * 对应文件上传参数名称
	 */
	public String fileOnlyKey;
	/**
	 * 对应文档上传的类型
	 */
	public Type type;
	/**
	 * 对应json数据
	 */
	public JsonObject data;
	
	
	/**
	 * The method name is stored exactly as passed, with no check, so any string or null is
	 * accepted.
	 */
	public TestNetEntity(String fuctionName, String netAddress,
			String methodName) {
		super();
		this.fuctionName = fuctionName;
		this.netAddress = netAddress;
		this.methodName = methodName;
	}
	/**
	 * Gives the same result as the three-argument constructor called with "post" as the method.
	 */
	public TestNetEntity(String fuctionName, String netAddress) {
		super();
		this.fuctionName = fuctionName;
		this.netAddress = netAddress;
		// 默认请求方式为post提交
		this.methodName = "post";
	}
	public String getFuctionName() {
		return fuctionName;
	}
	public void setFuctionName(String fuctionName) {
		this.fuctionName = fuctionName;
	}
	public String getNetAddress() {
		return netAddress;
	}
	public void setNetAddress(String netAddress) {
		this.netAddress = netAddress;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	/**
	 * Returns whatever was last set, which may be null when only JSON or a file is carried.
	 */
	public Serializable getSerilData() {
		return serilData;
	}
	public void setSerilData(Serializable serilData) {
		this.serilData = serilData;
	}
	public JsonObject getData() {
		return data;
	}
	public void setData(JsonObject data) {
		this.data = data;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public String getFileOnlyKey() {
		return fileOnlyKey;
	}
	public void setFileOnlyKey(String fileOnlyKey) {
		this.fileOnlyKey = fileOnlyKey;
	}
	
	
}
