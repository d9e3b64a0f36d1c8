/*
 * Finds the activity's drag list and refresh layout by id in a source view and stores them in the
 * activity's fields; unbind clears them again.
 */
package com.garneza.wellness.preferences;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garneza.wellness.R;
import com.woxthebox.draglistview.DragListView;

public class MedicationsPreferenceActivity_ViewBinding implements Unbinder {
  private MedicationsPreferenceActivity target;

  public MedicationsPreferenceActivity_ViewBinding(MedicationsPreferenceActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MedicationsPreferenceActivity_ViewBinding(MedicationsPreferenceActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, naming the field in
    // its message.
    target.mDragListView = Utils.findRequiredViewAsType(source, R.id.medication_list_view, "field 'mDragListView'", DragListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", MySwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MedicationsPreferenceActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragListView = null;
    target.mRefreshLayout = null;
  }
}
