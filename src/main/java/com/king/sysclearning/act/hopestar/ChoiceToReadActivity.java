/*
 * Shows either one contest article or the contest scores in a title TextView and a content
 * TextView, chosen by the int extra "index". A value of 3 reads an EssayDetailEntity extra. Any
 * other value, including the default 2, reads a list of EssayResultEntity. Both extras are keyed
 * by the entity's canonical class name. The back key simply finishes the page.
 */
package com.king.sysclearning.act.hopestar;

import android.os.Handler;
import android.widget.TextView;

import com.king.sysclearning.act.hopestar.entity.EssayDetailEntity;
import com.king.sysclearning.act.hopestar.entity.EssayResultEntity;
import com.king.sysclearning.activity.BaseActivity;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/**
 * 阅读比赛页：index 2 显示交卷后的成绩，index 3 显示选中的文章。
 */
public class ChoiceToReadActivity extends BaseActivity {
	private TextView tv_title, tv_content;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_choice_to_read;
	}

	@Override
	protected void createHandler() {
		handler = new Handler();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		if (getIntent().getIntExtra("index", 2) == 3) {
			EssayDetailEntity essay = (EssayDetailEntity) getIntent().getSerializableExtra(EssayDetailEntity.class.getCanonicalName());
			// If the article extra is missing, both views keep their layout text.
			if (essay != null) {
				tv_title.setText(essay.Title);
				tv_content.setText(essay.Content);
			}
		} else {
			tv_title.setText("比赛成绩");
			ArrayList<EssayResultEntity> results = (ArrayList<EssayResultEntity>) getIntent().getSerializableExtra(EssayResultEntity.class.getCanonicalName());
			StringBuilder sb = new StringBuilder();
			if (results != null) {
				for (EssayResultEntity r : results) {
					// Each result becomes one line; for example, Title "A" with Score "90" gives
					// "A：90分". The trim below drops the final newline.
					sb.append(r.Title).append("：").append(r.Score).append("分\n");
				}
			}
			// A missing or empty list shows the no-score text instead of a blank view.
			tv_content.setText(sb.length() == 0 ? "暂无成绩" : sb.toString().trim());
		}
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}
}
