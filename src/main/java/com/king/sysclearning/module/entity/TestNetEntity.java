/*
 * Describes one network call: a function name, address and method name fixed by the constructor,
 * plus optional payloads set afterwards as a Gson JsonObject, a Serializable object or a File with
 * its key, and a reflected Type. Every field is public and also reached through plain getters and
 * setters, so both ways of access read and write the same state.
 */
package com.king.sysclearning.module.entity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;

public class TestNetEntity implements Serializable {

	public String fuctionName;
	public String netAddress;
	public String methodName;
	public Serializable serilData;
	public Type type;
	
	public JsonObject data;//数据
	public String fileOnlyKey;//文件唯一标识
	public File file;
	
	
	/**
	 * Fields not passed here stay null until their setters run.
	 */
	public TestNetEntity(String fuctionName, String netAddress,String methodName)
	{
	   this.fuctionName=fuctionName;
	   this.netAddress = netAddress;
	   this.methodName = methodName;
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
