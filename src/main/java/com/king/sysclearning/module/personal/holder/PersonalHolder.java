/*
 * Plain holder for a menu row's views: icon, arrow, title, value text and the spacer above.
 */
package com.king.sysclearning.module.personal.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 个人菜单行的控件
 */
public class PersonalHolder {
    public ImageView icon;
    public ImageView arrows;
    public TextView title;
    public TextView data;
    public View topView;
}
