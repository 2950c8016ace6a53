/*
 * Binds a list of TestNetEntity items to item_test_net rows, one row per entry, showing its
 * fuctionName and netAddress. Rows reuse the supplied convertView when there is one, and child
 * views are found through ViewHolder.findViewById. getItemId returns the position, so the IDs are
 * not stable across list changes.
 */
package com.king.sysclearning.module.speak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.sysclearning.module.util.HelperUtil;
import com.zenmerio.syslearning.R;
import com.peldevia.paypkg.TestNetEntity;

import java.util.List;

public class TestNetBaseAdapter extends BaseAdapter {
	Context context;
	List<TestNetEntity> list;

	public TestNetBaseAdapter(Context context,List<TestNetEntity> list) {
		this.context = context;
		this.list = list;
	}
	public List<TestNetEntity> getList() {
		return list;
	}
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; an empty list shows no rows.
		return list.size();
	}

	@Override
	public TestNetEntity getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_test_net,null);
		}
		TextView name=ViewHolder.findViewById(convertView, R.id.name);
		TextView address=ViewHolder.findViewById(convertView, R.id.address);
		HelperUtil.initSetText(name, getItem(position).fuctionName);
		HelperUtil.initSetText(address, getItem(position).netAddress);
		return convertView;
	}
}
