/*
 * Base class for module fragments. It keeps the Activity it is attached to in rootActivity. When
 * the view is built, it hands itself, the root view and the R.id class to HelperUtil.injectView,
 * which fills the InV-annotated fields of subclasses.
 */
package com.king.sysclearning.module;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.king.sysclearning.fragment.BaseFragment;
import com.king.sysclearning.module.util.HelperUtil;
import com.zenmerio.syslearning.R;

public abstract class SpeakModuleFragment extends BaseFragment
{

	public Activity rootActivity;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		rootActivity = activity;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void initView(View parentView, Bundle savedInstanceState)
	{
		// Subclasses call this before they touch their InV fields, as OrderListFragment and
		// UseConcusFragment do.
		HelperUtil.injectView(this, parentView, R.id.class);
	}

	@Override
	protected void getDataSuccess(Message msg)
	{

	}

	@Override
	protected void getDatafailed(Message msg)
	{

	}

}
