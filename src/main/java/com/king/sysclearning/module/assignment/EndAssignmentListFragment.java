/*
 * Loads the current book's assessment papers and opens a report when one is tapped. Requests go
 * through TestNetRecevier with this fragment as listener, so replies arrive in onSuccess and
 * onFailed rather than in the BaseFragment handler. onSuccess tells the two endpoints apart by
 * comparing the returned url. A list reply refills the shared catalogs list, and a report reply
 * starts AssignmentMainActivity with the report attached.
 */
package com.king.sysclearning.module.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.fragment.BaseFragment;
import com.king.sysclearning.module.assignment.entity.EndAssignmentListEntity;
import com.king.sysclearning.module.assignment.entity.EndAssignmentReportsEntity;
import com.king.sysclearning.module.assignment.entity.SchoolParamEntity;
import com.king.sysclearning.module.speak.net.DialogLoading;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.sz.syslearning.R;

import java.util.ArrayList;

/**
 * 评测卷列表：当前课本各目录的评测卷及已交卷人数，点击打开该评测卷的报告。
 */
public class EndAssignmentListFragment extends BaseFragment implements NetSuccessFailedListener {

	/** 评测卷列表 */
	public static final String GetEndAssignmentList = Configure.ipAddress + "/api/Assignment/GetEndAssignmentList";
	/** 评测卷报告 */
	public static final String GetEndAssignmentReport = Configure.ipAddress + "/api/Assignment/GetEndAssignmentReport";

	private ListView listView;
	private TextView empty;
	/**
	 * The adapter holds this same list object, so the list must be updated in place, never
	 * replaced.
	 */
	private ArrayList<EndAssignmentListEntity.EndAssignmentListCatalog> catalogs = new ArrayList<EndAssignmentListEntity.EndAssignmentListCatalog>();
	private EndAssignmentListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_end_assignment_list;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		listView = (ListView) view.findViewById(R.id.lv_end_assignment);
		empty = (TextView) view.findViewById(R.id.tv_end_assignment_empty);
		adapter = new EndAssignmentListAdapter(getActivity(), this, catalogs);
		listView.setAdapter(adapter);
		listView.setEmptyView(empty);
		request(GetEndAssignmentList, "评测卷列表", null, EndAssignmentListEntity.class);
	}

	/**
	 * Builds a POST body with the user ID and the current course ID from shared preferences.
	 * catalogID is added only when it is non-null, so the list request leaves it out.
	 */
	private void request(String url, String name, String catalogID, Class<?> type) {
		TestNetEntity netEntity = new TestNetEntity(name, url, "post");
		JsonObject data = new JsonObject();
		data.addProperty("UserID", Utils.sharePreGet(getActivity(), Configure.userID));
		// The saved course ID is sent under the key BookID.
		data.addProperty("BookID", Utils.sharePreGet(getActivity(), Configure.currCourseID));
		if (catalogID != null) {
			data.addProperty("CatalogID", catalogID);
		}
		netEntity.setData(data);
		netEntity.setType(type);
		// The loading dialog shows while the request runs, and this fragment receives the result.
		new TestNetRecevier(getActivity(), netEntity)
		.setShowDialog(true)
		.setLoadingDialog(new DialogLoading())
		.setListener(this)
		.run();
	}

	/** 点击一个评测卷：获取它的报告 */
	public void onItemClick(int position) {
		// position must index into catalogs as currently shown; the report request adds that
		// entry's CatalogID.
		request(GetEndAssignmentReport, "评测卷报告", catalogs.get(position).CatalogID, EndAssignmentReportsEntity.class);
	}

	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		// A reply that arrives after detach is ignored, since there is no activity to toast or
		// launch from.
		if (!isAdded()) {
			return;
		}
		try {
			if (url.equals(GetEndAssignmentList)) {
				EndAssignmentListEntity entity = new Gson().fromJson(msg, EndAssignmentListEntity.class);
				// The list is cleared first, so a reply with no Catalogs shows the empty view
				// instead of stale rows.
				catalogs.clear();
				if (entity != null && entity.Catalogs != null) {
					catalogs.addAll(entity.Catalogs);
				}
				adapter.notifyDataSetChanged();
			} else if (url.equals(GetEndAssignmentReport)) {
				EndAssignmentReportsEntity entity = new Gson().fromJson(msg, EndAssignmentReportsEntity.class);
				Intent intent = new Intent(getActivity(), AssignmentMainActivity.class);
				intent.putExtra("index", 2);
				// The report and the optional school parameter travel as Serializable extras keyed
				// by their class's canonical name.
				intent.putExtra(EndAssignmentReportsEntity.class.getCanonicalName(), entity);
				// The host must be an AssignmentMainActivity; the parameter is forwarded only when
				// the host has one.
				SchoolParamEntity param = ((AssignmentMainActivity) getActivity()).getSchoolParamEntity();
				if (param != null) {
					intent.putExtra(SchoolParamEntity.class.getCanonicalName(), param);
				}
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any parse or launch exception is reported through onFailed as a data-parse-error
			// toast.
			onFailed(abstractNetRecevier, url, "数据解析错误");
		}
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		if (!isAdded()) {
			return;
		}
		Toast.makeText(getActivity(), msg == null ? "获取数据失败" : msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Left empty because this fragment's requests do not use the inherited handler.
	 */
	@Override
	protected void getDataSuccess(Message msg) {
	}

	@Override
	protected void getDatafailed(Message msg) {
	}
}
