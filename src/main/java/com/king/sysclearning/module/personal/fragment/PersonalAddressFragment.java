/*
 * Shows one level of an address picker in a RecyclerView, where the level decides the header text.
 * initView reads the level and a parent address id from the fragment arguments, sets the header
 * and asks the presenter for that level's data. setList then installs a BaseViewAdapter that pairs
 * AddressBean items with SchoolViewHolder and AddressBackBean items with LocallViewHolder. Item
 * clicks go to the host PersonalAddressActivity, which either opens the next level or takes a
 * final choice. The Butter Knife binding is made in initView and released in onDestroyView.
 */
package com.king.sysclearning.module.personal.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.fragment.BaseFragment;
import com.king.sysclearning.module.personal.activity.PersonalAddressActivity;
import com.king.sysclearning.module.personal.adapter.BaseViewAdapter;
import com.king.sysclearning.module.personal.adapter.OnItemListener;
import com.king.sysclearning.module.personal.bean.AddressBackBean;
import com.king.sysclearning.module.personal.bean.AddressBean;
import com.king.sysclearning.module.personal.bean.PersonalBase;
import com.king.sysclearning.module.personal.contract.PersonalAddressContract;
import com.king.sysclearning.module.personal.holder.LocallViewHolder;
import com.king.sysclearning.module.personal.holder.SchoolViewHolder;
import com.king.sysclearning.module.personal.impl.PersonalAddressImpl;
import com.sz.syslearning.R;

import java.util.HashMap;
import java.util.List;

public class PersonalAddressFragment extends BaseFragment implements PersonalAddressContract.View,OnItemListener {


    /**
     * Kept so onDestroyView can release the views bound in initView.
     */
    Unbinder unbinder;
    @BindView(R.id.ib_personal_center_back)
    ImageButton ibPersonalCenterBack;
    @BindView(R.id.tv_personal_center_name)
    TextView tvPersonalCenterName;
    @BindView(R.id.topview)
    PercentRelativeLayout topview;
    @BindView(R.id.lv_personal_center_content)
    RecyclerView lvPersonalCenterContent;
    private int type;   //0:省
    /**
     * Passed together with type to the presenter's getDataList.
     */
    private String addressId;
    /**
     * Replaced each time getAdapter runs.
     */
    private BaseViewAdapter adapter;
    /**
     * Created lazily in getPresenter.
     */
    private PersonalAddressContract.Presenter mPresenter;

    /**
     * type and addressId go in the arguments, which a recreated fragment gets back; initView
     * reads them.
     */
    public static PersonalAddressFragment getInstance(int type,String addressId) {
        PersonalAddressFragment personalAddressFragment = new PersonalAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("addressId", addressId);
        personalAddressFragment.setArguments(bundle);
        return personalAddressFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_address;
    }

    @Override
    protected void getDataSuccess(Message msg) {

    }

    @Override
    protected void getDatafailed(Message msg) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // This assumes the fragment was built through getInstance; without arguments, getArguments
        // returns null and this line throws.
        type = getArguments().getInt("type");
        addressId = getArguments().getString("addressId");
        // Types 0, 1 and 2 get their own header text; any other value leaves the text from the
        // layout.
        switch (type){
            case 0:
                tvPersonalCenterName.setText("选择省份");
                break;
            case 1:
                tvPersonalCenterName.setText("选择地市");
                break;
            case 2:
                tvPersonalCenterName.setText("选择区县");
                break;
        }
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvPersonalCenterContent.setLayoutManager(linearLayoutManager);
        // The load starts after the layout manager is set, because a RecyclerView without one
        // displays nothing from the adapter that setList installs.
        getPresenter().getDataList(type,addressId);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.ib_personal_center_back)
    public void onViewClicked() {
        // At the first level, back closes the whole activity; deeper levels defer to the
        // activity's own back handling instead of finishing it.
        if(type==0) {
            getActivity().finish();
        }else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void setList(List<PersonalBase> list) {
        // Each call builds and installs a new adapter, so the whole list is replaced rather than
        // updated in place.
        lvPersonalCenterContent.setAdapter(getAdapter(list));
    }

    @Override
    public PersonalAddressContract.Presenter getPresenter() {
        if(mPresenter==null){
            mPresenter=new PersonalAddressImpl(this);
        }
        return mPresenter;
    }

    @Override
    public BaseViewAdapter getAdapter(List<PersonalBase> list) {
        // Pairs each list item class with a holder class and hands the map to BaseViewAdapter; an
        // item of any other class has no entry here.
        HashMap<Class, Class> rules = new HashMap<>();
        rules.put(AddressBean.class, SchoolViewHolder.class);
        rules.put(AddressBackBean.class, LocallViewHolder.class);
        adapter = new BaseViewAdapter(getActivity(), list, rules);
        // This fragment receives item clicks through its OnItemListener methods.
        adapter.setItemClickListener(this);
        return adapter;
    }


    @Override
    public void onItemClick(Object object) {
        if(object!=null){
            if(object instanceof AddressBean){
                 AddressBean addressBean=(AddressBean) object;
                 // The next level is one deeper than the current type: 0 gives 1, 1 gives 2 and 2
                 // gives 3. Any other type leaves selectType at 0.
                 int selectType=0;
                 String code=addressBean.getID();
                switch (type){
                    case 0:
                        selectType=1;
                        break;
                    case 1:
                        selectType=2;
                        break;
                    case 2:
                        selectType=3;
                        break;
                }
                // If the fragment is detached or hosted by another activity, the click is ignored.
                if(getActivity()!=null&& getActivity() instanceof PersonalAddressActivity){
                    PersonalAddressActivity personalAddressActivity=(PersonalAddressActivity) getActivity();
                    personalAddressActivity.openAddress(selectType,code,addressBean.getCodeName());
                }
            }else if(object instanceof  AddressBackBean){
                AddressBackBean addressBackBean=(AddressBackBean) object;
                if(getActivity()!=null&& getActivity() instanceof PersonalAddressActivity){
                    PersonalAddressActivity personalAddressActivity=(PersonalAddressActivity) getActivity();
                    // An AddressBackBean row opens no further level; the bean itself goes to the
                    // activity as the chosen location.
                    personalAddressActivity.selectLocal(addressBackBean);
                }
            }
        }
    }

    /**
     * Long clicks and child clicks are not handled.
     */
    @Override
    public void onItemLongClick(Object object) {

    }

    @Override
    public void onItemClick(Object object, int childIndex) {

    }
}
