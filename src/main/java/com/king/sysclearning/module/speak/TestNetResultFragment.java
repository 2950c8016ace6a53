/*
 * Displays one request's result from the fragment arguments: name, address, a success or failure
 * label, and the raw reply.
 */
package com.king.sysclearning.module.speak;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.util.HelperUtil;
import com.zenmerio.syslearning.R;

/**
 * 接口测试结果：接口名称、地址、成功或失败及返回内容。
 */
public class TestNetResultFragment extends SpeakModuleFragment {
	/**
	 * Argument keys; TestNetFragment writes its extras under these same names.
	 */
	public static final String NAME = "fuctionName";
	public static final String ADDRESS = "netAddress";
	public static final String SUCCESS = "success";
	public static final String RESULT = "result";

	@InV
	TextView tv_test_net_name;
	@InV
	TextView tv_test_net_address;
	@InV
	TextView tv_test_net_state;
	@InV
	TextView tv_test_net_result;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_test_net_result;
	}

	@Override
	protected void initView(View parentView, Bundle savedInstanceState) {
		super.initView(parentView, savedInstanceState);
		Bundle args = getArguments();
		// An empty Bundle makes every getString below return null, which initSetText shows as
		// empty text.
		if (args == null) {
			args = new Bundle();
		}
		HelperUtil.initSetText(tv_test_net_name, args.getString(NAME));
		HelperUtil.initSetText(tv_test_net_address, args.getString(ADDRESS));
		// containsKey separates a missing result from a failed one, since getBoolean returns false
		// for both.
		if (args.containsKey(SUCCESS)) {
			HelperUtil.initSetText(tv_test_net_state, args.getBoolean(SUCCESS) ? "请求成功" : "请求失败");
		} else {
			HelperUtil.initSetText(tv_test_net_state, "没有测试结果");
		}
		HelperUtil.initSetText(tv_test_net_result, args.getString(RESULT));
	}
}
