/*
 * Forwards patronage, free-upgrade and app-rating actions to PreferencesUtil, passing along the
 * Context given at construction, and keeps no other state.
 */
package com.garneza.wellness.services;

import android.content.Context;

import com.garneza.wellness.util.PreferencesUtil;

import java.util.Date;

public class SupportFragmentService {

  private Context context;

  public SupportFragmentService(Context context) {
    this.context = context;
  }

  public boolean canMakePatron() {
    return PreferencesUtil.canAddToPatronage(this.context);
  }

  // Returns the date of patronage
  public Date makePatron(int currentYear, int yearPurchased) {
    // Both years pass through unchanged, with no checks here.
    return PreferencesUtil.addToPatronage(this.context, currentYear, yearPurchased);
  }

  public boolean canFreeUpgrade() {
    return PreferencesUtil.canFreeUpgrade(this.context);
  }

  public void rateApp() {
    PreferencesUtil.rateApp(this.context);
  }
}
