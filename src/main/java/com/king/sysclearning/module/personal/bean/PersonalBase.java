/*
 * Carries no state; it lets one list hold province, city, district and school rows together.
 */
package com.king.sysclearning.module.personal.bean;

import java.io.Serializable;

/**
 * 个人模块列表数据的基类，BaseViewAdapter 按具体类型选择显示的 Holder
 */
public class PersonalBase implements Serializable {
    private static final long serialVersionUID = 1L;
}
