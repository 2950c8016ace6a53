/*
 * Fills a grid with the numbered answer items of one report section. Each cell reads
 * "position+1.itemDesc". An item with BestIsRight 1 is shown as plain text, and one with
 * BestIsRight 0 is drawn red with a strikethrough. EndAssignReportmentListAdapter creates one of
 * these for each section row.
 */
package com.king.sysclearning.module.assignment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.sysclearning.module.assignment.entity.EndAssignmentReportsUIEntity;
import com.king.sysclearning.module.speak.ViewHolder;
import com.sz.syslearning.R;

import java.util.ArrayList;

public class EndAssignReportmentGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Supplies the inflater and the resources used for the red colour.
     */
    AssignmentMainActivity assignmentMainActivity;

    /**
     * Holds the caller's list reference. Its size and items are read again on each getCount and
     * getView.
     */
    ArrayList<EndAssignmentReportsUIEntity.EndAssignmentSubSelectUIEntity> endAssignmentReportQuestionSubList;

    public EndAssignReportmentGridAdapter(AssignmentMainActivity assignmentMainActivity, ArrayList<EndAssignmentReportsUIEntity.EndAssignmentSubSelectUIEntity> endAssignmentReportQuestionSubList){
        this.assignmentMainActivity=assignmentMainActivity;
        inflater = (LayoutInflater) assignmentMainActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.endAssignmentReportQuestionSubList=endAssignmentReportQuestionSubList;
    }

    @Override
    public int getCount() {
        return endAssignmentReportQuestionSubList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates only when no recycled cell is supplied. A recycled cell is refilled below.
            convertView = inflater.inflate(R.layout.activity_fuction_school_endssigment_report_adapter_item_griditem, parent,false);
        }

        TextView griditem=ViewHolder.findViewById(convertView,R.id.griditem);
        EndAssignmentReportsUIEntity.EndAssignmentSubSelectUIEntity uiEnity= endAssignmentReportQuestionSubList.get(position);
        // For example, position 0 with itemDesc "A" gives "1.A".
        String value=(position+1)+"."+uiEnity.itemDesc;
        // Values of BestIsRight other than 0 and 1 set no text on the cell.
        if(uiEnity.BestIsRight==1){

            // Plain setText replaces any spans a recycled cell carried from an earlier wrong item.
            griditem.setText(value);
        }else if(uiEnity.BestIsRight==0){
            changeWorldRedColor(griditem,value);
        }

        return convertView;
    }


    /**
     * Applies colour and strikethrough across the whole string, from index 0 to its length.
     */
    private void changeWorldRedColor(TextView textView,String worldString){
        SpannableString spannableString = new SpannableString(worldString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(assignmentMainActivity.getResources().getColor(R.color.dialog_red));

        StrikethroughSpan strikethroughSpan=new StrikethroughSpan();

        spannableString.setSpan(spannableString,0,worldString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan,0,worldString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(strikethroughSpan,0,worldString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}
