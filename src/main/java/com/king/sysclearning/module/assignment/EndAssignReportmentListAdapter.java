/*
 * Lists the sections of an assignment report. Each row shows a title, a score and a nested grid of
 * that section's items. The grid gets 2 columns when the section's questionType is one of
 * oneTitletTypes, and 4 columns otherwise. Every bind creates a new EndAssignReportmentGridAdapter
 * over that section's reportList.
 */
package com.king.sysclearning.module.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.sysclearning.module.assignment.entity.EndAssignmentReportsUIEntity;
import com.king.sysclearning.module.speak.ViewHolder;
import com.kingsun.sunnytask.myview.KingSunGridView;
import com.king.sysclearning.module.util.HelperUtil;
import com.sz.syslearning.R;

import java.util.ArrayList;

public class EndAssignReportmentListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    AssignmentMainActivity assignmentMainActivity;

    /**
     * Holds the caller's list reference. getCount and getView read it live.
     */
    ArrayList<EndAssignmentReportsUIEntity.EndAssignmentSubReportUIEntity> reportEntities;

    public EndAssignReportmentListAdapter(AssignmentMainActivity assignmentMainActivity, ArrayList<EndAssignmentReportsUIEntity.EndAssignmentSubReportUIEntity> reportEntities){
        this.assignmentMainActivity=assignmentMainActivity;
        inflater = (LayoutInflater) assignmentMainActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.reportEntities=reportEntities;
    }

    @Override
    public int getCount() {
        return reportEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Question types whose items are laid out in two columns instead of four.
     */
    String[] oneTitletTypes={"M3","M8","M9","M11","M16","M26"};
    @Override
    public int getItemViewType(int position) {
        int type=1;
        for(int i=0;i<oneTitletTypes.length;i++){
            if (oneTitletTypes[i].equals(reportEntities.get(position).questionType)){
                type=2;
                break;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_school_endssigment_report_adapter_item, null);
        }

        TextView item_title=ViewHolder.findViewById(convertView,R.id.item_title);
        TextView item_score=ViewHolder.findViewById(convertView,R.id.item_score);
        KingSunGridView gridView=ViewHolder.findViewById(convertView,R.id.gridview);
        int type=getItemViewType(position);

        // Columns are set on every bind, so a recycled row takes the layout of its new section.
        if(type==2){
            gridView.setNumColumns(2);
        }else{
            gridView.setNumColumns(4);
        }

        HelperUtil.initSetText(item_title,reportEntities.get(position).title);
        HelperUtil.initSetText(item_score,reportEntities.get(position).score);
        // A fresh grid adapter is attached on each bind, pointing at the current section's items.
        EndAssignReportmentGridAdapter endAssignReportGridAdapter=new EndAssignReportmentGridAdapter(assignmentMainActivity,reportEntities.get(position).reportList);
        gridView.setAdapter(endAssignReportGridAdapter);
        return convertView;
    }
}
