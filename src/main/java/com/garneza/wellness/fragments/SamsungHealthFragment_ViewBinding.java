/*
 * Connects SamsungHealthFragment to the views of its layout. The constructor looks up each view by
 * id inside source, stores it in the matching field of the fragment, and attaches a click listener
 * to the preference label that calls the fragment's onClick. unbind reverses this: it sets every
 * bound field to null and removes the listener, and it may run only once. The fragment's fields
 * are null before the constructor runs and after unbind, so they must not be read then.
 * Construction throws if any id is missing from source or names a view of the wrong class, so the
 * layout and the fields must change together.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

/**
 * Each instance serves one fragment view. A new view needs a new binding, because unbind leaves
 * this object unusable.
 */
public class SamsungHealthFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and unbind uses that null to detect a second call.
   */
  private SamsungHealthFragment target;

  /**
   * Kept only so that unbind can detach the click listener from the same view it was set on.
   */
  private View viewPreferenceLabel;

  /**
   * source is the inflated root to search, and target receives the views. Each lookup searches
   * source and its descendants, so every id below must be present in that layout.
   */
  public SamsungHealthFragment_ViewBinding(final SamsungHealthFragment target, View source) {
    this.target = target;

    // Holds the label view between its lookup and the attaching of its listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view cannot
    // be cast to the requested class. The error names the field using the quoted text.
    target.textView_samsung_health_step_count = Utils.findRequiredViewAsType(source, R.id.txtViewStepData, "field 'textView_samsung_health_step_count'", TextView.class);
    target.textView_samsung_health_distance_label = Utils.findRequiredViewAsType(source, R.id.txtViewDistanceData_label, "field 'textView_samsung_health_distance_label'", TextView.class);
    target.textView_samsung_health_calories_label = Utils.findRequiredViewAsType(source, R.id.txtViewCaloriesData_label, "field 'textView_samsung_health_calories_label'", TextView.class);
    target.textView_samsung_health_distance_count = Utils.findRequiredViewAsType(source, R.id.txtViewDistanceData, "field 'textView_samsung_health_distance_count'", TextView.class);
    target.textView_samsung_health_calories_count = Utils.findRequiredViewAsType(source, R.id.txtViewCaloriesData, "field 'textView_samsung_health_calories_count'", TextView.class);
    target.textView_samsung_health_weight = Utils.findRequiredViewAsType(source, R.id.txtViewWeight, "field 'textView_samsung_health_weight'", TextView.class);
    target.textView_samsung_health_weight_label = Utils.findRequiredViewAsType(source, R.id.txtViewWeight_label, "field 'textView_samsung_health_weight_label'", TextView.class);
    // The containers are requested as LinearLayout, so the layout must declare them as
    // LinearLayout or a subclass, or the cast fails.
    target.layout_samsung_health_exercise = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_exercise, "field 'layout_samsung_health_exercise'", LinearLayout.class);
    target.layout_samsung_health_sleep = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_sleep, "field 'layout_samsung_health_sleep'", LinearLayout.class);
    target.textView_samsung_health_sleep_hours = Utils.findRequiredViewAsType(source, R.id.txtViewSleepHours, "field 'textView_samsung_health_sleep_hours'", TextView.class);
    target.textView_samsung_health_sleep_hours_label = Utils.findRequiredViewAsType(source, R.id.txtViewSleepHoursLabel, "field 'textView_samsung_health_sleep_hours_label'", TextView.class);
    target.textView_samsung_health_sleep_minutes = Utils.findRequiredViewAsType(source, R.id.txtViewSleepMinutes, "field 'textView_samsung_health_sleep_minutes'", TextView.class);
    target.textView_samsung_health_sleep_minutes_label = Utils.findRequiredViewAsType(source, R.id.txtViewSleepMinutesLabel, "field 'textView_samsung_health_sleep_minutes_label'", TextView.class);
    target.textView_samsung_health_sleep_total_string = Utils.findRequiredViewAsType(source, R.id.txtViewTotalTime, "field 'textView_samsung_health_sleep_total_string'", TextView.class);
    target.layout_samsung_health_distance = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_distance, "field 'layout_samsung_health_distance'", LinearLayout.class);
    target.layout_samsung_health_calories = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_calories, "field 'layout_samsung_health_calories'", LinearLayout.class);
    target.layout_samsung_health_weight = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_weight, "field 'layout_samsung_health_weight'", LinearLayout.class);
    // Each lookup takes the first view with that id found in source, so a repeated id in the
    // layout binds whichever copy comes first.
    target.textView_samsung_health_calories_title = Utils.findRequiredViewAsType(source, R.id.txtViewCaloriesDataTitle, "field 'textView_samsung_health_calories_title'", TextView.class);
    target.textView_samsung_health_distance_title = Utils.findRequiredViewAsType(source, R.id.txtViewDistanceDataTitle, "field 'textView_samsung_health_distance_title'", TextView.class);
    target.textView_samsung_health_water = Utils.findRequiredViewAsType(source, R.id.txtViewWater, "field 'textView_samsung_health_water'", TextView.class);
    target.textView_samsung_health_water_label = Utils.findRequiredViewAsType(source, R.id.txtViewWaterGlassesLabel, "field 'textView_samsung_health_water_label'", TextView.class);
    target.textView_samsung_health_water_amount = Utils.findRequiredViewAsType(source, R.id.txtViewWaterAmount, "field 'textView_samsung_health_water_amount'", TextView.class);
    target.layout_samsung_health_waterIntake = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_waterIntake, "field 'layout_samsung_health_waterIntake'", LinearLayout.class);
    // Each lookup is independent of the others, so fields can be added or removed anywhere in this
    // list. The first failing lookup stops the whole constructor.
    target.progressBar_loading = Utils.findRequiredViewAsType(source, R.id.progressBar_samsung_health, "field 'progressBar_loading'", ProgressBar.class);
    target.textView_samsung_health_water_amount_label = Utils.findRequiredViewAsType(source, R.id.txtViewWaterAmountLabel, "field 'textView_samsung_health_water_amount_label'", TextView.class);
    target.txtViewExerciseDistance_measurement = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDistance_measurement, "field 'txtViewExerciseDistance_measurement'", TextView.class);
    target.textView_samsung_health_exercise_calories = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseCalories, "field 'textView_samsung_health_exercise_calories'", TextView.class);
    target.textView_samsung_health_exercise_distance = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDistance, "field 'textView_samsung_health_exercise_distance'", TextView.class);
    target.textView_samsung_health_exercise_duration_hours = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDuration_Hours, "field 'textView_samsung_health_exercise_duration_hours'", TextView.class);
    target.textView_samsung_health_exercise_duration_minutes = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDuration_Minutes, "field 'textView_samsung_health_exercise_duration_minutes'", TextView.class);
    target.textView_samsung_health_exercise_duration_seconds = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDuration_Seconds, "field 'textView_samsung_health_exercise_duration_seconds'", TextView.class);
    target.textView_samsung_health_exercise_duration_hours_label = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDuration_Hours_label, "field 'textView_samsung_health_exercise_duration_hours_label'", TextView.class);
    target.textView_samsung_health_exercise_duration_minutes_label = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDuration_Minutes_label, "field 'textView_samsung_health_exercise_duration_minutes_label'", TextView.class);
    target.textView_samsung_health_exercise_duration_seconds_label = Utils.findRequiredViewAsType(source, R.id.txtViewExerciseDuration_Seconds_label, "field 'textView_samsung_health_exercise_duration_seconds_label'", TextView.class);
    target.layout_samsung_health_exercise_bottom = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_exercise_bottom, "field 'layout_samsung_health_exercise_bottom'", LinearLayout.class);
    target.layout_samsung_health_nutrition_bottom = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_nutrition_bottom, "field 'layout_samsung_health_nutrition_bottom'", LinearLayout.class);
    target.layout_samsung_health_nutrition = Utils.findRequiredViewAsType(source, R.id.layout_samsung_health_nutrition, "field 'layout_samsung_health_nutrition'", LinearLayout.class);
    target.textView_samsung_health_nutrition_calories = Utils.findRequiredViewAsType(source, R.id.txtViewNutritionTotalCalories, "field 'textView_samsung_health_nutrition_calories'", TextView.class);
    target.textView_samsung_health_nutrition_carbohydrate = Utils.findRequiredViewAsType(source, R.id.txtViewNutritionCarbohydrate, "field 'textView_samsung_health_nutrition_carbohydrate'", TextView.class);
    target.textView_samsung_health_nutrition_fat = Utils.findRequiredViewAsType(source, R.id.txtViewNutritionFat, "field 'textView_samsung_health_nutrition_fat'", TextView.class);
    target.textView_samsung_health_nutrition_protein = Utils.findRequiredViewAsType(source, R.id.txtViewNutritionProtein, "field 'textView_samsung_health_nutrition_protein'", TextView.class);
    // The dividers are found with findRequiredView, which checks only that the view exists and not
    // its class, so any View is accepted.
    target.divider_waterIntake = Utils.findRequiredView(source, R.id.divider_waterIntake, "field 'divider_waterIntake'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider_weight = Utils.findRequiredView(source, R.id.divider_weight, "field 'divider_weight'");
    target.divider_exercise = Utils.findRequiredView(source, R.id.divider_exercise, "field 'divider_exercise'");
    target.divider_nutrition = Utils.findRequiredView(source, R.id.divider_nutrition, "field 'divider_nutrition'");
    // The quoted text names the click method rather than a field, so a missing label reports
    // onClick in the error.
    view = Utils.findRequiredView(source, R.id.txtView_samsung_health_preference_label, "method 'onClick'");
    viewPreferenceLabel = view;
    // DebouncingOnClickListener passes a click on to doClick only when no earlier click is still
    // being debounced, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // This uses target as captured from the final constructor parameter, not the field. It
        // therefore still reaches the fragment after unbind nulls this.target, which is why unbind
        // also removes the listener.
        target.onClick();
      }
    });
  }

  /**
   * May be called at most once per binding.
   */
  @Override
  public void unbind() {
    // Read into a local because the field is cleared before the fragment's fields are.
    SamsungHealthFragment target = this.target;
    // Reached on a second unbind, because the first call left this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so if a later step fails the binding still counts as unbound, and a retry
    // throws rather than repeating the work.
    this.target = null;

    // Nulling these fields means the fragment no longer holds the old view tree. Any use of them
    // after this point throws NullPointerException.
    target.textView_samsung_health_step_count = null;
    target.textView_samsung_health_distance_label = null;
    target.textView_samsung_health_calories_label = null;
    target.textView_samsung_health_distance_count = null;
    target.textView_samsung_health_calories_count = null;
    target.textView_samsung_health_weight = null;
    target.textView_samsung_health_weight_label = null;
    target.layout_samsung_health_exercise = null;
    target.layout_samsung_health_sleep = null;
    target.textView_samsung_health_sleep_hours = null;
    target.textView_samsung_health_sleep_hours_label = null;
    target.textView_samsung_health_sleep_minutes = null;
    target.textView_samsung_health_sleep_minutes_label = null;
    target.textView_samsung_health_sleep_total_string = null;
    target.layout_samsung_health_distance = null;
    target.layout_samsung_health_calories = null;
    target.layout_samsung_health_weight = null;
    target.textView_samsung_health_calories_title = null;
    target.textView_samsung_health_distance_title = null;
    target.textView_samsung_health_water = null;
    target.textView_samsung_health_water_label = null;
    target.textView_samsung_health_water_amount = null;
    target.layout_samsung_health_waterIntake = null;
    // Every field set in the constructor is cleared here in the same order. A field added there
    // must be added here as well.
    target.progressBar_loading = null;
    target.textView_samsung_health_water_amount_label = null;
    target.txtViewExerciseDistance_measurement = null;
    target.textView_samsung_health_exercise_calories = null;
    target.textView_samsung_health_exercise_distance = null;
    target.textView_samsung_health_exercise_duration_hours = null;
    target.textView_samsung_health_exercise_duration_minutes = null;
    target.textView_samsung_health_exercise_duration_seconds = null;
    target.textView_samsung_health_exercise_duration_hours_label = null;
    target.textView_samsung_health_exercise_duration_minutes_label = null;
    target.textView_samsung_health_exercise_duration_seconds_label = null;
    target.layout_samsung_health_exercise_bottom = null;
    target.layout_samsung_health_nutrition_bottom = null;
    target.layout_samsung_health_nutrition = null;
    target.textView_samsung_health_nutrition_calories = null;
    target.textView_samsung_health_nutrition_carbohydrate = null;
    target.textView_samsung_health_nutrition_fat = null;
    target.textView_samsung_health_nutrition_protein = null;
    target.divider_waterIntake = null;
    target.divider = null;
    target.divider_weight = null;
    target.divider_exercise = null;
    target.divider_nutrition = null;

    // The listener is removed last, through the view kept in viewPreferenceLabel, since the
    // fragment has no field for that label.
    viewPreferenceLabel.setOnClickListener(null);
    viewPreferenceLabel = null;
  }
}
