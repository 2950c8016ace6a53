/*
 * Lists the function modules of one book and keeps each row's download progress current. The
 * constructor drops modules whose name is not in Constant.MODULAR_NAME, and then getView creates
 * or rebinds a FunctionModuleHolder for each row. Holders handed out by getView are recorded in
 * displayHolders and removed when the list scraps their view. The download callbacks search that
 * list and post progress updates to the matching row's view.
 */
package com.king.sysclearning.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.controler.StartActivityListener;
import com.king.sysclearning.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class FunctionModuleAdapter extends BaseAdapter implements ModularDownloadManager.ModularDownloadObserver, AbsListView.RecyclerListener {
	
	private Activity context;
	
	private List<ModularInfor> datas;
	
	private LargeModularInfo ebook;
	
	private ReadingEventMsg eventMsg;

	private StartActivityListener listener;
	
	private List<FunctionModuleHolder> displayHolders = new ArrayList<FunctionModuleHolder>();
	
	public FunctionModuleAdapter(Activity context, List<ModularInfor> datas, LargeModularInfo ebook, ReadingEventMsg eventMsg, StartActivityListener listener) {
		this.context = context;
		this.datas = datas;
		this.ebook = ebook;
		this.eventMsg = eventMsg;
		// The event message is given the book before any holder receives it.
		this.eventMsg.setLargeModularInfo(ebook);
		this.listener = listener;
		
		managerDatas();
	}
	
	/**
	 * Filters the caller's list in place, so the caller also loses the removed entries.
	 * Decrementing i after a removal rechecks the index the next element shifted into: for [A, X,
	 * B] with X unknown, removing X at index 1 sets i back to 0, and the loop then tests B at
	 * index 1.
	 */
	private void managerDatas() {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				boolean conforms = belongToModuleNames(datas.get(i));
				if (!conforms) {
					datas.remove(i);
					i--;
				}
			}
		}
	}
	
	private boolean belongToModuleNames(ModularInfor conf) {
		// A module with a null name never matches, so it is removed.
		if (conf.getModuleName() != null) {
			for (int i = 0; i < Constant.MODULAR_NAME.length; i++) {
				if (conf.getModuleName().equals(Constant.MODULAR_NAME[i])) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}
	
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionModuleHolder holder = null;
		
		if (convertView == null) {
			// The holder's listener forwards ebook start requests to the listener given to the
			// adapter.
			holder = new FunctionModuleHolder(ebook, datas.get(position), context, eventMsg, new StartActivityListener() {
				@Override
				public void startEbookActivity(ModularInfor data, ReadingEventMsg eventMsg) {
					listener.startEbookActivity(data, eventMsg);
				}
			});
			convertView = holder.getRootView();
			convertView.setTag(holder);
		} else {
			holder = (FunctionModuleHolder) convertView.getTag();
			holder.setData(ebook, datas.get(position), eventMsg);
		}
		
		// Every getView call appends the holder, including calls that only rebind an existing
		// holder.
		displayHolders.add(holder);
		
		return convertView;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		if (view != null) {
			FunctionModuleHolder holder = (FunctionModuleHolder) view.getTag();
			displayHolders.remove(holder);
		}
	}
	
	public List<FunctionModuleHolder> getDisplayHolders() {
		return displayHolders;
	}

	@Override
	public void onDownloadStateChanged(final ModularInfor info) {
		List<FunctionModuleHolder> displayItems = getDisplayHolders();
		for (int idx = 0; idx < displayItems.size(); idx++) {
			final FunctionModuleHolder holder = displayItems.get(idx);
			// Matches by reference, so only the row holding this exact ModularInfor object is
			// updated.
			if (info == holder.getData()) {
				// post queues setProgress to run on the view's thread instead of on the caller's
				// thread.
				holder.getRootView().post(new Runnable() {
					@Override
					public void run() {
						holder.setProgress();
					}
				});
			}
		}
	}

	@Override
	public void onLargeDownloadStateChanged(LargeModularInfo ebook) {
		List<FunctionModuleHolder> displayItems = getDisplayHolders();
		for (int idx = 0; idx < displayItems.size(); idx++) {
			final FunctionModuleHolder holder = displayItems.get(idx);
			// Large downloads are matched by equal module ID instead of by reference.
			if (ebook.getModuleID().equals(holder.getData().getModuleID())) {
				holder.getRootView().post(new Runnable() {
					@Override
					public void run() {
						holder.setLargeProgress();
					}
				});
			}
		}
	}
}
