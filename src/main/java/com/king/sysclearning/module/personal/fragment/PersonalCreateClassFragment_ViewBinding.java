/*
 * Connects the fragment's create-class button to its onViewClicked handler through a debouncing
 * listener that filters repeated taps. The constructor fails if the button id is missing from the
 * view. unbind removes the listener, clears both references, and throws if called a second time.
 */
package com.king.sysclearning.module.personal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.syslearning.R;

public class PersonalCreateClassFragment_ViewBinding implements Unbinder {
  private PersonalCreateClassFragment target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View view2131296640;

  @UiThread
  public PersonalCreateClassFragment_ViewBinding(final PersonalCreateClassFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.persionl_creatcalss_btn, "method 'onViewClicked'");
    view2131296640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131296640.setOnClickListener(null);
    view2131296640 = null;
  }
}
