/*
 * Models the sentence-list reply. Each sentence's last three fields are filled on the device
 * during one practice round rather than parsed from the reply.
 */
package com.king.sysclearning.module.speak.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取模块下听说信息列表（GetListenSpeakList）
 */
public class GetListenSpeakListEntity {

	public static class GetListenSpeakListEntityData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Null when the reply has no list, so callers check it before use.
		 */
		public ArrayList<GetListenSpeakListEntityDataList> List;
	}

	/** 一个句子；lastScore、uploadAudioFileID由跟读后填写 */
	public static class GetListenSpeakListEntityDataList implements Serializable {
		private static final long serialVersionUID = 1L;
		public String SerialNumber;
		public String TextSerialNumber;
		public String Content;
		/** 本次跟读得分，未跟读为null */
		public Double lastScore;
		/** 本次跟读录音上传后的文件ID */
		public String uploadAudioFileID;
		/** 本次跟读录音的本地路径 */
		public String recordPath;
	}
}
