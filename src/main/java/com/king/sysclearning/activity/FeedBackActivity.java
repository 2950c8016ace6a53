/*
 * Feedback form built on BaseActivity. Submit trims the text, rejects empty input, then posts
 * UserID, AppID and the content to AddUserFeedback with the activity's handler as the target. On
 * code 1048577 the handler thanks the user and closes the page. On the three other codes it toasts
 * msg.obj, or a fallback text, and keeps the page open so the text can be sent again. Both the
 * title-bar button and the back key close the page.
 */
package com.king.sysclearning.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.Toast_Util;
import com.zenmerio.syslearning.R;

/**
 * 意见反馈：提交到 AddUserFeedback，成功后关闭
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText content;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1048577:
					Toast_Util.ToastString(mContext, "感谢您的反馈");
					finish();
					break;
				case 1048578:
				case 1048579:
				case 1048580:
					Toast_Util.ToastString(mContext, msg.obj != null ? msg.obj + "" : "提交失败，请重试~");
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_account_manager_title)).setText(R.string.feedback_title);
		content = (EditText) findViewById(R.id.et_feedback_content);
		findViewById(R.id.ib_account_manager_back).setOnClickListener(this);
		findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_account_manager_back:
			onKeyCaccel();
			break;
		case R.id.btn_feedback_submit: {
			String text = content.getText().toString().trim();
			// Whitespace-only input trims to "" and is rejected here without any request.
			if (text.equals("")) {
				Toast_Util.ToastString(mContext, "反馈内容不能为空");
				break;
			}
			JsonObject data = new JsonObject();
			data.addProperty("UserID", Utils.sharePreGet(mContext, "UserID"));
			data.addProperty("AppID", Configure.AppID);
			data.addProperty("Content", text);
			// Each tap that passes the check posts a new request.
			new HttpPostRequest(mContext, Configure.AddUserFeedback, data, handler, true);
		}
			break;
		}
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}
}
