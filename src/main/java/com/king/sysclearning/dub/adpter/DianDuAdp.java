/*
 * Backs a two-level expandable list of catalogue entries. Each CatalogueInfor is a group row
 * showing its first title, and each SecondCatalogueInfor in its config list is a child row showing
 * its second title and starting page. setDate swaps in new data and requests a redraw. Group and
 * child views are each inflated once and recycled through holders kept in the view tag, and the
 * divider line is hidden on the last child of each group.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.SecondCatalogueInfor;
import com.zenmerio.syslearning.R;

import java.util.List;

public class DianDuAdp extends BaseExpandableListAdapter {

    private Context mContext;
    private List<CatalogueInfor> list;

    public DianDuAdp(Context nContext){
        this.mContext  = nContext;
    }

    /**
     * Only a non-empty list is accepted: null or empty input leaves the previous data in place, so
     * this method cannot clear the list.
     */
    public void setDate(List<CatalogueInfor> fList){
        if(fList != null && fList.size() > 0){
            this.list = fList;
            DianDuAdp.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return list != null ? list.size():0;
    }

    /**
     * Yields 0 when there is no data, the group entry is null or its config list is null; a group
     * whose config list holds 3 entries expands to 3 children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int chileCount = 0;
        if( list != null && list.size() >0){
            CatalogueInfor catalogue = list.get(groupPosition);
            if(catalogue !=null && catalogue.getConfiglist() != null){
                chileCount = catalogue.getConfiglist().size();
            }
        }

        return chileCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Ids are not declared stable, which matches getGroupId and getChildId returning 0 for every
     * position.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder ;
        if(convertView == null){
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.diandu_father, null);
            holder.tv_FartherContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }
        // The group title is read directly from the list by position each time the row is drawn.
        CatalogueInfor catalogue = list.get(groupPosition);
        if(catalogue != null){
            holder.tv_FartherContent.setText(catalogue.getFirstTitle()+"");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        Holder holder ;
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.diandu_child, null);
            holder.tv_ChildContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_ChildNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.viewLine = (ImageView) convertView.findViewById(R.id.img_line);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();

        }
        CatalogueInfor catalogue = list.get(groupPosition);


        if(catalogue !=null && catalogue.getConfiglist() != null){
            List<SecondCatalogueInfor> fList =  catalogue.getConfiglist();
            SecondCatalogueInfor fSubinfoBean = fList.get(childPosition);
            if(fSubinfoBean != null){
                holder.tv_ChildContent.setText(fSubinfoBean.getSecondTitle()+"");
                // The page label is the starting page followed by 页, so a starting page of 12
                // shows "12页".
                holder.tv_ChildNum.setText(fSubinfoBean.getStartingPage() + "页");
            }
            // Only the last child of a group hides its divider: with 3 children, positions 0 and 1
            // show it and position 2 hides it. Both branches set visibility because rows are
            // recycled.
            if (childPosition == fList.size() -1){
                holder.viewLine.setVisibility(View.GONE);
            }else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Holds the title view of a recycled group row.
     */
    private class GroupHolder{
        TextView tv_FartherContent ;
    }
    /**
     * Holds the title, page label and divider of a recycled child row.
     */
    private class Holder{
        TextView tv_ChildContent ;
        TextView tv_ChildNum;
        ImageView viewLine;
    }

}
