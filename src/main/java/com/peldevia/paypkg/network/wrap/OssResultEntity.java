/*
 * Serializable holder with one public field, the ID returned after an upload.
 */
package com.peldevia.paypkg.network.wrap;

import java.io.Serializable;

/**
 * 上传文件到阿里云服务器后返回的结果
 */
public class OssResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ID;
}
