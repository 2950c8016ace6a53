/*
 * Two-step textbook picker that uses the single handler inherited from BaseFragment. initView
 * requests the edition list, and a tap on an edition requests its courses. A tap on a course
 * stores both choices in shared preferences and messages the host. Because both requests reply
 * through the same getDataSuccess, the function field records which request was sent last so the
 * reply can be routed to the right list.
 */
package com.king.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;
import com.peldevia.paypkg.network.HttpPostRequest;
import com.zenmerio.syslearning.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择教材：先选版本（GetEditionList），再选该版本的课本（GetCourseList）；
 * 选好后保存 CurrentEditionID/CurrentEditionName/CurrentCourseID/CurrentCourseName，并通知宿主 1048594
 */
public class AddCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView editionList;
	private ListView courseList;
	private TextView tips;
	/**
	 * Each entry is {id, name}; list positions match the rows of the adapter built from it.
	 */
	private List<String[]> editions = new ArrayList<>();
	private List<String[]> courses = new ArrayList<>();
	/**
	 * Endpoint of the latest request; getDataSuccess reads it to tell edition replies from course
	 * replies.
	 */
	private String function;
	/**
	 * Stays null until an edition is tapped, which blocks course taps before then.
	 */
	private String[] currEdition;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_add_course;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		editionList = (ListView) view.findViewById(R.id.lv_add_course_edition);
		courseList = (ListView) view.findViewById(R.id.lv_add_course_course);
		tips = (TextView) view.findViewById(R.id.tv_add_course_tips);
		editionList.setOnItemClickListener(this);
		courseList.setOnItemClickListener(this);
		getEditionList();
	}

	private void getEditionList() {
		DialogLoading.showDialog(activity, "");
		JsonObject data = new JsonObject();
		data.addProperty("AppID", Configure.AppID);
		function = Configure.GetEditionList;
		new HttpPostRequest(activity, function, data, handler, false);
	}

	private void getCourseList(String editionId) {
		DialogLoading.showDialog(activity, "");
		JsonObject data = new JsonObject();
		data.addProperty("AppID", Configure.AppID);
		data.addProperty("EditionID", editionId);
		function = Configure.GetCourseList;
		new HttpPostRequest(activity, function, data, handler, false);
	}

	/**
	 * 把 [{idKey, nameKey}] 解析成 {id, name} 列表
	 */
	private List<String[]> parse(String json, String idKey, String nameKey) throws Exception {
		List<String[]> list = new ArrayList<>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// optString gives an empty string for a missing key, so an incomplete item still
			// yields a row.
			list.add(new String[] { item.optString(idKey), item.optString(nameKey) });
		}
		return list;
	}

	private ArrayAdapter<String> names(List<String[]> list) {
		List<String> names = new ArrayList<>();
		for (String[] item : list) {
			names.add(item[1]);
		}
		// Only the names (index 1) are shown; the ids stay in the source list for lookup by
		// position.
		return new ArrayAdapter<>(activity, R.layout.item_add_course, R.id.tv_add_course_name, names);
	}

	@Override
	protected void getDataSuccess(Message msg) {
		DialogLoading.dismissDialog();
		try {
			if (Configure.GetEditionList.equals(function)) {
				// msg.obj is turned into a string, so a null obj becomes "null", fails JSONArray
				// parsing and ends in the catch with an error toast.
				editions = parse(msg.obj + "", "EditionID", "EditionName");
				editionList.setAdapter(names(editions));
				tips.setText("请选择教材版本");
			} else {
				courses = parse(msg.obj + "", "CourseID", "CourseName");
				courseList.setAdapter(names(courses));
				tips.setText("请选择课本");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast_Util.ToastString(activity, getString(R.string.getdata_error));
		}
	}

	@Override
	protected void getDatafailed(Message msg) {
		DialogLoading.dismissDialog();
		// A failure without a message falls back to the generic error string.
		Toast_Util.ToastString(activity, msg.obj == null ? getString(R.string.getdata_error) : msg.obj + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == editionList) {
			currEdition = editions.get(position);
			// The old courses are cleared at once, so rows from the previous edition cannot be
			// tapped while the new list loads.
			courseList.setAdapter(null);
			getCourseList(currEdition[0]);
		} else if (currEdition != null) {
			String[] course = courses.get(position);
			Utils.sharePreSave(activity, Configure.currEditionID, currEdition[0]);
			Utils.sharePreSave(activity, Configure.currEditionName, currEdition[1]);
			Utils.sharePreSave(activity, Configure.currCourseID, course[0]);
			Utils.sharePreSave(activity, Configure.currCourseName, course[1]);
			// The values are saved before the message is sent, so the host can read them when it
			// handles it.
			activity.getHandler().sendEmptyMessage(1048594);
		}
	}
}
