/*
 * Fixed menu of eight rows built from two parallel arrays indexed by position. The row order must
 * match the click handling in PersonalCenterFragment. Only the class row shows status text, and
 * that text follows isAdd, which setAdd changes and then redraws.
 */
package com.king.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerio.syslearning.R;

/**
 * 个人中心菜单，行的顺序与PersonalCenterFragment.onItemClick一致：
 * 账号管理、选择教材、意见反馈、系统设置、我的订单、我的班级、活动记录、使用帮助
 */
public class PercentCenterAdapter extends BaseAdapter {

	/**
	 * TITLES and ICONS must keep the same order. getCount uses TITLES.length, so ICONS needs at
	 * least as many entries, or getView throws for the last rows.
	 */
	private static final int[] TITLES = { R.string.personal_center_account,
			R.string.personal_center_course, R.string.personal_center_feedback,
			R.string.personal_center_setting, R.string.personal_center_order,
			R.string.personal_center_class, R.string.personal_center_action,
			R.string.personal_center_help };

	private static final int[] ICONS = { R.drawable.personal_icon_account,
			R.drawable.personal_icon_course, R.drawable.personal_icon_feedback,
			R.drawable.personal_icon_setting, R.drawable.personal_icon_order,
			R.drawable.personal_icon_class, R.drawable.personal_icon_action,
			R.drawable.personal_icon_help };

	/** 班级所在的行 */
	private static final int CLASS_ROW = 5;

	private LayoutInflater inflater;

	private Activity context;

	/** 是否已加入班级 */
	private boolean isAdd;

	public PercentCenterAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAdd(boolean add) {
		isAdd = add;
		notifyDataSetChanged();
	}

	public int getCount() {
		return TITLES.length;
	}

	/**
	 * Returns the resolved title text, not the resource id.
	 */
	public Object getItem(int position) {
		return context.getString(TITLES[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalCenterHolder holder = null;
		if (convertView == null) {
			holder = new PersonalCenterHolder();
			convertView = inflater.inflate(R.layout.item_personal_center, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_ipc_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_ipc_title);
			holder.data = (TextView) convertView.findViewById(R.id.tv_ipc_data);
			holder.arrows = (ImageView) convertView.findViewById(R.id.iv_ipc_arrows);

			convertView.setTag(holder);
		} else {
			// Recycled rows keep their holder in the view tag, so the child lookups above run once
			// for each inflated view.
			holder = (PersonalCenterHolder) convertView.getTag();
		}

		holder.icon.setImageResource(ICONS[position]);
		holder.title.setText(TITLES[position]);
		holder.arrows.setVisibility(View.VISIBLE);
		// CLASS_ROW 5 is the sixth entry, personal_center_class.
		if (position == CLASS_ROW) {
			holder.data.setText(isAdd ? R.string.personal_center_class_added
					: R.string.personal_center_class_not_added);
		} else {
			// Cleared on every other row, because a recycled view may last have been the class row
			// and still hold its status text.
			holder.data.setText("");
		}
		return convertView;
	}

}
