/*
 * Binds the four view fields of HealthTrackerPreference.ViewHolder to views in a row layout and
 * clears them again on unbind. The constructor resolves each id inside source. unbind may run
 * once; a second call throws IllegalStateException.
 */
package com.garneza.wellness.preferences;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class HealthTrackerPreference$ViewHolder_ViewBinding implements Unbinder {
  private HealthTrackerPreference.ViewHolder target;

  public HealthTrackerPreference$ViewHolder_ViewBinding(HealthTrackerPreference.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife throws if a required id is missing or has the wrong type; the quoted field name
    // is used in that error message.
    target.healthTrackerName = Utils.findRequiredViewAsType(source, R.id.healthTrackerName, "field 'healthTrackerName'", TextView.class);
    target.healthTrackerIconImage = Utils.findRequiredViewAsType(source, R.id.healthTrackerIconImage, "field 'healthTrackerIconImage'", ImageView.class);
    target.healthTrackerConnectButton = Utils.findRequiredViewAsType(source, R.id.healthTrackerConnectButton, "field 'healthTrackerConnectButton'", Button.class);
    target.healthTrackerConfigureImage = Utils.findRequiredViewAsType(source, R.id.healthTrackerConfigureImage, "field 'healthTrackerConfigureImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    HealthTrackerPreference.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before the fields are nulled.
    this.target = null;

    target.healthTrackerName = null;
    target.healthTrackerIconImage = null;
    target.healthTrackerConnectButton = null;
    target.healthTrackerConfigureImage = null;
  }
}
