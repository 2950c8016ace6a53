/*
 * Renders a mixed list of PersonalBase items in a RecyclerView, choosing each row's holder from a
 * bean-class-to-holder-class table. getItemViewType assigns view types lazily by appending each
 * newly seen holder class to holderTypes and returning its index. onCreateViewHolder then builds
 * that class through its ViewGroup constructor. Taps and long presses go to the optional
 * OnItemListener with the bound bean.
 */
package com.king.sysclearning.module.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.king.sysclearning.module.personal.bean.PersonalBase;
import com.king.sysclearning.module.personal.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RecyclerView 适配器：beanToHolder 给出每种数据由哪个 Holder 显示（Holder 有 (ViewGroup) 构造方法）
 */
public class BaseViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<PersonalBase> list;
    /**
     * The index in this list is the view type. Entries are only appended, so a type number stays
     * stable for the adapter's life.
     */
    private List<Class> holderTypes = new ArrayList<>();
    private HashMap<Class, Class> beanToHolder;
    private OnItemListener itemListener;

    public BaseViewAdapter(Context context, List<PersonalBase> list, HashMap<Class, Class> beanToHolder) {
        this.context = context;
        // A null list becomes empty so getItemCount returns 0 instead of throwing.
        this.list = list != null ? list : new ArrayList<PersonalBase>();
        this.beanToHolder = beanToHolder;
    }

    public void setItemClickListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Lookup is by exact class. For example, the first SchoolBean row finds SchoolViewHolder,
        // which is not yet listed, so it is added at index 0 and gives type 0. An unmapped class
        // yields null, which is stored as a type and later makes onCreateViewHolder throw.
        Class holder = beanToHolder.get(list.get(position).getClass());
        int type = holderTypes.indexOf(holder);
        if (type < 0) {
            holderTypes.add(holder);
            type = holderTypes.size() - 1;
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Any reflection failure, such as a missing public ViewGroup constructor, becomes an
            // IllegalStateException naming the view type.
            return (BaseViewHolder) holderTypes.get(viewType).getConstructor(ViewGroup.class).newInstance(parent);
        } catch (Exception e) {
            throw new IllegalStateException("no holder for view type " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final PersonalBase bean = list.get(position);
        holder.bindData(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(bean);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(bean);
                }
                // Consumes the long press only when a listener exists; otherwise the ordinary
                // click can still follow.
                return itemListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
