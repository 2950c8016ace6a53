/*
 * Expandable-list adapter over the catalogue: groups are CatalogueInfor entries, and children are
 * each group's non-empty configlist. A page range is playable when any page p in it maps, at index
 * p - startPage, to a PageConfig with at least one button config. Selection is stored on the bean
 * objects themselves, so the caller reads the user's choice from the same lists it passed in. A
 * group's check state is derived from its children. Every toggle sends 1048641 to the handler and
 * redraws, and the pinned header is bound with the same code as group rows.
 */
package com.king.sysclearning.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.PageConfig;
import com.king.sysclearning.bean.SecondCatalogueInfor;
import com.king.sysclearning.widght.PinnedHeaderExpandableListView;
import com.zenmerio.syslearning.R;

import java.util.List;

/**
 * 随身听目录：一级目录为分组，二级目录为子项。点击勾选要播放的目录（没有音频的目录不可选），
 * 正在播放的目录显示小喇叭。勾选改变时发送1048641停止当前播放。
 */
public class ListenEverAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {

	private Context context;
	private LayoutInflater inflater;
	private PinnedHeaderExpandableListView listView;
	private List<CatalogueInfor> catalogueInfors;
	private List<PageConfig> pageConfigs;
	private int startPage;
	private Handler handler;
	/** 正在播放的目录，-1,-1为没有 */
	private int trumpetStair = -1;
	private int trumpetSecondary = -1;

