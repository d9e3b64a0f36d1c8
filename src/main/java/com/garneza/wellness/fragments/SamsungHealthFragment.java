/*
 * Shows a dashboard of Samsung Health readings (steps, distance, calories, sleep, weight,
 * exercise, nutrition and water intake) and keeps it in step with the user's preferences.
 * onCreateView binds the views, creates the presenter and applies the check box visibility;
 * onActivityCreated then loads the default SharedPreferences, builds the HealthDataStore with the
 * connection listener and runs showErrorOrPermission, which either shows a stored error or
 * connects. Once connected, and with permission, SamsungHealthUtil.start feeds mListener, whose
 * onChanged pushes every reading into the private update methods; the view contract's set*
 * overrides reach the same methods. Each card reads two boolean keys from the shared static
 * preferences: a "com.samsung.health.*" permission flag and a "check_box_preference_*" display
 * toggle.
 */
package com.garneza.wellness.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.preferences.SamsungHealthPreference;
import com.garneza.wellness.presenters.SamsungHealthFragmentPresenter;
import com.garneza.wellness.services.SamsungHealthFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.SamsungHealthPermissionUtil;
import com.garneza.wellness.util.SamsungHealthUtil;
import com.garneza.wellness.views.SamsungHealthFragmentView;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Every card follows the same pattern: a permission flag of false turns the value view into a
 * tap-to-request prompt, an unchecked box hides the card, a zero reading shows a small
 * left-shifted "0", and any other value shows the formatted reading at 22sp.
 */
