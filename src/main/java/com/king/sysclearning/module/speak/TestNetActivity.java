/*
 * Hosts a single fragment chosen by the Intent's "index" extra: 1, or no extra, shows
 * TestNetFragment, 2 shows TestNetResultFragment, and any other value shows none. The chosen
 * fragment receives the Intent extras as its arguments. indexId is read in initFragment, so the
 * choice takes effect only if that hook runs during super.onCreate; otherwise indexId stays 1.
 */
package com.king.sysclearning.module.speak;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.sysclearning.activity.BaseFragmentActivity;
import com.zenmerio.syslearning.R;

public class TestNetActivity extends BaseFragmentActivity implements View.OnClickListener 
{
	private ImageButton back;
	private TextView title;
	public int indexId=1;
	@Override
	protected int getContentViewId() {
        return R.layout.activity_test_net;
    }
	@Override
    protected int getFragmentContentId() {
        return R.id.prl_account_manager_fragment;
    }
	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		back=(ImageButton) findViewById(R.id.ib_account_manager_back);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		back.setOnClickListener(this);
	}
	@Override
	protected void initFragment() 
	{
		initIndex();
	}
	@Override
	protected void createHandler() 
	{
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(indexId==1){
			
			TestNetFragment fnf = new TestNetFragment();
	        Bundle extras = getIntent().getExtras();
	        fnf.setArguments(extras);
	        switchFragment(fnf);
		}else if(indexId==2){
			TestNetResultFragment fnf = new TestNetResultFragment();
			Bundle extras = getIntent().getExtras();
			fnf.setArguments(extras);
			switchFragment(fnf);
		}
	}
	@Override
	protected void onKeyCaccel() {
		// The cancel-key hook reuses the back button's click, so both paths finish the page.
		back.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_account_manager_back)
		{
			finish();
		}
	}
	private void  initIndex() {
		indexId=getIntent().getIntExtra("index", 1);
	}
}
