/*
 * Callback that receives the module to open together with the event data to hand to the reading
 * page.
 */
package com.king.sysclearning.controler;

import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.ReadingEventMsg;

/**
 * 打开电子书（点读）页面的监听
 */
public interface StartActivityListener {
	void startEbookActivity(ModularInfor infor, ReadingEventMsg msg);
}
