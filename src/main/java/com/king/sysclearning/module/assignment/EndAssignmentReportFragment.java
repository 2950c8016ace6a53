/*
 * Builds the report screen from the report object held by the host AssignmentMainActivity. toUI
 * turns each server question into a display entity with a numbered title, a rounded score string
 * and one entry per sub-item. The resulting list feeds EndAssignReportmentListAdapter.
 */
package com.king.sysclearning.module.assignment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.fragment.BaseFragment;
import com.king.sysclearning.module.assignment.entity.EndAssignmentReportsEntity;
import com.king.sysclearning.module.assignment.entity.EndAssignmentReportsUIEntity;
import com.king.sysclearning.module.util.HelperUtil;
import com.sz.syslearning.R;

import java.util.ArrayList;

/**
 * 评测卷报告：总分，以及每道题的得分和各小题的对错。
 */
public class EndAssignmentReportFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_end_assignment_report;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		AssignmentMainActivity host = (AssignmentMainActivity) getActivity();
		TextView name = (TextView) view.findViewById(R.id.tv_end_report_name);
		TextView total = (TextView) view.findViewById(R.id.tv_end_report_total);
		ListView listView = (ListView) view.findViewById(R.id.lv_end_report);
		listView.setEmptyView(view.findViewById(R.id.tv_end_report_empty));
		EndAssignmentReportsEntity entity = host.getEndAssignmentReportsEntity();
		ArrayList<EndAssignmentReportsUIEntity.EndAssignmentSubReportUIEntity> list = new ArrayList<EndAssignmentReportsUIEntity.EndAssignmentSubReportUIEntity>();
		// With no report the list stays empty, so the empty view shows and the name and total are
		// not set.
		if (entity != null) {
			HelperUtil.initSetText(name, entity.CatalogName);
			// Math.round on a float gives the nearest int, rounding halves up: 87.5 shows as 88
			// and 87.4 as 87.
			HelperUtil.initSetText(total, "总分：" + Math.round(entity.TotalScore));
			if (entity.Questions != null) {
				for (int i = 0; i < entity.Questions.size(); i++) {
					list.add(toUI(i, entity.Questions.get(i)));
				}
			}
		}
		listView.setAdapter(new EndAssignReportmentListAdapter(host, list));
	}

	private EndAssignmentReportsUIEntity.EndAssignmentSubReportUIEntity toUI(int index, EndAssignmentReportsEntity.EndAssignmentReportQuestion question) {
		EndAssignmentReportsUIEntity.EndAssignmentSubReportUIEntity ui = new EndAssignmentReportsUIEntity.EndAssignmentSubReportUIEntity();
		ui.questionType = question.QuestionType;
		// Titles are numbered from 1: index 0 with title "Read" becomes "1、Read", and a null title
		// leaves just "1、".
		ui.title = (index + 1) + "、" + (question.Title == null ? "" : question.Title);
		ui.score = "得分：" + Math.round(question.Score);
		// A question without Items gets an empty reportList, never null.
		if (question.Items != null) {
			for (EndAssignmentReportsEntity.EndAssignmentReportItem item : question.Items) {
				EndAssignmentReportsUIEntity.EndAssignmentSubSelectUIEntity select = new EndAssignmentReportsUIEntity.EndAssignmentSubSelectUIEntity();
				select.itemDesc = item.ItemDesc;
				// The 1/0 right flag is copied unchanged.
				select.BestIsRight = item.BestIsRight;
				ui.reportList.add(select);
			}
		}
		return ui;
	}

	@Override
	protected void getDataSuccess(Message msg) {
	}

	@Override
	protected void getDatafailed(Message msg) {
	}
}
