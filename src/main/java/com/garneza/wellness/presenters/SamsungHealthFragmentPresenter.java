/*
 * Presenter for the Samsung Health section of the journal: it reads one SamsungHealth record for
 * the service's current entry date and pushes each metric to the view. Its public helpers turn raw
 * values (metres, kilograms, millilitres, epoch times) into display strings. The constructor
 * registers with the JournalFragmentPresenter singleton and then refreshes at once, so view and
 * service must be ready first. getOneTimeWorkRequest separately builds a WorkManager request that
 * runs HealthTrackerWorker just after the next midnight.
 */
package com.garneza.wellness.presenters;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;

import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.preferences.HealthTrackerWorker;
import com.garneza.wellness.services.SamsungHealthFragmentService;
import com.garneza.wellness.views.SamsungHealthFragmentView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SamsungHealthFragmentPresenter implements RefreshablePresenter {

    private final SamsungHealthFragmentView view;
    private final SamsungHealthFragmentService service;

    public SamsungHealthFragmentPresenter(SamsungHealthFragmentView view, SamsungHealthFragmentService service) {
        this.view = view;
        this.service = service;

        //Register this as the journal fragment presenter
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        //Refresh the view
        refreshView();
    }

    /**
     * The entry date counts as today when the service reports no later dates. If that check throws
     * ParseException, the trace is printed and today is assumed, so the live step count is shown.
     */
    public boolean isItToday() {
        boolean isItToday;

        try {
            isItToday = !this.service.futureDatesAvailable();
        } catch (ParseException ex) {
            ex.printStackTrace();
            isItToday = true;
        }

        return isItToday;
    }

    /**
     * Create a one-time WorkRequest to run the update job
     *
     * @return  The constructed OneTimeWorkRequest object as described above
     */
    public OneTimeWorkRequest getOneTimeWorkRequest() {
        // calendar stays at now; c is moved below to the target run time.
        Calendar calendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();


        // No conditions are set, so the work waits only for its initial delay.
        Constraints constraints = new Constraints.Builder()
                .build();

        //set hour and minute at which the worker should run
        int SYNC_HOUR = 0;  //12:00 AM
        int SYNC_MINUTE = 0;
        int SYNC_SECOND = 10;

        // The target is 00:00:10 today, which is already past except in the first ten seconds
        // after midnight, so the check below usually moves it 24 hours on. Example: at 22:00 the
        // target becomes 00:00:10 tomorrow and initialDelay is about 2 h 10 s, or 7,210,000 ms.
        c.set(Calendar.HOUR_OF_DAY, SYNC_HOUR);
        c.set(Calendar.MINUTE, SYNC_MINUTE);
        c.set(Calendar.SECOND, SYNC_SECOND);

        //if we have surpassed the time for today, run tomorrow
        if (c.before(calendar))
            c.add(Calendar.HOUR_OF_DAY, 24);

        //calculate delay between now and time when worker runs
        long initialDelay = c.getTimeInMillis() - calendar.getTimeInMillis();

        // create the worker.
        return new OneTimeWorkRequest.Builder(HealthTrackerWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .addTag("oneTime")
                .build();
    }

    /**
     * The cast applies to waterIntake before dividing, so partial glasses are dropped: 600 ml
     * gives 600 / 250 = 2.
     */
    public String getFormattedWaterGlasses(float waterIntake) {
        int mlPerGlass = 250;

        //get the glasses of water..
        return String.valueOf((int)waterIntake/mlPerGlass);
    }

    /**
     * Rounds to a whole number with no decimals, e.g. 123.6 gives "124"; the same pattern is used
     * for exercise calories.
     */
    public String formatCalories(double stepCalories) {
        return String.format("%.0f", stepCalories);
    }

    public String getFormattedExerciseCalorie(float exerciseMealCalorie) {
        return String.format("%.0f", exerciseMealCalorie) + " calories";

    }

    /**
     * Uses 1609.344 metres per mile or 1000 per kilometre, with two decimals: 5000 m gives "3.11"
     * miles or "5.00" km.
     */
    public String formatDistance(double distanceInMeters, boolean isMiles){
        if(isMiles){
            return String.format("%.2f", distanceInMeters / 1609.344);
        }
        else
            return String.format("%.2f", distanceInMeters/1000);
    }


    @Override
    public void refreshView() {
        if(this.view == null || this.service == null)
            return;

        // The record is read directly below, so the service is relied on to return an object for
        // this date.
        SamsungHealth samsungHealthEntry = this.service.getSamsungHealthEntryForDate(this.service.getCurrentEntryV2Date());

        // Past dates show the stored daily step trend instead of the live count.
        if(isItToday()){
            this.view.setStepCount(String.valueOf(samsungHealthEntry.getsHealthStepCount()));
        }else{
            this.view.setStepCount(String.valueOf(samsungHealthEntry.getsHealthDailyStepTrend()));
        }

        this.view.setDistance(samsungHealthEntry.getsHealthDistance());
        this.view.setCalories(samsungHealthEntry.getsHealthCalories());
        this.view.setSleep(samsungHealthEntry.getsHealthStartTime(), samsungHealthEntry.getsHealthEndTime());
        this.view.setWeight(samsungHealthEntry.getsHealthWeight());
        this.view.setExercise(samsungHealthEntry.getsHealthExerciseCalorie(), samsungHealthEntry.getsHealthExerciseDuration(), samsungHealthEntry.getsHealthExerciseDistance());
        this.view.setNutrition(samsungHealthEntry.getsHealthNutritionCalories(), samsungHealthEntry.getsHealthNutritionCarbohydrate(), samsungHealthEntry.getsHealthNutritionTotalFat(), samsungHealthEntry.getsHealthNutritionProtein());
        this.view.setWaterIntake(samsungHealthEntry.getsHealthWaterIntake());
    }

    /**
     * Uses 2.20462 lb per kg when isPound is set, one decimal either way: 70 kg gives "154.3".
     */
    public String getWeight(float weight, boolean isPound) {
        if(isPound){
            return String.format("%.1f", weight*2.20462f);
        }else{
            return String.format("%.1f", weight);
        }
    }

    /**
     * Both epoch-millisecond times are shown as 12-hour clock times with AM/PM in the default
     * zone, e.g. "11:30 PM - 07:15 AM".
     */
    public String getSleepHoursFormatted(long startSleepTime, long endSleepTime){
        SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
        Date sleepStart = new Date(startSleepTime);
        Date sleepEnd = new Date(endSleepTime);

        return (fmt.format(sleepStart) + " - " + fmt.format(sleepEnd));
    }

    /**
     * Whole hours, truncated: a 7 h 45 m span gives 7.
     */
    public long getHoursFromTime(long startSleepTime, long endSleepTime){
        long diff = (endSleepTime - startSleepTime) / 1000; //in seconds
        return TimeUnit.SECONDS.toHours(diff);    //to hours
    }

    /**
     * Removes the given hours from the span and returns the leftover minutes: for 7 h 45 m and
     * hours = 7, 27900 s minus 25200 s is 2700 s, giving 45.
     */
    public long getMinutesFromTime(long startSleepTime, long endSleepTime, long hours){
        long diff = (endSleepTime - startSleepTime) / 1000;
        return TimeUnit.SECONDS.toMinutes(diff - TimeUnit.HOURS.toSeconds(hours));  //to minutes
    }

    /**
     * The unit choice comes from the view, not a parameter. US units use 29.574 ml per fluid ounce
     * with one decimal (500 ml gives "16.9"); otherwise whole millilitres, truncated.
     */
    public String getFormattedWaterAmount(float waterIntake){
        // ml to fl oz
        if(view.isUS_StandardMeasurement()){
            return String.format("%.1f", (float) (waterIntake/29.574));
        }else{
            return String.valueOf((int)waterIntake);
        }
    }

    public String getMeasurementLabel(boolean isMile){
        if(isMile){
            return "miles";
        }else{
            return "km";
        }
    }

    public String getWeightLabel(boolean isPound){
        if(isPound)
            return "lbs";
        else
            return "kgs";
    }

}
