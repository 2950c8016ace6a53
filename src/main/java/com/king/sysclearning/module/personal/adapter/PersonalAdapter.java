/*
 * Supplies list rows from a list of PersonalBean, each showing an icon, a title string resource,
 * an optional top view and an optional data text. A row is inflated and its child views cached in
 * a holder only when there is no view to recycle. Every call to getView refills the row, whether
 * new or reused. The list is kept by reference, so a caller who changes it must call
 * notifyDataSetChanged for the rows to match.
 */
package com.king.sysclearning.module.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sysclearning.module.personal.bean.PersonalBean;
import com.king.sysclearning.module.personal.holder.PersonalHolder;
import com.king.sysclearning.utils.Utils;
import com.sz.syslearning.R;

import java.util.List;

public class PersonalAdapter extends android.widget.BaseAdapter {
   
    private Activity context;
    private List<PersonalBean> mDatas;
    private LayoutInflater inflater;
    private boolean isAdd;

    public PersonalAdapter(Activity context, List<PersonalBean> the_lists) {
        this.context = context;
        mDatas = the_lists;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAdd(boolean add) {
		isAdd = add;
		notifyDataSetChanged();
	}

	@Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PersonalHolder holder = null;
    	PersonalBean bean = null;
        if (convertView == null) {
            holder=new PersonalHolder();
            convertView = inflater.inflate(R.layout.item_personal, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_ipc_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_ipc_title);
            holder.data = (TextView) convertView.findViewById(R.id.tv_ipc_data);
            holder.arrows = (ImageView) convertView.findViewById(R.id.iv_ipc_arrows);
            holder.topView = convertView.findViewById(R.id.view_top);
            // The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
        	holder = (PersonalHolder) convertView.getTag();
        }
        bean = mDatas.get(position);
        holder.icon.setImageResource(bean.getIcon());
        holder.title.setText(bean.getTitle());
        // A recycled row may still show state from an earlier bean, so the data text and the top
        // view are hidden first and shown again only when this bean calls for them.
        holder.data.setVisibility(View.GONE);
        // Attaching the bean to the data view lets a handler that holds only the view get back to
        // the item.
        holder.data.setTag(bean);
        holder.topView.setVisibility(View.GONE);
        if(bean.isIs_top()){
        	holder.topView.setVisibility(View.VISIBLE);
        }
        // Switches on the title resource id. A row titled personal_change_book shows the
        // CurrentCourseName value stored in shared preferences, and every other title keeps the
        // data text hidden.
        switch (bean.getTitle()) {
		case R.string.personal_change_book:
			holder.data.setText(Utils.sharePreGet(context, "CurrentCourseName"));
			holder.data.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
        return convertView;
    }
}
