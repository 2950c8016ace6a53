/*
 * Plain holder pairing an icon with a title text view; it has no behavior.
 */
package com.king.sysclearning.module.personal.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 地区、学校行的控件
 */
public class PersonalAddressHolder {
    public ImageView icon;
    public TextView title;
}
