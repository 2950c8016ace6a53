/*
 * Feeds a two-level catalogue to an expandable list. Each CatalogueInfor is a group, and the
 * entries of its config list are that group's children, which are cast to SecondCatalogueInfor to
 * read their titles. A group with children is drawn with the stair layout. A group whose config
 * list is null or empty is drawn with the without-secondary layout and reports zero children.
 * Group and child ids are their positions, and the adapter keeps its own list, which
 * setCatalogueInfors clears and refills.
 */
package com.king.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.SecondCatalogueInfor;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogueAdapter extends BaseExpandableListAdapter {
	
	private Activity context;
	
	private LayoutInflater inflater;
	
	private List<CatalogueInfor> catalogueInfors;
	
	public CatalogueAdapter(Activity context, List<CatalogueInfor> catalogueInfors) {
		this.context = context;
		// Copying into a new ArrayList means later clear and addAll calls change only the
		// adapter's list, not the list the caller passed in.
		this.catalogueInfors = new ArrayList<CatalogueInfor>(catalogueInfors);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the contents in place and then notifies the view so it redraws from the new
	 * entries; passing null makes addAll throw.
	 */
	public void setCatalogueInfors(List<CatalogueInfor> catalogueInfors) {
		this.catalogueInfors.clear();
		this.catalogueInfors.addAll(catalogueInfors);
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return catalogueInfors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null config list and an empty one both give 0; for example, a group with three
		// second-level entries gives 3, and a group with none gives 0.
		return catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() > 0 ? catalogueInfors.get(groupPosition).getConfiglist().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return catalogueInfors.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for a group without children instead of indexing into a missing or empty
		// list.
		return catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() > 0 ? catalogueInfors.get(groupPosition).getConfiglist().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupViewHolder holder = null;
		
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_list_catalogue_stair, null);
			
			holder.stairLayout = (PercentRelativeLayout) convertView.findViewById(R.id.prl_stair);
			holder.stairTitle = (TextView) convertView.findViewById(R.id.tv_stair);
			
			holder.wSLayout = (PercentRelativeLayout) convertView.findViewById(R.id.prl_without_secondary);
			holder.wSTitle = (TextView) convertView.findViewById(R.id.tv_without_secondary);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		// This uses the same null-or-empty test as getChildrenCount, so the header style shown
		// matches whether the group has children; one layout is shown and the other is set to
		// GONE.
		if (catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() > 0) {
			holder.stairLayout.setVisibility(View.VISIBLE);
			holder.wSLayout.setVisibility(View.GONE);
			
			holder.stairTitle.setText(catalogueInfors.get(groupPosition).getFirstTitle());
		} else {
			holder.stairLayout.setVisibility(View.GONE);
			holder.wSLayout.setVisibility(View.VISIBLE);
			
			holder.wSTitle.setText(catalogueInfors.get(groupPosition).getFirstTitle());
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_list_catalogue_secondary, null);
			
			holder.secondaryTitle = (TextView) convertView.findViewById(R.id.tv_secondary);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// The child entry is cast to SecondCatalogueInfor, so every element of a config list must
		// be of that type.
		holder.secondaryTitle.setText(((SecondCatalogueInfor) catalogueInfors.get(groupPosition).getConfiglist().get(childPosition)).getSecondTitle());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holds both header variants of one inflated group view, so getGroupView can switch between
	 * them without looking up the views again.
	 */
	private class GroupViewHolder {
		
		public PercentRelativeLayout stairLayout;
		
		public TextView stairTitle;
		
		public PercentRelativeLayout wSLayout;
		
		public TextView wSTitle;
		
	}
	
	/**
	 * Caches the single title view of a child row.
	 */
	private class ChildViewHolder {
		
		public TextView secondaryTitle;
		
	}

}
