/*
 * Binds a PersonalSchoolActivity's views to its fields and connects their click handlers, then
 * undoes this on unbind. The constructor looks up each required view by id under a root view and
 * assigns it to the matching target field. It attaches debounced click listeners that send both
 * the back button and the right icon to the same target.onViewClicked(View). The binding holds the
 * target and the two clickable views between construction and unbind, and unbind may run only
 * once.
 */
package com.king.sysclearning.module.personal.activity;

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
import com.king.sysclearning.module.personal.weigets.SearchEditText;
import com.sz.syslearning.R;

public class PersonalSchoolActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings are already
   * gone, so a second unbind throws.
   */
  private PersonalSchoolActivity target;

  /**
   * The back button is kept so unbind can remove its listener.
   */
  private View view2131296623;

  private View view2131296631;

  @UiThread
  public PersonalSchoolActivity_ViewBinding(PersonalSchoolActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole window; the content
    // view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalSchoolActivity_ViewBinding(final PersonalSchoolActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description names both the field and the
    // method so the error says what needed the view.
    view = Utils.findRequiredView(source, R.id.ib_personal_center_back, "field 'ibPersonalCenterBack' and method 'onViewClicked'");
    target.ibPersonalCenterBack = Utils.castView(view, R.id.ib_personal_center_back, "field 'ibPersonalCenterBack'", ImageButton.class);
    view2131296623 = view;
    // Butter Knife's debouncing listener ignores a repeat click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPersonalCenterName = Utils.findRequiredViewAsType(source, R.id.tv_personal_center_name, "field 'tvPersonalCenterName'", TextView.class);
    target.topview = Utils.findRequiredViewAsType(source, R.id.topview, "field 'topview'", PercentRelativeLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", SearchEditText.class);
    target.lvPersonalCenterContent = Utils.findRequiredViewAsType(source, R.id.lv_personal_center_content, "field 'lvPersonalCenterContent'", RecyclerView.class);
    // icon_right is bound only for its click and has no field; both listeners pass the clicked
    // view, so onViewClicked can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.icon_right, "method 'onViewClicked'");
    view2131296631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalSchoolActivity target = this.target;
    // Stops a second unbind from clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibPersonalCenterBack = null;
    target.tvPersonalCenterName = null;
    target.topview = null;
    target.searchEdit = null;
    target.lvPersonalCenterContent = null;

    // Removing the listeners means the views no longer point back to the activity after unbinding.
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    view2131296631.setOnClickListener(null);
    view2131296631 = null;
  }
}
