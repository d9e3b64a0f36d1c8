/*
 * Binds ResourcesFragment's four view fields to its layout and routes therapy-button taps to
 * clickTherapyButton. Only the therapy button gets a listener and is kept for unbind; the list and
 * two text views are just looked up and cast. unbind works once, nulling the fields and detaching
 * the listener, and a second call throws.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class ResourcesFragment_ViewBinding implements Unbinder {
  private ResourcesFragment target;

  private View therapyButtonView;

  public ResourcesFragment_ViewBinding(final ResourcesFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the layout or the view has the wrong type.
    target.mResourcesListView = Utils.findRequiredViewAsType(source, R.id.resources_list_view, "field 'mResourcesListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.therapy_button, "field 'mTherapyButton' and method 'clickTherapyButton'");
    target.mTherapyButton = Utils.castView(view, R.id.therapy_button, "field 'mTherapyButton'", LinearLayout.class);
    therapyButtonView = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap opens the link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTherapyButton(clicked);
      }
    });
    target.mButtonText1 = Utils.findRequiredViewAsType(source, R.id.therapy_button_text1, "field 'mButtonText1'", TextView.class);
    target.mButtonText2 = Utils.findRequiredViewAsType(source, R.id.therapy_button_text2, "field 'mButtonText2'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourcesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind is detected by the check above.
    this.target = null;

    target.mResourcesListView = null;
    target.mTherapyButton = null;
    target.mButtonText1 = null;
    target.mButtonText2 = null;

    // Detaching the listener drops the button's reference to the fragment.
    therapyButtonView.setOnClickListener(null);
    therapyButtonView = null;
  }
}
