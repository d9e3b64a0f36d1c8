/*
 * Looks up the activity's drag list and refresh layout by id in a root view, assigns them to its
 * fields, and clears them again on unbind.
 */
package com.garneza.wellness.preferences;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garneza.wellness.R;
import com.woxthebox.draglistview.DragListView;

public class TrackingPointsPreferenceActivity_ViewBinding implements Unbinder {
  private TrackingPointsPreferenceActivity target;

  public TrackingPointsPreferenceActivity_ViewBinding(TrackingPointsPreferenceActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TrackingPointsPreferenceActivity_ViewBinding(TrackingPointsPreferenceActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or has the wrong type; the quoted text names the field in
    // that error.
    target.mDragListView = Utils.findRequiredViewAsType(source, R.id.tracking_points_list_view, "field 'mDragListView'", DragListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_tp, "field 'mRefreshLayout'", MySwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TrackingPointsPreferenceActivity target = this.target;
    // target is nulled first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragListView = null;
    target.mRefreshLayout = null;
  }
}
