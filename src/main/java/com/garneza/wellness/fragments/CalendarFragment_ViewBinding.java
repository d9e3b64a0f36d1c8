/*
 * Binds the calendar fragment's info and graph launcher views to its clickInfoLauncher and
 * clickGraphLauncher methods when built over the inflated layout, and detaches them in unbind,
 * which the fragment calls from onDestroyView.
 */
package com.garneza.wellness.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  private View infoLauncherView;

  private View graphLauncherView;

  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no info_launcher view; the string names the bound method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.info_launcher, "method 'clickInfoLauncher'");
    infoLauncherView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickInfoLauncher();
      }
    });
    view = Utils.findRequiredView(source, R.id.graph_launcher, "method 'clickGraphLauncher'");
    graphLauncherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickGraphLauncher();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here, so each binding is unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops their references to the fragment.
    infoLauncherView.setOnClickListener(null);
    infoLauncherView = null;
    graphLauncherView.setOnClickListener(null);
    graphLauncherView = null;
  }
}
