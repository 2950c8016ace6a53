/*
 * Province or city row filled by Gson from the address asset; the field names match the JSON keys,
 * and there are no setters.
 */
package com.king.sysclearning.module.personal.bean;

/**
 * 省、地市：点击后进入下一级
 */
public class AddressBean extends PersonalBase {
    private static final long serialVersionUID = 1L;
    private String ID;
    private String CodeName;
    private String ParentID;

    public String getID() {
        return ID;
    }

    public String getCodeName() {
        return CodeName;
    }

    public String getParentID() {
        return ParentID;
    }
}
