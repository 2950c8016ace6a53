/*
 * School record filled by Gson from the school asset; PersonalSchoolActivity compares AreaID with
 * the saved AddressID to filter by region.
 */
package com.king.sysclearning.module.personal.bean;

/**
 * 学校，AreaID 为所在区县的编码
 */
public class SchoolBean extends PersonalBase {
    private static final long serialVersionUID = 1L;
    private String SchoolID;
    private String SchoolName;
    private String AreaID;

    public String getSchoolID() {
        return SchoolID;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getAreaID() {
        return AreaID;
    }
}