public class SamsungHealthFragment extends Fragment implements
  SamsungHealthFragmentView
{
   /**
    * Created in onCreateView. Every update method returns early while it is null, so readings that
    * arrive before the view exists change nothing.
    */
   private SamsungHealthFragmentPresenter presenter;
   /**
    * Built in onActivityCreated and connected from showErrorOrPermission and onDisconnected.
    * onDestroyView disconnects it, and the permission click listeners pass it to the permission
    * request.
    */
   private HealthDataStore mStore;
   /**
    * Returned by ButterKnife.bind and released in onDestroyView. Releasing it nulls the bound
    * fields, which is why the update methods check those fields for null.
    */
   private Unbinder unbinder;
   /**
    * Static, so every instance of this fragment shares it. Several methods reload it lazily when
    * it is null, but the water, exercise, nutrition, sleep and step setters read it directly and
    * rely on an earlier assignment.
    */
   private static SharedPreferences preferences;


   /**
    * Besides the step count, this view carries the stored error message and the steps permission
    * prompt.
    */
   @BindView(R.id.txtViewStepData)
   TextView textView_samsung_health_step_count;
   @BindView(R.id.txtViewDistanceData_label)
   TextView textView_samsung_health_distance_label;
   @BindView(R.id.txtViewCaloriesData_label)
   TextView textView_samsung_health_calories_label;


   @BindView(R.id.txtViewDistanceData)
   TextView textView_samsung_health_distance_count;
   @BindView(R.id.txtViewCaloriesData)
   TextView textView_samsung_health_calories_count;
   @BindView(R.id.txtViewWeight)
   TextView textView_samsung_health_weight;
   @BindView(R.id.txtViewWeight_label)
   TextView textView_samsung_health_weight_label;


   /**
    * The exercise card shows calories in its top row; layout_samsung_health_exercise_bottom holds
    * the duration and distance rows and is hidden while calories are zero.
    */
   @BindView(R.id.layout_samsung_health_exercise)
   LinearLayout layout_samsung_health_exercise;
   @BindView(R.id.layout_samsung_health_sleep)
   LinearLayout layout_samsung_health_sleep;
   @BindView(R.id.txtViewSleepHours)
   TextView textView_samsung_health_sleep_hours;
   @BindView(R.id.txtViewSleepHoursLabel)
   TextView textView_samsung_health_sleep_hours_label;
   @BindView(R.id.txtViewSleepMinutes)
   TextView textView_samsung_health_sleep_minutes;
   @BindView(R.id.txtViewSleepMinutesLabel)
   TextView textView_samsung_health_sleep_minutes_label;
   @BindView(R.id.txtViewTotalTime)
   TextView textView_samsung_health_sleep_total_string;
   @BindView(R.id.layout_samsung_health_distance)
   LinearLayout layout_samsung_health_distance;
   @BindView(R.id.layout_samsung_health_calories)
   LinearLayout layout_samsung_health_calories;
   @BindView(R.id.layout_samsung_health_weight)
   LinearLayout layout_samsung_health_weight;
   @BindView(R.id.txtViewCaloriesDataTitle)
   TextView textView_samsung_health_calories_title;
   @BindView(R.id.txtViewDistanceDataTitle)
   TextView textView_samsung_health_distance_title;
   @BindView(R.id.txtViewWater)
   TextView textView_samsung_health_water;
   @BindView(R.id.txtViewWaterGlassesLabel)
   TextView textView_samsung_health_water_label;
   @BindView(R.id.txtViewWaterAmount)
   TextView textView_samsung_health_water_amount;
   @BindView(R.id.layout_samsung_health_waterIntake)
   LinearLayout layout_samsung_health_waterIntake;
   @BindView(R.id.progressBar_samsung_health)
   ProgressBar progressBar_loading;
   @BindView(R.id.txtViewWaterAmountLabel)
   TextView textView_samsung_health_water_amount_label;
   /**
    * Unit label for the exercise distance, switched between the miles and kilometers strings each
    * time a nonzero exercise reading is drawn.
    */
   @BindView(R.id.txtViewExerciseDistance_measurement)
   TextView  txtViewExerciseDistance_measurement;
   @BindView(R.id.txtViewExerciseCalories)
   TextView textView_samsung_health_exercise_calories;
   @BindView(R.id.txtViewExerciseDistance)
   TextView textView_samsung_health_exercise_distance;
   @BindView(R.id.txtViewExerciseDuration_Hours)
   TextView textView_samsung_health_exercise_duration_hours;
   @BindView(R.id.txtViewExerciseDuration_Minutes)
   TextView textView_samsung_health_exercise_duration_minutes;
   @BindView(R.id.txtViewExerciseDuration_Seconds)
   TextView textView_samsung_health_exercise_duration_seconds;
   @BindView(R.id.txtViewExerciseDuration_Hours_label)
   TextView textView_samsung_health_exercise_duration_hours_label;
   @BindView(R.id.txtViewExerciseDuration_Minutes_label)
   TextView textView_samsung_health_exercise_duration_minutes_label;
   @BindView(R.id.txtViewExerciseDuration_Seconds_label)
   TextView textView_samsung_health_exercise_duration_seconds_label;
   @BindView(R.id.layout_samsung_health_exercise_bottom)
   LinearLayout layout_samsung_health_exercise_bottom;


   /**
    * Holds the carbohydrate, fat and protein rows; it is hidden whenever the nutrition calories
    * are zero or the card is unchecked.
    */
   @BindView(R.id.layout_samsung_health_nutrition_bottom)
   LinearLayout layout_samsung_health_nutrition_bottom;
   @BindView(R.id.layout_samsung_health_nutrition)
   LinearLayout layout_samsung_health_nutrition;
   @BindView(R.id.txtViewNutritionTotalCalories)
   TextView textView_samsung_health_nutrition_calories;
   @BindView(R.id.txtViewNutritionCarbohydrate)
   TextView textView_samsung_health_nutrition_carbohydrate;
   @BindView(R.id.txtViewNutritionFat)
   TextView textView_samsung_health_nutrition_fat;
   @BindView(R.id.txtViewNutritionProtein)
   TextView textView_samsung_health_nutrition_protein;



   /**
    * Each divider sits above its card. showWidgetViews shows a divider only when some widget
    * earlier in the order is visible.
    */
   @BindView(R.id.divider_waterIntake)
   View divider_waterIntake;
   @BindView(R.id.divider)
   View divider;
   @BindView(R.id.divider_weight)
   View divider_weight;
   @BindView(R.id.divider_exercise)
   View divider_exercise;
   @BindView(R.id.divider_nutrition)
   View divider_nutrition;

   /**
    * Takes no arguments and sets no Bundle, so all state comes from the preferences and the health
    * store at runtime.
    */
   static SamsungHealthFragment newInstance()
   {
      return new SamsungHealthFragment();
   }
   @Override
   public View onCreateView(final LayoutInflater inflater,
                            final ViewGroup container, final Bundle savedInstanceState)
   {
      // Passes attachToRoot as false because the fragment manager adds the returned view to the
      // container itself.
      View view = inflater.inflate(R.layout._fragment_samsung_health,
         container, false);
      // Binding has to come first, because showWidgetViews and every update method dereference the
      // bound fields.
      bindViews(view);
      presenter = new SamsungHealthFragmentPresenter(this,
         new SamsungHealthFragmentService());
      // This runs before onActivityCreated has assigned preferences, which is why showWidgetViews
      // loads them itself when they are null.
      showWidgetViews();
      return view;
   }

   private void bindViews(final View view)
   {
      unbinder = ButterKnife.bind(this, view);
   }
   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      // Assigned here before the store is created, so the connection listener and
      // showErrorOrPermission can read it without a null check.
      preferences =
         PreferenceManager.getDefaultSharedPreferences(getContext());
      // requireNonNull throws if the fragment is not attached. mConnectionListener is a field
      // initializer, so it already exists when it is handed to the store here.
      mStore = new HealthDataStore(Objects.requireNonNull(getActivity()),
         mConnectionListener);
      // Either shows a stored error, or connects the store and refreshes the cards; see
      // showErrorOrPermission.
      showErrorOrPermission();
      // The one-time work request is enqueued only when "HEALTH0" is set (it defaults to false
      // here, unlike in onChanged) and patronage is active.
      if(preferences.getBoolean("HEALTH0", false) &&
         PreferencesUtil.isPatronageActive(getContext()))
      {
         WorkManager.getInstance().enqueue(
            presenter.getOneTimeWorkRequest());
      }
   }
   /**
    * Opens the preference screen. On return, onResume runs showErrorOrPermission again, which
    * reapplies the check box visibility.
    */
   @OnClick(R.id.txtView_samsung_health_preference_label)
   public void onClick() 
   {
      startActivity(new Intent(getContext(),
                               SamsungHealthPreference.class));
   }
   @Override
   public void onDestroyView() 
   {
      // Unbinding nulls the bound view fields. Later listener callbacks then fall through the null
      // checks in the update methods instead of touching views that are gone.
      unbinder.unbind();
      mStore.disconnectService();
      super.onDestroyView();
   }
   /**
    * Weight permission flag false: the view shows a prompt that requests permission when tapped.
    * Check box off: the card is hidden. Weight exactly 0: a 14sp "0" with the unit label hidden.
    * Otherwise the presenter formats the weight and its label for the chosen measurement system.
    */
   private void updateWeightView(float weight)
   {
      if(layout_samsung_health_weight != null && presenter != null)
      {
         // Reloaded here because this method can be reached while the static field is still unset.
         if(preferences == null)
         {
            preferences =
               PreferenceManager.getDefaultSharedPreferences(getContext());
         }
         if(preferences.getBoolean("com.samsung.health.weight", true))
         {
            if(preferences.getBoolean("check_box_preference_weight", true))
            {
               // This is an exact float comparison, so only a reading of exactly 0 takes the small
               // layout; for example, 0.4 goes to the formatted branch.
               if(weight == 0)
               {
                  textView_samsung_health_weight.setTextSize(14f);
                  textView_samsung_health_weight.setLayoutParams
                     (leftMarginParams(40));
                  textView_samsung_health_weight.setText("0");
                  textView_samsung_health_weight_label.setVisibility(View.GONE);
               }
               else
               {
                  // A layout weight of 1 lets the value fill the rest of the row, so TEXT_END
                  // places the number against the unit label that follows it.
                  LinearLayout.LayoutParams params = leftMarginParams(0);
                  params.weight = 1.0f;
                  textView_samsung_health_weight.setLayoutParams(params);
                  textView_samsung_health_weight.setTextAlignment
                     (View.TEXT_ALIGNMENT_TEXT_END);
                  layout_samsung_health_weight.setVisibility(View.VISIBLE);
                  textView_samsung_health_weight.setTextSize(22f);
                  textView_samsung_health_weight.setText(
                     presenter.getWeight(weight, isUS_StandardMeasurement()));
                  textView_samsung_health_weight_label.setVisibility(View.VISIBLE);
                  textView_samsung_health_weight_label.setText(
                     presenter.getWeightLabel(isUS_StandardMeasurement()));
               }

            }
            else
            {
               layout_samsung_health_weight.setVisibility(View.GONE);
            }

         }
         else
         {
            // The request passes null as its listener, unlike the first-time request in
            // onConnected, which passes mListener.
            textView_samsung_health_weight.setOnClickListener(
               new View.OnClickListener()
               {
                  @Override
                  public void onClick(View view)
                  {
                     SamsungHealthPermissionUtil.requestPermission(mStore,
                        getActivity(), null);
                  }
               });
            textView_samsung_health_weight.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView_samsung_health_weight.setLayoutParams(
               matchParentParams());
            textView_samsung_health_weight.setTextSize(14f);
            // Only these permission branches set a text color, so the light prompt color stays on
            // this view for as long as the view lives.
            textView_samsung_health_weight.setTextColor(
               getResources().getColor(R.color.colorTextLight));
            textView_samsung_health_weight.setText(
               getResources().getString(R.string.samsung_health_need_permission));
            textView_samsung_health_weight_label.setVisibility(View.GONE);
         }
      }
   }
   /**
    * Four states, like the weight card, except that a nonzero amount has two layouts. A reading of
    * exactly 250 shows the fixed count "1" with the singular glass label. Any other nonzero amount
    * takes its count from presenter.getFormattedWaterGlasses with the plural label. Both nonzero
    * layouts show the amount through getFormattedWaterAmount.
    */
   private void updateWaterView(float water)
   {
      if(layout_samsung_health_waterIntake != null && presenter != null)
      {
         // Reads preferences without the lazy reload used in updateWeightView.
         if(preferences.getBoolean("com.samsung.health.water_intake", true))
         {
            if(preferences.getBoolean("check_box_preference_water", true))
            {
               layout_samsung_health_waterIntake.setVisibility(View.VISIBLE);
               // For zero, the amount, the amount unit and the glass label are all hidden, leaving
               // only the "0".
               if(water == 0f)
               {
                  setWaterVisibility(View.GONE);
                  textView_samsung_health_water.setTextSize(14f);
                  textView_samsung_health_water.setLayoutParams(
                     leftMarginParams(40));
                  textView_samsung_health_water.setText("0");
                  textView_samsung_health_water.setTextAlignment(
                     View.TEXT_ALIGNMENT_CENTER);
               }
               else if(water == 250)
               {
                  // For example, 250 with metric units shows "1", the singular glass label and the
                  // amount "250" with the milliliters label.
                  setWaterVisibility(View.VISIBLE);
                  textView_samsung_health_water.setLayoutParams(
                     leftMarginParams(84));
                  textView_samsung_health_water.setTextAlignment(
                     View.TEXT_ALIGNMENT_TEXT_END);
                  textView_samsung_health_water_label.setText
                     (Objects.requireNonNull(getContext()).getString
                        (R.string.samsung_health_glass));
                  textView_samsung_health_water.setTextSize(22);
                  textView_samsung_health_water.setText("1");
                  // getFormattedWaterAmount also sets the amount's unit label as a side effect, so
                  // the label always matches the measurement system of the amount text.
                  textView_samsung_health_water_amount.setText
                     (getFormattedWaterAmount(water));
               }
               else
               {
                  //presents glasses
                  setWaterVisibility(View.VISIBLE);
                  textView_samsung_health_water.setLayoutParams(
                     leftMarginParams(84));
                  textView_samsung_health_water.setTextAlignment(
                     View.TEXT_ALIGNMENT_TEXT_END);
                  textView_samsung_health_water_label.setText
                     (Objects.requireNonNull(getContext()).getString
                        (R.string.samsung_health_glasses));
                  textView_samsung_health_water.setTextSize(22);
                  textView_samsung_health_water_amount.setText
                     (getFormattedWaterAmount(water));
                  textView_samsung_health_water.setText(presenter
                     .getFormattedWaterGlasses(water));
               }
            }
            else
            {
               layout_samsung_health_waterIntake.setVisibility(View.GONE);
            }
         }
         else
         {
            // Permission prompt. Unlike the weight branch, this one leaves the glass label's
            // visibility as it was.
            textView_samsung_health_water.setOnClickListener(
               new View.OnClickListener()
               {
                  @Override
                  public void onClick(View view)
                  {
                     SamsungHealthPermissionUtil.requestPermission(
                        mStore, getActivity(), null);
                  }
               });
            textView_samsung_health_water.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView_samsung_health_water.setLayoutParams(
               matchParentParams());
            textView_samsung_health_water.setTextSize(14f);
            textView_samsung_health_water.setTextColor(
               getResources().getColor(R.color.colorTextLight));
            textView_samsung_health_water.setText(
               getResources().getString(R.string.samsung_health_need_permission));
         }
      }
   }
   /**
    * The duration is in milliseconds and is split into hours, minutes and seconds by the helpers
    * below. For example, 3,725,000 ms gives 1 h 2 min 5 s, and 45,000 ms gives 0 h 0 min 45 s.
    * Calories of exactly 0 hide the bottom rows whatever the duration is.
    */
   private void updateExerciseView(float calories_burned,
                                   long duration, float distance)
   {
      if(layout_samsung_health_exercise != null && presenter != null)
      {
         if(preferences.getBoolean("com.samsung.health.exercise", true))
         {
            if(preferences.getBoolean("check_box_preference_exercise", true))
            {
               if(calories_burned == 0)
               {
                  layout_samsung_health_exercise_bottom.setVisibility(View.GONE);
                  textView_samsung_health_exercise_calories.setTextSize(14f);
                  textView_samsung_health_exercise_calories.setLayoutParams(
                     leftMarginParams(40));
                  textView_samsung_health_exercise_calories.setText("0");
                  textView_samsung_health_exercise_calories.setTextAlignment(
                     View.TEXT_ALIGNMENT_TEXT_START);
               }
               else
               {
                  // The distance unit label is chosen before the values are drawn, so switching
                  // the measurement preference takes effect on the next reading.
                  if(isUS_StandardMeasurement())
                  {
                     txtViewExerciseDistance_measurement.setText
                        (Objects.requireNonNull(getContext())
                        .getString(R.string.samsung_health_miles_label));
                  }
                  else
                  {
                     txtViewExerciseDistance_measurement.setText(
                        Objects.requireNonNull(getContext())
                        .getString(R.string.samsung_health_kilometers_label));
                  }

                  layout_samsung_health_exercise.setVisibility(View.VISIBLE);
                  layout_samsung_health_exercise_bottom.setVisibility(View.VISIBLE);
                  textView_samsung_health_exercise_calories.setTextAlignment(
                     View.TEXT_ALIGNMENT_CENTER);
                  textView_samsung_health_exercise_calories.setLayoutParams(
                     matchParentParams());
                  textView_samsung_health_exercise_calories.setTextSize(22f);
                  textView_samsung_health_exercise_calories.setText(presenter
                     .getFormattedExerciseCalorie(calories_burned));
                  // Minutes and seconds get a 2 px left margin by default. Below, whichever field
                  // leads because the larger units are zero gets 84 px instead, so the first
                  // number starts at the same place.
                  textView_samsung_health_exercise_duration_seconds.setLayoutParams(
                     leftMarginParams(2));
                  textView_samsung_health_exercise_duration_minutes.setLayoutParams(
                     leftMarginParams(2));
                  //hours
                  if(checkHourForZero(getExerciseHourDuration(duration)))
                  {
                     ///minutes
                     textView_samsung_health_exercise_duration_minutes.setLayoutParams(
                        leftMarginParams(84));
                     // checkHourForZero also shows or hides the hours view and sets its singular
                     // or plural label. The minute text written here is written again by
                     // checkMinuteForZero in the seconds condition below.
                     textView_samsung_health_exercise_duration_minutes.setText(
                        String.valueOf(getExerciseMinuteDuration(duration,
                           getExerciseHourDuration(duration))));
                  }
                  else
                  {
                     ///minutes
                     textView_samsung_health_exercise_duration_minutes.setText(
                        String.valueOf(getExerciseMinuteDuration(duration,
                           getExerciseHourDuration(duration))));
                  }
                  //seconds
                  if(!checkMinuteForZero(getExerciseMinuteDuration(duration,
                        getExerciseHourDuration(duration))) &&
                     checkHourForZero(getExerciseHourDuration(duration)))
                  {

                     // checkMinuteForZero returns false only for zero minutes and always runs
                     // first, updating the minutes view. Because && short-circuits,
                     // checkHourForZero runs only when there are no minutes. So seconds lead with
                     // the 84 px margin only for durations under one minute; for example, 45,000
                     // ms shows only "45".
                     textView_samsung_health_exercise_duration_seconds.setLayoutParams(
                        leftMarginParams(84));
                     textView_samsung_health_exercise_duration_seconds.setText(
                        String.valueOf(
                           getExerciseSecondsDuration(duration,
                              getExerciseHourDuration(duration))));
                  }
                  else
                  {
                     // With a nonzero hour or minute part, seconds follow the minutes, e.g. 1 h 2
                     // min 5 s shows all three fields.
                     textView_samsung_health_exercise_duration_seconds.setText(
                        String.valueOf(
                           getExerciseSecondsDuration(duration,
                              getExerciseHourDuration(duration))));
                     textView_samsung_health_exercise_duration_seconds_label.setText
                        (getResources().getString(R.string.sec));

                  }
                  // Formatted by the presenter in miles or kilometers, following the same flag
                  // that chose the unit label above.
                  textView_samsung_health_exercise_distance.setText(
                     getFormattedExerciseDistance(distance));
               }
            }
            else
            {
               layout_samsung_health_exercise.setVisibility(View.GONE);
            }
         }
         else
         {
            // Permission prompt. The bottom duration and distance rows are hidden, so only the
            // prompt stays in the card.
            textView_samsung_health_exercise_calories.setOnClickListener(
               new View.OnClickListener()
               {
                  @Override
                  public void onClick(View view)
                  {
                     SamsungHealthPermissionUtil.requestPermission(
                        mStore, getActivity(), null);
                  }
               });
            //reset views
            textView_samsung_health_exercise_calories.setTextSize(14f);
            textView_samsung_health_exercise_calories.setTextColor(
               getResources().getColor(R.color.colorTextLight));
            textView_samsung_health_exercise_calories.setText(
               getResources().getString(R.string.samsung_health_need_permission));
            layout_samsung_health_exercise_bottom.setVisibility(View.GONE);
         }
      }
   }
   ///nutrition view
   private void updateNutritionView(float calories, float carbohydrate, long fat,
                                    float protein)
   {
      ///same as exercise view.
      if(layout_samsung_health_exercise != null && presenter != null)
      {
         // Same four states as the exercise card, keyed on nutrition calories. Fat arrives as a
         // long and prints without decimals, while carbohydrate and protein are floats and print
         // with String.valueOf, e.g. 12.0. The guard checks the exercise layout, so nutrition
         // updates also stop once views are unbound.
         if(preferences.getBoolean("com.samsung.health.nutrition", true))
         {
            if(preferences.getBoolean("check_box_preference_nutrition", true))
            {
               ///nutrition
               if(calories == 0)
               {
                  layout_samsung_health_nutrition_bottom.setVisibility(View.GONE);
                  textView_samsung_health_nutrition_calories.setTextAlignment(
                     View.TEXT_ALIGNMENT_TEXT_START);
                  textView_samsung_health_nutrition_calories.setTextSize(14f);
                  textView_samsung_health_nutrition_calories.setLayoutParams(
                     leftMarginParams(40));
                  textView_samsung_health_nutrition_calories.setText("0");
               }
               else
               {
                  textView_samsung_health_nutrition_calories.setTextAlignment(
                     View.TEXT_ALIGNMENT_CENTER);
                  textView_samsung_health_nutrition_calories.setTextSize(22f);
                  textView_samsung_health_nutrition_calories.setLayoutParams(
                     matchParentParams());
                  layout_samsung_health_nutrition_bottom.setVisibility(View.VISIBLE);
                  layout_samsung_health_nutrition.setVisibility(View.VISIBLE);
                  // Calories reuse the presenter's exercise calorie formatter, so both cards show
                  // calories the same way.
                  textView_samsung_health_nutrition_calories.setText(
                     presenter.getFormattedExerciseCalorie(calories));
                  textView_samsung_health_nutrition_carbohydrate.setText(
                     String.valueOf(carbohydrate));
                  textView_samsung_health_nutrition_fat.setText(
                     String.valueOf(fat));
                  textView_samsung_health_nutrition_protein.setText(
                     String.valueOf(protein));
               }
            }
            else
            {
               // Both parts are hidden, because the bottom layout is a separate view from the card
               // itself.
               layout_samsung_health_nutrition.setVisibility(View.GONE);
               layout_samsung_health_nutrition_bottom.setVisibility(View.GONE);
            }
         }
         else
         {
            textView_samsung_health_nutrition_calories.setOnClickListener(
               new View.OnClickListener()
               {
                  @Override
                  public void onClick(View view)
                  {
                     SamsungHealthPermissionUtil.requestPermission(
                        mStore, getActivity(), null);
                  }
               });
            //reset views
            textView_samsung_health_nutrition_calories.setTextAlignment(
               View.TEXT_ALIGNMENT_CENTER);
            textView_samsung_health_nutrition_calories.setTextSize(14f);
            textView_samsung_health_nutrition_calories.setTextColor(
               getResources().getColor(R.color.colorTextLight));
            textView_samsung_health_nutrition_calories.setText(
               getResources().getString(R.string.samsung_health_need_permission));
            layout_samsung_health_nutrition_bottom.setVisibility(View.GONE);

         }

      }
   }
   private String getFormattedExerciseDistance(float distance_meters)
   {
      // Converts meters to the chosen unit through the presenter. The unit label is set separately
      // by the caller.
      return presenter.formatDistance(
         distance_meters,
         isUS_StandardMeasurement());
   }
   private long getExerciseHourDuration(long durationMilliseconds)
   {
      // Truncates to whole hours, e.g. 3,725,000 ms gives 1.
      return TimeUnit.MILLISECONDS.toHours(durationMilliseconds);
   }
   private long getExerciseMinuteDuration(long durationMilliseconds,
                                          long hours)
   {
      // Removes the whole hours and truncates the rest to minutes, e.g. 3,725,000 − 3,600,000 =
      // 125,000 ms gives 2.
      return TimeUnit.MILLISECONDS.toMinutes(
         durationMilliseconds - TimeUnit.HOURS.toMillis(hours));
   }
   private long getExerciseSecondsDuration(long durationMilliseconds,
                                          long hours)
   {
      // Removes hours and minutes and keeps the leftover seconds, e.g. 125,000 − 120,000 = 5,000
      // ms gives 5. It recomputes the minutes itself, so callers pass only the hours.
      return TimeUnit.MILLISECONDS.toSeconds(durationMilliseconds -
         (TimeUnit.HOURS.toMillis(hours) +
            TimeUnit.MINUTES.toMillis(
               getExerciseMinuteDuration(durationMilliseconds, hours))));
   }
   /**
    * Sets the amount's unit label as a side effect and returns the text. US units use the
    * presenter's ounce formatting; metric units cast to int, which truncates, so 237.9 shows "237"
    * with the milliliters label.
    */
   private String getFormattedWaterAmount(float waterAmount)
   {
      if(isUS_StandardMeasurement())
      {
         textView_samsung_health_water_amount_label.setText(
            Objects.requireNonNull(getContext())
               .getString(R.string.samsung_health_water_ounce_label));
         return presenter.getFormattedWaterAmount(waterAmount);
      }
      else
      {
         textView_samsung_health_water_amount_label.setText(
            Objects.requireNonNull(getContext())
               .getString(R.string.samsung_health_water_milliliters_label));
         return String.valueOf((int) waterAmount);
      }
   }
   private LinearLayout.LayoutParams leftMarginParams(final int leftMargin)
   {
      // Builds fresh params on each call, so a layout weight set earlier, as in updateWeightView,
      // is dropped whenever these replace it. setMargins takes pixels.
      LinearLayout.LayoutParams params =
         new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(leftMargin, 0, 0, 0);
      return params;
   }
   private LinearLayout.LayoutParams matchParentParams()
   {
      // Full width with no margins, used for centered values and for the permission prompts.
      LinearLayout.LayoutParams params =
         new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0,0,0,0);
      return params;
   }
   private void setWaterVisibility(final int visible_state)
   {
      // Shows or hides the amount, its unit label and the glass label together.
      textView_samsung_health_water_amount.setVisibility(visible_state);
      textView_samsung_health_water_amount_label.setVisibility(visible_state);
      textView_samsung_health_water_label.setVisibility(visible_state);
   }
   /**
    * Returns true only for 0 hours, after hiding the hours view. For 1 it shows the hours with the
    * singular hr label; for any other value it shows them with the plural hrs label and returns
    * false.
    */
   private boolean checkHourForZero(long hours)
   {
      if(hours == 0)
      {
         showExerciseDurationHourView(View.GONE);
         return true;
      }
      else if(hours == 1)
      {
         showExerciseDurationHourView(View.VISIBLE);
         textView_samsung_health_exercise_duration_hours.setText(
            String.valueOf(hours));
         textView_samsung_health_exercise_duration_hours_label.setText
            (Objects.requireNonNull(getContext()).getString(R.string.hr));
      }
      else
      {
         showExerciseDurationHourView(View.VISIBLE);
         textView_samsung_health_exercise_duration_hours_label.setText
            (Objects.requireNonNull(getContext()).getString(R.string.hrs));
         textView_samsung_health_exercise_duration_hours.setText(
            String.valueOf(hours));
      }
      return false;
   }
   /**
    * Opposite sense to checkHourForZero: it returns false for zero minutes, after hiding the
    * minutes view, and true otherwise. It uses the min label for 1 and the minutes label for
    * larger counts.
    */
   private boolean checkMinuteForZero(final long minutes)
   {
      if(minutes == 0)
      {
         showExerciseDurationMinuteView(View.GONE);
         return false;
      }
      else if(minutes == 1)
      {
         showExerciseDurationMinuteView(View.VISIBLE);
         textView_samsung_health_exercise_duration_minutes.setText(
            String.valueOf(minutes));
         textView_samsung_health_exercise_duration_minutes_label.setText
            (Objects.requireNonNull(getContext()).getString(R.string.min));
         return true;
      }
      else
      {
         showExerciseDurationMinuteView(View.VISIBLE);
         textView_samsung_health_exercise_duration_minutes.setText(
            String.valueOf(minutes));
         textView_samsung_health_exercise_duration_minutes_label.setText
            (Objects.requireNonNull(getContext()).getString(R.string.minutes));
         return true;
      }
   }
   private void showExerciseDurationHourView(final int visible_state)
   {
      textView_samsung_health_exercise_duration_hours.setVisibility(visible_state);
      textView_samsung_health_exercise_duration_hours_label.setVisibility(
         visible_state);
   }
   private void showExerciseDurationMinuteView(final int visible_state)
   {
      textView_samsung_health_exercise_duration_minutes.setVisibility(visible_state);
      textView_samsung_health_exercise_duration_minutes_label.setVisibility(
         visible_state);
   }
   /**
    * A start time of 0 is treated as no sleep, showing a 14sp "0" with the minutes, labels and
    * total text hidden. Otherwise the presenter splits start to end into hours and leftover
    * minutes and formats the total. The minutes views are hidden when the leftover is zero, e.g.
    * for exactly 7 h.
    */
   private void updateSleepView(final long start, final long end)
   {
      if(layout_samsung_health_sleep != null && presenter != null)
      {
         if(preferences.getBoolean("com.samsung.health.sleep", true))
         {
            if(preferences.getBoolean("check_box_preference_sleep", true))
            {
               layout_samsung_health_sleep.setVisibility(View.VISIBLE);
               // Computed before the start == 0 check, so the presenter is called even when no
               // sleep is recorded.
               final long hours = presenter.getHoursFromTime(start, end);
               final long minutes = presenter.getMinutesFromTime(start, end, hours);
               String formattedSleepTime = presenter.getSleepHoursFormatted(start, end);
               if(start == 0)
               {
                  textView_samsung_health_sleep_hours.setLayoutParams(
                     leftMarginParams(40));
                  textView_samsung_health_sleep_hours.setTextSize(14f);
                  textView_samsung_health_sleep_hours.setText(String.valueOf(start));
                  textView_samsung_health_sleep_minutes.setVisibility(View.GONE);
                  textView_samsung_health_sleep_minutes_label.setVisibility(View.GONE);
                  textView_samsung_health_sleep_total_string.setVisibility(View.GONE);
                  textView_samsung_health_sleep_hours_label.setVisibility(View.GONE);
               }
               else
               {
                  textView_samsung_health_sleep_hours.setLayoutParams(
                     leftMarginParams(84));
                  textView_samsung_health_sleep_hours.setTextSize(22f);
                  textView_samsung_health_sleep_hours.setText(String.valueOf(hours));
                  textView_samsung_health_sleep_total_string.setVisibility(View.VISIBLE);
                  textView_samsung_health_sleep_hours_label.setVisibility(View.VISIBLE);
                  textView_samsung_health_sleep_total_string.setVisibility(View.VISIBLE);
                  textView_samsung_health_sleep_total_string.setText(formattedSleepTime);
                  if(minutes == 0)
                  {
                     textView_samsung_health_sleep_minutes.setVisibility(View.GONE);
                     textView_samsung_health_sleep_minutes_label.setVisibility(
                        View.GONE);
                  }
                  else
                  {
                     textView_samsung_health_sleep_minutes_label.setVisibility(
                        View.VISIBLE);
                     textView_samsung_health_sleep_minutes.setVisibility(
                        View.VISIBLE);
                     textView_samsung_health_sleep_minutes.setText(
                        String.valueOf(minutes));
                  }
               }
            }
            else
            {
               // Also hides the divider above the sleep card, matching what showWidgetViews does
               // for an unchecked sleep box.
               layout_samsung_health_sleep.setVisibility(View.GONE);
               divider.setVisibility(View.GONE);
            }
         }
         else
         {
            // Permission prompt. Every sleep view except the hours text is hidden, so the prompt
            // spans the card.
            textView_samsung_health_sleep_hours.setOnClickListener(
               new View.OnClickListener()
               {
                  @Override
                  public void onClick(View view)
                  {
                     SamsungHealthPermissionUtil.requestPermission(
                        mStore, getActivity(), null);
                  }
               });
            //reset views
            textView_samsung_health_sleep_hours.setLayoutParams(
               matchParentParams());
            textView_samsung_health_sleep_hours.setTextAlignment(
               View.TEXT_ALIGNMENT_CENTER);
            textView_samsung_health_sleep_hours.setTextSize(14f);
            textView_samsung_health_sleep_hours.setTextColor(
               getResources().getColor(R.color.colorTextLight));
            textView_samsung_health_sleep_hours.setText(
               getResources().getString(R.string.samsung_health_need_permission));
            textView_samsung_health_sleep_minutes.setVisibility(View.GONE);
            textView_samsung_health_sleep_minutes_label.setVisibility(View.GONE);
            textView_samsung_health_sleep_total_string.setVisibility(View.GONE);
            textView_samsung_health_sleep_hours_label.setVisibility(View.GONE);

         }
      }
   }
   /**
    * Writes already formatted strings. It does not check the step permission flag, so when
    * onChanged calls it, the step data is drawn even if that flag is false.
    */
   private void updateStepViews(String step, String distance, String calories)
   {
      if(textView_samsung_health_step_count != null &&
         textView_samsung_health_distance_count != null &&
         textView_samsung_health_calories_count != null)
      {
         textView_samsung_health_step_count.setText(step);
         textView_samsung_health_distance_count.setText(distance);
         textView_samsung_health_calories_count.setText(calories);
      }
   }
   /**
    * Distance and calories share the step_count permission key (setDistance and setCalories check
    * the same one), so a denied flag hides their rows too and leaves only the prompt.
    */
   @Override
   public void setStepCount(String step)
   {
      if(textView_samsung_health_step_count != null && presenter != null)
      {
         if(preferences.getBoolean("com.samsung.health.step_count", true))
         {
            // For example, "1234" becomes "1234 " followed by the localized steps string.
            final String steps =
               step + " " +
                  Objects.requireNonNull(getActivity())
                     .getString(R.string.samsung_health_steps);
            textView_samsung_health_step_count.setText(steps);
         }
         else
         {
            textView_samsung_health_step_count.setOnClickListener(
               new View.OnClickListener()
               {
                  @Override
                  public void onClick(View view)
                  {
                     SamsungHealthPermissionUtil.requestPermission(
                        mStore, getActivity(), null);
                  }
               });
            //reset the views -- remove others
            textView_samsung_health_step_count.setTextSize(14f);
            textView_samsung_health_step_count.setTextColor(
               getResources().getColor(R.color.colorTextLight));
            textView_samsung_health_step_count.setText(
               getResources().getString(R.string.samsung_health_need_permission));
            layout_samsung_health_distance.setVisibility(View.GONE);
            layout_samsung_health_calories.setVisibility(View.GONE);
            textView_samsung_health_distance_label.setVisibility(View.GONE);
            textView_samsung_health_distance_title.setVisibility(View.GONE);
            textView_samsung_health_calories_title.setVisibility(View.GONE);
            textView_samsung_health_calories_label.setVisibility(View.GONE);
            textView_samsung_health_calories_count.setVisibility(View.GONE);
            textView_samsung_health_distance_count.setVisibility(View.GONE);

         }
      }

   }
   @Override
   public void setDistance(double distance_in_meters)
   {
      // Only the value and unit label change. Visibility stays with showWidgetViews and the
      // permission branch of setStepCount.
      if(textView_samsung_health_distance_count != null && presenter != null)
      {
         if(preferences.getBoolean("com.samsung.health.step_count", true))
         {
            textView_samsung_health_distance_count.setText(
               presenter.formatDistance(distance_in_meters, isUS_StandardMeasurement()));
            textView_samsung_health_distance_label.setText(
               presenter.getMeasurementLabel(isUS_StandardMeasurement()));
         }
      }
   }
   @Override
   public boolean isUS_StandardMeasurement()
   {
      // Reloaded here because showWidgetViews and the update methods can call this before
      // onActivityCreated assigns the field.
      if(preferences == null)
      {
         preferences =
            PreferenceManager.getDefaultSharedPreferences(getContext());
      }
      // Defaults to true, so an unset preference means US units, e.g. miles and ounces.
      return preferences.getBoolean("US_MEASUREMENTS", true);
   }
   @Override
   public void setCalories(float calories)
   {
      if(textView_samsung_health_calories_count != null && presenter != null)
      {
         if(preferences.getBoolean("com.samsung.health.step_count", true))
         {
            textView_samsung_health_calories_count.setText(
               presenter.formatCalories(calories));
         }
      }

   }

   /**
    * These setters delegate to the same update methods as onChanged, so the presenter path and the
    * live listener path draw identically.
    */
   @Override
   public void setSleep(long start, long end)
   {
      updateSleepView(start, end);
   }
   @Override
   public void setWeight(float weight)
   {
      updateWeightView(weight);
   }

   @Override
   public void setExercise(float calorie, long duration, float distance)
   {
      updateExerciseView(calorie, duration, distance);
   }

   @Override
   public void setNutrition(float calorie, float carbohydrate,
                            long fat, float protein)
   {
      updateNutritionView(calorie, carbohydrate, fat, protein);
   }

   @Override
   public void setWaterIntake(float water)
   {
      updateWaterView(water);
   }

   /**
    * Created with the fragment instance and handed to the store in onActivityCreated, which
    * already set preferences, so the callbacks can use them without a null check.
    */
   private final HealthDataStore.ConnectionListener mConnectionListener =
      new HealthDataStore.ConnectionListener()
   {
      @Override
      public void onConnected()
      {
         // A successful connection clears both error flags, so the next showErrorOrPermission
         // takes its no-error branch.
         SharedPreferences.Editor editor = preferences.edit();
         editor.putBoolean("there_is_a_samsung_health_error", false);
         editor.putBoolean("just_showed_samsung_health_error", false);
         editor.apply();
         // With permission held, reading starts and results flow to mListener. Without it,
         // permission is requested only while "mSamsungHealthPermissionsFirstTime" is true or
         // unset; otherwise nothing is requested.
         if(SamsungHealthPermissionUtil.isPermissionAcquired(mStore))
         {
            SamsungHealthUtil.start(mListener, mStore, getContext());
         }
         else if(preferences.getBoolean(
            "mSamsungHealthPermissionsFirstTime", true))
         {
            SamsungHealthPermissionUtil.requestPermission(
               mStore, getActivity(), mListener);
         }
      }

      @Override
      public void onConnectionFailed(HealthConnectionErrorResult error)
      {
         // requireNonNull throws if the failure arrives after the fragment has detached.
         SamsungHealthPermissionUtil.showConnectionFailureDialog(
            error, Objects.requireNonNull(getActivity()));
      }

      @Override
      public void onDisconnected()
      {
         // Reconnects after an unexpected disconnect, but not while the activity is finishing.
         if (!Objects.requireNonNull(getActivity()).isFinishing())
         {
            mStore.connectService();
         }
      }
   };
   /**
    * Delivers every reading in one callback. Sleep times and the exercise duration are longs; the
    * rest are floats, except fat (long) and the step count (int).
    */
   private final SamsungHealthUtil.SamsungHealthListener mListener = new SamsungHealthUtil.SamsungHealthListener()
   {
      @Override
      public void onChanged(int stepCount, float distanceMeters, float caloriesBurned,
                            final long sleepStartTime, final long sleepEndTime,
                            final float weight, final float waterIntake,
                            final float exerciseCaloriesBurned,
                            final long exerciseDuration, final float exerciseDistance,
                            final long fat,
                            final float nutritionCalories, final float carbohydrate,
                            final float protein)
      {
         // Skips the update entirely when the fragment is detached, because the string lookups
         // below need an activity.
         if(getActivity() != null)
         {
            // Cards are drawn only when the presenter says the data is for today, "HEALTH0" is set
            // (it defaults to true here) and patronage is active. In any other case the presenter
            // refreshes the view instead.
            if (presenter.isItToday() &&
               preferences.getBoolean("HEALTH0", true) &&
               PreferencesUtil.isPatronageActive(getContext()))
            {
               //sleep
               updateSleepView(sleepStartTime, sleepEndTime);
               //weight
               updateWeightView(weight);
               final String step = stepCount + " " +
                  getActivity().getString(R.string.samsung_health_steps);
               final String distance =
                  presenter.formatDistance(distanceMeters,
                     isUS_StandardMeasurement());
               // The step, distance and calorie strings are built here and written together
               // through updateStepViews, not through the individual set* overrides.
               final String kcals = presenter.formatCalories(caloriesBurned);
               updateStepViews(step, distance, kcals);
               //exercise
               updateExerciseView(exerciseCaloriesBurned, exerciseDuration, exerciseDistance);
               //nutrition
               updateNutritionView(nutritionCalories, carbohydrate, fat, protein);
               //water intake
              updateWaterView(waterIntake);

            }
            else
            {
               presenter.refreshView();
            }
         }

      }
   };

   private void showErrorOrPermission()
   {
      // The two defaults differ ("compare error" and "unknown error"), so when neither key is
      // stored yet they count as different messages.
      String compareError =
         preferences.getString("samsung_health_compare_error", "compare error");
      // Runs only when an error is flagged and its message has not been handled yet. It records
      // the message as handled so the next resume with the same message skips this step. For
      // example, error "X" connects once here; a later resume with "X" only redisplays it.
      if(preferences.getBoolean(
         "there_is_a_samsung_health_error", false) &&
         !Objects.requireNonNull(compareError).equals(preferences.getString
            ("samsung_health_error_message", "unknown error")))
      {
         //first we need to update the shared prefs
         SharedPreferences.Editor editor = preferences.edit();
         editor.putBoolean(
            "just_showed_samsung_health_error", true);
         editor.putString(
            "samsung_health_compare_error", preferences.getString
               ("samsung_health_error_message", "unknown error"));
         editor.apply();
         // Connects again so a successful connection can clear the error flags through
         // onConnected.
         mStore.connectService();
      }
      if(preferences.getBoolean(
         "there_is_a_samsung_health_error", false))
      {
         // With the error flag still set, even after the connect above, the message replaces the
         // step count and every card and divider is hidden. The step view itself stays visible to
         // carry the text.
         String errorMessage = preferences.getString
            ("samsung_health_error_message", "unknown error");
         textView_samsung_health_step_count.setTextSize(14f);
         textView_samsung_health_step_count.setText(errorMessage);
         showWidgetLayouts(View.GONE);
         // getView is non-null here because this runs from onActivityCreated and onResume, both
         // after onCreateView.
         Objects.requireNonNull(getView()).invalidate();
      }
      else
      {
         // No error: connect, make every card visible, ask the presenter to refresh, then let
         // showWidgetViews hide the unchecked cards and their dividers again.
         mStore.connectService();
         showWidgetLayouts(View.VISIBLE);
         presenter.refreshView();
         showWidgetViews();
      }
   }
   /**
    * Shows the widgets enabled by their check box preferences and
    * hides a widget's divider when no widget is shown above it.
    */
   private void showWidgetViews()
   {
      // count is the number of widgets already visible, taken in the order steps, distance,
      // calories, sleep, weight, exercise, nutrition, water. For example, with steps, distance and
      // calories unchecked, count is 0 at sleep, so its divider is hidden; it is then 1, so the
      // weight divider shows.
      int count = 0;
      // Reloaded because onCreateView calls this method before onActivityCreated assigns the
      // field.
      if(preferences == null)
      {
         preferences =
            PreferenceManager.getDefaultSharedPreferences(getContext());
      }
      if(preferences.getBoolean("check_box_preference_steps", true))
      {
         textView_samsung_health_step_count.setVisibility(View.VISIBLE);
         count++;
      }
      else
      {
         textView_samsung_health_step_count.setVisibility(View.GONE);
      }
      if(preferences.getBoolean("check_box_preference_distance", true))
      {
         count++;
         layout_samsung_health_distance.setVisibility(View.VISIBLE);
      }
      else
      {
         layout_samsung_health_distance.setVisibility(View.GONE);
      }
      if(preferences.getBoolean("check_box_preference_calories", true))
      {
         count++;
         layout_samsung_health_calories.setVisibility(View.VISIBLE);
      }
      else
      {
         layout_samsung_health_calories.setVisibility(View.GONE);
      }
      if(preferences.getBoolean("check_box_preference_sleep", true))
      {
         layout_samsung_health_sleep.setVisibility(View.VISIBLE);
         // The divider above sleep is this plain divider field; updateSleepView hides it too when
         // sleep is unchecked.
         if(count == 0)
         {
            divider.setVisibility(View.GONE);
         }
         else
         {
            divider.setVisibility(View.VISIBLE);
         }
         count++;
      }
      else
      {
         divider.setVisibility(View.GONE);
         layout_samsung_health_sleep.setVisibility(View.GONE);
      }

      if(preferences.getBoolean("check_box_preference_weight", true))
      {
         layout_samsung_health_weight.setVisibility(View.VISIBLE);
         if(count == 0)
         {
            divider_weight.setVisibility(View.GONE);
         }
         else
         {
            divider_weight.setVisibility(View.VISIBLE);
         }
         count++;
      }
      else
      {
         layout_samsung_health_weight.setVisibility(View.GONE);
         divider_weight.setVisibility(View.GONE);
      }
      if(preferences.getBoolean("check_box_preference_exercise", true))
      {
         layout_samsung_health_exercise.setVisibility(View.VISIBLE);
         if(count == 0)
         {
            divider_exercise.setVisibility(View.GONE);
         }
         else
         {
            divider_exercise.setVisibility(View.VISIBLE);
         }
         count++;
      }
      else
      {
         layout_samsung_health_exercise.setVisibility(View.GONE);
         divider_exercise.setVisibility(View.GONE);
      }
      ////nutrition
      if(preferences.getBoolean("check_box_preference_nutrition", true))
      {
         layout_samsung_health_nutrition.setVisibility(View.VISIBLE);
         if(count == 0)
         {
            divider_nutrition.setVisibility(View.GONE);
         }
         else
         {
            divider_nutrition.setVisibility(View.VISIBLE);
         }
         count++;
      }
      else
      {
         layout_samsung_health_nutrition.setVisibility(View.GONE);
         divider_nutrition.setVisibility(View.GONE);
      }
      ///water intake
      if(preferences.getBoolean("check_box_preference_water", true))
      {
         // Water is last in the order, so count is not incremented after it.
         layout_samsung_health_waterIntake.setVisibility(View.VISIBLE);
         if(count == 0)
         {
            divider_waterIntake.setVisibility(View.GONE);
         }
         else
         {
            divider_waterIntake.setVisibility(View.VISIBLE);
         }
      }
      else
      {
         layout_samsung_health_waterIntake.setVisibility(View.GONE);
         divider_waterIntake.setVisibility(View.GONE);
      }
   }
   /**
    * Toggles every card and divider but not the step count view, which must stay visible to show
    * the error text.
    */
   private void showWidgetLayouts(int visibleState)
   {
      layout_samsung_health_weight.setVisibility(visibleState);
      layout_samsung_health_sleep.setVisibility(visibleState);
      layout_samsung_health_distance.setVisibility(visibleState);
      layout_samsung_health_calories.setVisibility(visibleState);
      layout_samsung_health_exercise.setVisibility(visibleState);
      layout_samsung_health_waterIntake.setVisibility(visibleState);
      layout_samsung_health_nutrition.setVisibility(visibleState);
      divider_waterIntake.setVisibility(visibleState);
      divider_nutrition.setVisibility(visibleState);
      divider_exercise.setVisibility(visibleState);
      divider.setVisibility(visibleState);
      divider_weight.setVisibility(visibleState);
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Runs again on every resume, so returning from the preference screen reapplies the check
      // boxes and any new stored error is shown or retried.
      showErrorOrPermission();
   }
}
