/*
 * Region row for the final level, copied from a parsed address entry so that its distinct class
 * can be rendered and handled differently; its values are fixed at construction.
 */
package com.king.sysclearning.module.personal.bean;

/**
 * 区县：最后一级，点击后把选择结果交回
 */
public class AddressBackBean extends PersonalBase {
    private static final long serialVersionUID = 1L;
    private String ID;
    private String CodeName;
    private String ParentID;

    public AddressBackBean(String id, String codeName, String parentId) {
        ID = id;
        CodeName = codeName;
        ParentID = parentId;
    }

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
