/*
 * Links PersonalAddressFragment's fields to views under a given root view and sends back-button
 * clicks to the fragment's no-argument onViewClicked(). unbind clears the fields and the listener.
 * Only a constructor with an explicit root is provided, since the fragment binds against the view
 * passed to initView.
 */
package com.king.sysclearning.module.personal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.king.percent.support.PercentRelativeLayout;
import com.sz.syslearning.R;

public class PersonalAddressFragment_ViewBinding implements Unbinder {
  private PersonalAddressFragment target;

  /**
   * The back button is kept so unbind can remove its listener.
   */
  private View view2131296623;

  @UiThread
  public PersonalAddressFragment_ViewBinding(final PersonalAddressFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the message names the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.ib_personal_center_back, "field 'ibPersonalCenterBack' and method 'onViewClicked'");
    target.ibPersonalCenterBack = Utils.castView(view, R.id.ib_personal_center_back, "field 'ibPersonalCenterBack'", ImageButton.class);
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onViewClicked, which matches the fragment's handler signature.
        target.onViewClicked();
      }
    });
    target.tvPersonalCenterName = Utils.findRequiredViewAsType(source, R.id.tv_personal_center_name, "field 'tvPersonalCenterName'", TextView.class);
    target.topview = Utils.findRequiredViewAsType(source, R.id.topview, "field 'topview'", PercentRelativeLayout.class);
    // findRequiredViewAsType also checks the view's type and throws if it does not match
    // RecyclerView.
    target.lvPersonalCenterContent = Utils.findRequiredViewAsType(source, R.id.lv_personal_center_content, "field 'lvPersonalCenterContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalAddressFragment target = this.target;
    // Unbinding twice throws; the fragment unbinds once in each onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibPersonalCenterBack = null;
    target.tvPersonalCenterName = null;
    target.topview = null;
    target.lvPersonalCenterContent = null;

    // Clearing the listener stops the button from holding a reference to the fragment.
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
  }
}
