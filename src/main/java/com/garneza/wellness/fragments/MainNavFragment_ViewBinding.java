/*
 * Binds a MainNavFragment to its layout: the constructor looks up the view pager and tab layout by
 * id and stores them in the fragment's fields. unbind, allowed once, sets both fields back to
 * null; a second call throws IllegalStateException. No click listeners are bound here, so unbind
 * has nothing else to release.
 */
package com.garneza.wellness.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garneza.wellness.R;
import com.google.android.material.tabs.TabLayout;

public class MainNavFragment_ViewBinding implements Unbinder {
  private MainNavFragment target;

  public MainNavFragment_ViewBinding(MainNavFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    MainNavFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSlidingTabLayout = null;
  }
}
