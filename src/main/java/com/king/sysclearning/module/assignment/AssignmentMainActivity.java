/*
 * Hosts one of two assignment screens, chosen by the "index" extra. With index 1 it shows the
 * end-assignment list, titled from SchoolParamEntity.ModuleName when present. With index 2 it
 * hides the top bar and shows the report fragment. The entities taken from the intent are exposed
 * through getters for the hosted fragments. The back button, and the cancel key through
 * onKeyCaccel, return to MainActivity on its MainFragment page and close this screen. The debug
 * button flips the shared Configure.isEDebug flag.
 */
package com.king.sysclearning.module.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.activity.BaseFragmentActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.fragment.MainFragment;
import com.king.sysclearning.module.assignment.entity.EndAssignmentReportsEntity;
import com.king.sysclearning.module.assignment.entity.SchoolParamEntity;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.module.util.HelperUtil;
import com.sz.syslearning.R;

public class AssignmentMainActivity extends BaseFragmentActivity implements  View.OnClickListener {
    Button edebug;
    PercentRelativeLayout prl_account_manager_top_bar;
    private TextView title;
    ImageButton ib_manager;

    EndAssignmentReportsEntity endAssignmentReportsEntity;
    TextView tv_manager;
    private ImageButton ib_account_manager_back;

    SchoolParamEntity schoolParamEntity;

    /**
     * initParams overwrites this with the intent's "index", defaulting to 2 when the extra is
     * missing. The initializer of 1 therefore does not pick the screen once initParams has run.
     */
    public int indexId=1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuction_school;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.prl_account_manager_fragment;
    }

    @Override
    protected void initParams() {
        indexId=getIntent().getIntExtra("index", 2);
        // Null when the extra is absent. onCreate checks for null before reading ModuleName.
        schoolParamEntity=(SchoolParamEntity)getIntent().getSerializableExtra(SchoolParamEntity.class.getCanonicalName());

        // Stored without a null check. Hosted fragments read it through
        // getEndAssignmentReportsEntity.
        endAssignmentReportsEntity=(EndAssignmentReportsEntity)getIntent().getSerializableExtra(EndAssignmentReportsEntity.class.getCanonicalName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads indexId, title and the top bar, which are set only in initParams and initView, so
        // both must have run by the time super.onCreate returns. Index values other than 1 and 2
        // switch in no fragment.
        if (indexId==1){
            EndAssignmentListFragment endAssignmentListFragment=new EndAssignmentListFragment();
            switchFragment(endAssignmentListFragment);
            // A fixed title is set first and is replaced by ModuleName only when a
            // SchoolParamEntity came with the intent.
            HelperUtil.initSetText(title,"评测卷");
            if (schoolParamEntity!=null){
                HelperUtil.initSetText(title,schoolParamEntity.ModuleName);
            }
        }else if (indexId==2){
            // Report mode hides the bar and makes the title invisible. The title text is still set
            // below.
            prl_account_manager_top_bar.setVisibility(View.GONE);
            title.setVisibility(View.INVISIBLE);
            EndAssignmentReportFragment endAssignmentReportFragment=new EndAssignmentReportFragment();
            switchFragment(endAssignmentReportFragment);
            HelperUtil.initSetText(title,"评测卷报告");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the label from the shared flag each time the screen resumes, so it matches the
        // flag's current value.
        if (Configure.isEDebug){
            edebug.setText("关闭调试");
        }else{
            edebug.setText("启动调试");
        }

        super.onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initView() {
        tv_manager= (TextView) findViewById(R.id.tv_manage);
        ib_manager= (ImageButton) findViewById(R.id.ib_manage);
        prl_account_manager_top_bar= (PercentRelativeLayout) findViewById(R.id.prl_account_manager_top_bar);
        title = (TextView) findViewById(R.id.tv_account_manager_title);
        ib_account_manager_back = (ImageButton) findViewById(R.id.ib_account_manager_back);

        edebug = (Button) findViewById(R.id.edebug);
        edebug.setOnClickListener(this);
        ib_account_manager_back.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
        ib_manager.setOnClickListener(this);
        // The debug button keeps its click listener but starts invisible.
        edebug.setVisibility(View.INVISIBLE);
    }

    @Override
    protected  void onKeyCaccel(){
        // Routes the cancel key through the same back handling as the on-screen button.
        ib_account_manager_back.performClick();
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void createHandler() {
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.edebug:
                // Flips a static flag shared across the app, then updates the label to match the
                // new state.
                Configure.isEDebug=!Configure.isEDebug;
                if (Configure.isEDebug){
                    edebug.setText("关闭调试");
                }else{
                    edebug.setText("启动调试");
                }
                break;
            case R.id.ib_account_manager_back: {
                // Sends "FragmentPage" set to MainFragment's simple name so MainActivity can pick
                // its page, then finishes this activity.
                Intent intent=new Intent();
                intent.setClass(this,MainActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("FragmentPage",MainFragment.class.getSimpleName());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            break;
            default:
                break;

        }

    }

    /**
     * May return null when the intent carried no SchoolParamEntity.
     */
    public SchoolParamEntity getSchoolParamEntity() {
        return schoolParamEntity;
    }

    public EndAssignmentReportsEntity getEndAssignmentReportsEntity() {
        return endAssignmentReportsEntity;
    }

}
