/*
 * Serializable so the list screen can forward it to the report activity as an extra.
 */
package com.king.sysclearning.module.assignment.entity;

import java.io.Serializable;

/**
 * 评测卷模块参数
 */
public class SchoolParamEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 模块名称，作为评测卷列表的标题 */
	public String ModuleName;
}
