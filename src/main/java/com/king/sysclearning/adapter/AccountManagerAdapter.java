/*
 * Builds the rows of an account settings list whose labels come from the string resources in
 * Constant.ACCOUNT_MANAGER_LIST_STR, pairing each label with an optional value supplied through
 * setDate. The row count is fixed by that constant array, and each value is matched to its row by
 * index.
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

import com.king.sysclearning.utils.Constant;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

public class AccountManagerAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private Activity context;
	
	private ArrayList<String> classInfo;
	
	public AccountManagerAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null or empty list is ignored, so the values already shown stay in place; otherwise the
	 * list is kept by reference and the view is refreshed.
	 */
	public void setDate(ArrayList<String> info) {
		if (info != null && info.size() > 0) {
			this.classInfo = info;
			this.notifyDataSetChanged();
		}
	}

	public int getCount() {
		return Constant.ACCOUNT_MANAGER_LIST_STR.length;
	}

	public Object getItem(int position) {
		return Constant.ACCOUNT_MANAGER_LIST_STR[position];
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
			holder = (PersonalCenterHolder) convertView.getTag();
		}
		
		holder.icon.setVisibility(View.GONE);
		String info = context.getResources().getString(Constant.ACCOUNT_MANAGER_LIST_STR[position]);
		// Any full-width colon in the label text is removed, so a label such as "Name：" shows as
		// "Name".
		holder.title.setText(info.replace("：", ""));
		// Only the first row shows the arrow; the other rows use INVISIBLE, which still keeps the
		// arrow's space in the layout.
		if (position ==0) {
			holder.arrows.setVisibility(View.VISIBLE);
		}else {
			holder.arrows.setVisibility(View.INVISIBLE);
		}
		// When a row has no value, the data text is not changed.
		if (classInfo != null && classInfo.get(position) != null) {
			holder.data.setText(classInfo.get(position)+"");
		}
		
		return convertView;
	}
	

}
