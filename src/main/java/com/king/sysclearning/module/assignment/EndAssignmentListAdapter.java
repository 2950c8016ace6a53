/*
 * Lists assignment catalogs. Each row shows the catalog name and how many users have submitted.
 * Tapping a row's clickLayout calls the owning fragment's onItemClick with that row's position.
 */
package com.king.sysclearning.module.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.king.sysclearning.module.assignment.entity.EndAssignmentListEntity;
import com.king.sysclearning.module.speak.ViewHolder;
import com.king.sysclearning.module.util.HelperUtil;
import com.sz.syslearning.R;

import java.util.List;

public class EndAssignmentListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference. The item count and rows are read from it on each call.
     */
    private List<EndAssignmentListEntity.EndAssignmentListCatalog> results;
    private LayoutInflater inflater;
    private Context context = null;
    /**
     * Receives row taps. The adapter passes it only the position.
     */
    EndAssignmentListFragment endAssignmentListFragment;




    public EndAssignmentListAdapter(Context context, EndAssignmentListFragment endAssignmentListFragment ,List<EndAssignmentListEntity.EndAssignmentListCatalog> results) {
        this.context = context;
        this.results = results;
        this.endAssignmentListFragment=endAssignmentListFragment;
        this.inflater = LayoutInflater.from(context);
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return results.get(position);
    }

    public int getCount() {
        return results.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // There is only one row layout, so every position goes through doTypeZero.
        return doTypeZero(position, convertView, parent);

    }

    private View doTypeZero(final int position,  View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.activity_fuction_school_endssignment_list_adapter_i, null);
        }
        EndAssignmentListEntity.EndAssignmentListCatalog endAssignmentListEntity = results.get(position);
        TextView name = ViewHolder.findViewById(convertView,R.id.name);
        TextView nums = ViewHolder.findViewById(convertView,R.id.nums);
        FrameLayout clickLayout = ViewHolder.findViewById(convertView,R.id.clickLayout);

        HelperUtil.initSetText(name,endAssignmentListEntity.CatalogName);
        // The count is wrapped in fixed text. For example, AnswerNum 5 shows the prefix, then 5,
        // then the suffix.
        HelperUtil.initSetText(nums,"已交卷："+endAssignmentListEntity.AnswerNum+"人");

        // A new listener is set on every bind and captures this call's position, so a recycled row
        // reports its current index rather than an old one.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index instead of the entity, so the fragment must look the row up in
                // its own data.
                endAssignmentListFragment.onItemClick(position);
            }
        });

        return convertView;
    }


}