	public ListenEverAdapter(Context context, PinnedHeaderExpandableListView listView, List<CatalogueInfor> catalogueInfors,
			List<PageConfig> pageConfigs, int startPage, Handler handler) {
		this.context = context;
		this.listView = listView;
		this.catalogueInfors = catalogueInfors;
		this.pageConfigs = pageConfigs;
		this.startPage = startPage;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	/** 刷新正在播放的目录，-1,-1为没有播放 */
	public void refreshTrumpet(int stairIndex, int secondaryIndex) {
		trumpetStair = stairIndex;
		trumpetSecondary = secondaryIndex;
		notifyDataSetChanged();
	}

	/** 页码范围内是否有音频 */
	private boolean hasSound(int sPage, int ePage) {
		// Example: with startPage 5, the range 6..8 checks indexes 1..3. Pages outside the config
		// list are skipped, and a reversed range (sPage > ePage) returns false.
		for (int i = sPage; i <= ePage; i++) {
			int index = i - startPage;
			if (index >= 0 && index < pageConfigs.size() && pageConfigs.get(index).getButtonConfigs() != null
					&& pageConfigs.get(index).getButtonConfigs().size() > 0) {
				return true;
			}
		}
		return false;
	}

	private List<SecondCatalogueInfor> children(int groupPosition) {
		List<SecondCatalogueInfor> list = catalogueInfors.get(groupPosition).getConfiglist();
		// An empty list is turned into null, so a group with an empty configlist behaves exactly
		// like one without children.
		return list != null && list.size() > 0 ? list : null;
	}

	@Override
	public int getGroupCount() {
		return catalogueInfors == null ? 0 : catalogueInfors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<SecondCatalogueInfor> list = children(groupPosition);
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return catalogueInfors.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Valid only for groups that have children, because children() returns null for the
		// others.
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// This id is unique only within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 一级目录是否勾选：有二级目录时为全部可播放的二级目录都已勾选 */
	private boolean isGroupChecked(int groupPosition) {
		CatalogueInfor infor = catalogueInfors.get(groupPosition);
		List<SecondCatalogueInfor> list = children(groupPosition);
		if (list == null) {
			return infor.isSelected();
		}
		boolean any = false;
		for (SecondCatalogueInfor second : list) {
			if (hasSound(second.getStartingPage(), second.getEndingPage())) {
				any = true;
				if (!second.isSelected()) {
					return false;
				}
			}
		}
		return any;
	}

	private boolean isGroupPlayable(int groupPosition) {
		CatalogueInfor infor = catalogueInfors.get(groupPosition);
		List<SecondCatalogueInfor> list = children(groupPosition);
		if (list == null) {
			return hasSound(infor.getStartingPage(), infor.getEndingPage());
		}
		for (SecondCatalogueInfor second : list) {
			if (hasSound(second.getStartingPage(), second.getEndingPage())) {
				return true;
			}
		}
		return false;
	}

	/** 勾选或取消一级目录（有二级目录时勾选或取消其全部可播放的二级目录） */
	private void toggleGroup(int groupPosition) {
		// The derived state is inverted, so a partly checked group becomes fully checked, and
		// children without sound are always forced to unselected.
		boolean checked = !isGroupChecked(groupPosition);
		CatalogueInfor infor = catalogueInfors.get(groupPosition);
		List<SecondCatalogueInfor> list = children(groupPosition);
		if (list == null) {
			infor.setSelected(checked);
		} else {
			for (SecondCatalogueInfor second : list) {
				second.setSelected(checked && hasSound(second.getStartingPage(), second.getEndingPage()));
			}
		}
		selectionChanged();
	}

	private void selectionChanged() {
		// 勾选改变，停止当前播放
		handler.sendEmptyMessage(1048641);
		notifyDataSetChanged();
	}

	private void bindGroup(View view, final int groupPosition) {
		CatalogueInfor infor = catalogueInfors.get(groupPosition);
		TextView title = (TextView) view.findViewById(R.id.tv_listenever_stair);
		ImageView check = (ImageView) view.findViewById(R.id.iv_listenever_stair_check);
		ImageView trumpet = (ImageView) view.findViewById(R.id.iv_listenever_stair_trumpet);
		title.setText(infor.getFirstTitle());
		boolean playable = isGroupPlayable(groupPosition);
		title.setEnabled(playable);
		check.setEnabled(playable);
		check.setSelected(isGroupChecked(groupPosition));
		// For a group with children, the trumpet shows whenever one of its children is playing
		// (the stair index matches and the group has children).
		trumpet.setVisibility(trumpetStair == groupPosition && (trumpetSecondary == -1 || children(groupPosition) != null)
				? View.VISIBLE : View.INVISIBLE);
		// Unplayable rows get a null listener, so taps on them do nothing.
		View.OnClickListener click = playable ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleGroup(groupPosition);
			}
		} : null;
		check.setOnClickListener(click);
		if (children(groupPosition) == null) {
			view.setOnClickListener(click);
		} else {
			// 复用的行不再带着别的单元的点击
			view.setOnClickListener(null);
			view.setClickable(false);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listenever_stair, parent, false);
		}
		bindGroup(convertView, groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listenever_secondary, parent, false);
		}
		// children() is not null here, because the list asks for child views only of groups whose
		// getChildrenCount is above zero.
		final SecondCatalogueInfor infor = children(groupPosition).get(childPosition);
		TextView title = (TextView) convertView.findViewById(R.id.tv_listenever_secondary);
		ImageView check = (ImageView) convertView.findViewById(R.id.iv_listenever_secondary_check);
		ImageView trumpet = (ImageView) convertView.findViewById(R.id.iv_listenever_secondary_trumpet);
		title.setText(infor.getSecondTitle());
		boolean playable = hasSound(infor.getStartingPage(), infor.getEndingPage());
		title.setEnabled(playable);
		check.setEnabled(playable);
		check.setSelected(infor.isSelected());
		trumpet.setVisibility(trumpetStair == groupPosition && trumpetSecondary == childPosition ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(playable ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the child's own flag changes. The group's checkbox follows on the redraw
				// that selectionChanged triggers.
				infor.setSelected(!infor.isSelected());
				selectionChanged();
			}
		} : null);
		return convertView;
	}

	@Override
	public View createPinnedHeader(PinnedHeaderExpandableListView parent) {
		// The header view is inflated once and rebound for each group in configurePinnedHeader,
		// listeners included, so its checkbox can be tapped like a normal group row.
		return inflater.inflate(R.layout.item_listenever_stair, parent, false);
	}

	@Override
	public void configurePinnedHeader(View header, int groupPosition) {
		bindGroup(header, groupPosition);
	}
}
