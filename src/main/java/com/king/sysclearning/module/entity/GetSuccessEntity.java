/*
 * Public fields matching the reply keys; a default instance has Success false and Message null.
 */
package com.king.sysclearning.module.entity;

import java.io.Serializable;

/**
 * 接口统一返回格式的公共部分：Success：true/false，Message：失败返回的错误信息
 */
public class GetSuccessEntity implements Serializable {
	public boolean Success;
	public String Message;
}
