/*
 * Immutable menu row. Its title is a string resource id that PersonalActivity also branches on to
 * choose the screen to open, so it doubles as the row's key.
 */
package com.king.sysclearning.module.personal.bean;

/**
 * 个人菜单的一行：图标、标题（字符串资源id）、上方是否留出间隔
 */
public class PersonalBean extends PersonalBase {
    private static final long serialVersionUID = 1L;
    private int icon;
    private int title;
    private boolean is_top;

    public PersonalBean(int icon, int title, boolean is_top) {
        this.icon = icon;
        this.title = title;
        this.is_top = is_top;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public boolean isIs_top() {
        return is_top;
    }
}
