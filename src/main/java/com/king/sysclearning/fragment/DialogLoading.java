package com.king.sysclearning.fragment;

/** 同 activity.DialogLoading（Fragment 里不用 import 即可调用） */
public class DialogLoading extends com.king.sysclearning.activity.DialogLoading {
}
