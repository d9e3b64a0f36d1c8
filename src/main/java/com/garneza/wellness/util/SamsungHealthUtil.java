/*
 * Reads one local day of Samsung Health records per data type through HealthDataResolver, totals
 * or picks the values, saves them into that day's SamsungHealth entry and hands the whole entry to
 * a registered listener. start() sets the store and listener, reads today for each type enabled in
 * the default shared preferences, registers one shared observer that re-reads today on any change,
 * and can back-fill the last 30 days once. The readers share static state: the store, the current
 * entry, the running totals, the preferences and the listener. Each result listener overwrites
 * these statics when it runs. getAnyReadRequest builds the one-day local-time window that most
 * readers use.
 */
package com.garneza.wellness.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.SamsungHealth;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads daily step, sleep, weight, water intake, exercise and nutrition data through the Samsung Health SDK
 * and stores it in the SamsungHealth entry for that day.
 */
public class SamsungHealthUtil {

    private static final String TAG = "SamsungHealthUtil";
    /**
     * Every public entry point and reader overwrites this, and the observer reads it when
     * re-running getAllReadings.
     */
    private static HealthDataStore mStore;
    /**
     * One instance is registered for every enabled data type, so a change to any of them re-reads
     * all enabled types for today (daysBack 0). It passes a null context, so preferences must
     * already have been loaded by start() or the constructor.
     */
    private static final HealthDataObserver mObserver = new HealthDataObserver(null) {
        @Override
        public void onChange(String dataTypeName) {
            getAllReadings(0, mStore, null);
        }
    };
    /**
     * Running totals for the step reader; they are reset to zero at the start of each result
     * callback.
     */
    private static int mStepCount;
    private static long mSleepStartTime, mSleepEndTime;
    private static  float mStepCalories;
    private static  float mStepDistance;
    /**
     * The entry last fetched by any reader; each callback replaces it, and the listener calls read
     * the fields a reader did not compute from it.
     */
    private static SamsungHealth sHealth;
    /**
     * The daily trend type is read only by readTotalStepFromStepDailyTrend, filtered on these two
     * properties.
     */
    private static final String DAILY_STEP_TREND = "com.samsung.shealth.step_daily_trend";
    private static final String PROPERTY_TIME = "day_time";
    private static final String PROPERTY_SOURCE_TYPE = "source_type";
    private static float mWeight;
    /**
     * Loaded by the constructor, by start(), or by getAllReadings when it is given a non-null
     * context; getAllReadings dereferences it, so one of these must run first.
     */
    private static SharedPreferences preferences;
    private static SamsungHealthListener mSamsungHealthListener;
    private static long mExerciseDuration;
    private static float mExerciseDistance, mExerciseCalorie;
    private static float mWater_Intake;
    private static float mNutrition_totalFat;
    private static float mNutrition_Calories, mNutrition_Carbohydrate, mNutrition_Protein;
    /**
     * 24 × 60 × 60 × 1000, a fixed length used for query windows and for stepping back a day.
     */
    private static final long ONE_DAY_IN_MILLIS = 86400000;




    /**
     * Receives the full set of fields for one day after a reader saves. The reader passes its
     * freshly computed values in its own slots and takes the rest from the saved entry. Total fat
     * arrives as a rounded long.
     */
    public interface SamsungHealthListener{
        void onChanged(int stepCount,float distance, float calorie, long startTime, long endTime, float weight, float waterIntake, float exerciseCalorie, long exerciseDuration,
                       float  exerciseDistance, long sHealthNutritionTotalFat, float sHealthNutritionCalories, float sHealthNutritionCarbohydrate, float sHealthNutritionProtein);
    }

    /**
     * Fetches or creates the entry for the date and also stores it in sHealth, so the static
     * always holds the entry touched last.
     */
    private static SamsungHealth getHealthEntry(Date date){
        sHealth = SamsungHealth.getEntryForDateOrInsertNew(date);


        return sHealth;
    }


    /**
     * Creating an instance only sets statics. Because it loads the preferences, getAllReadings can
     * later be called with a null context. getResultsForWorkManager is the only instance method.
     */
    public SamsungHealthUtil(HealthDataStore store, Context context){
        mStore = store;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * The order matters: the store, today's entry, the listener and the preferences are all set
     * before any reader runs, because the callbacks use them.
     */
    public static void start( SamsungHealthListener listener, HealthDataStore store, Context context){
        mStore = store;
        sHealth = getHealthEntry(new Date(DateUtil.getStartTimeOfToday()));
        mSamsungHealthListener = listener;
        // A preferences object already loaded by the constructor is kept.
        if (preferences==null){
           preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        // Each preference key is also the data type name given to addObserver. The default is
        // true, so a type is read and observed unless it has been turned off. Today is read once
        // before the observer is added.
        if (preferences.getBoolean("com.samsung.health.weight", true)) {
            readWeight(new Date(DateUtil.getStartTimeOfToday()), store);
            HealthDataObserver.addObserver(store, "com.samsung.health.weight", mObserver);
        }
        if (preferences.getBoolean("com.samsung.health.sleep", true)) {
            readSleep(new Date(DateUtil.getStartTimeOfToday()), store);
            HealthDataObserver.addObserver(store, "com.samsung.health.sleep", mObserver);
        }
        if (preferences.getBoolean("com.samsung.health.step_count", true)) {
            readStepDataCount(new Date(DateUtil.getStartTimeOfToday()), store);
            HealthDataObserver.addObserver(store, "com.samsung.health.step_count", mObserver);
        }
        if (preferences.getBoolean("com.samsung.health.water_intake", true)) {
            readWater_Intake(new Date(DateUtil.getStartTimeOfToday()), store);
            HealthDataObserver.addObserver(store, "com.samsung.health.water_intake", mObserver);
        }
        if (preferences.getBoolean("com.samsung.health.exercise", true)) {
            readExercise(new Date(DateUtil.getStartTimeOfToday()), store);
            HealthDataObserver.addObserver(store, "com.samsung.health.exercise", mObserver);
        }
        if (preferences.getBoolean("com.samsung.health.nutrition", true)) {
            readNutrition(new Date(DateUtil.getStartTimeOfToday()), store);
            HealthDataObserver.addObserver(store, "com.samsung.health.nutrition", mObserver);
        }
        // The import flag defaults to false and is cleared at the end of this block, so turning it
        // on leads to a single 30-day back-fill.
        if (preferences.getBoolean("import30_days_preference_samsungHealth", false)){
            // let user know we're importing
            Toast toast = Toast.makeText(context, context.getString(R.string.samsung_health_30_day_importing_toast_message), Toast.LENGTH_SHORT);
            toast.show();
            final int daysBackFromToday = 30;
            // read each day from 30 days back up to today
            for (int i = daysBackFromToday; i >= 0; i--) {
                getAllReadings(i, store, null);
            }
            toast = Toast.makeText(context, context.getString(R.string.samsung_health_30_day_after_import_toast_message), Toast.LENGTH_SHORT);
            toast.show();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("import30_days_preference_samsungHealth", false);
            editor.apply();

        }
    }


    /**
     * Works out the local midnight of the day daysBack days ago, touches that day's EntryV2, and
     * then runs every enabled reader for that day. This includes the daily step trend, which
     * start() does not read. context may be null only when preferences are already loaded.
     */
    public static void getAllReadings(int daysBack, HealthDataStore store, Context context) {
        mStore = store;
        // Days are stepped back on the calendar, so a daylight saving change in between still lands
        // on that day's midnight.
        Calendar day = DateUtil.cleanCalendar(Calendar.getInstance());
        day.add(Calendar.DATE, -daysBack);
        // With daysBack 1 the difference is usually 86,400,000, or one hour less or more across a
        // daylight saving change. Subtracting it from today's start gives the target day's start.
        long daysBackMillis = DateUtil.getStartTimeOfToday() - day.getTimeInMillis();
        // Called for its effect on that day's EntryV2; the returned entry is not kept.
        EntryV2.getEntryForDateOrInsertNew(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis));
        if (preferences==null && context!=null){
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
            // Daily step trend
        if (preferences.getBoolean("com.samsung.shealth.step_daily_trend", true)) {
            readTotalStepFromStepDailyTrend(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis), store);
        }
        if (preferences.getBoolean("com.samsung.health.weight", true)) {
            readWeight(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis), store);
        }
        if (preferences.getBoolean("com.samsung.health.sleep", true)) {
            readSleep(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis), store);
        }
        if (preferences.getBoolean("com.samsung.health.step_count", true)) {
            readStepDataCount(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis), store);
        }
        if (preferences.getBoolean("com.samsung.health.water_intake", true)) {
            readWater_Intake(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis), store);
        }
        if (preferences.getBoolean("com.samsung.health.exercise", true)) {
            readExercise(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis), store);
        }
        if (preferences.getBoolean("com.samsung.health.nutrition", true)) {
            readNutrition(new Date(DateUtil.getStartTimeOfToday() - daysBackMillis), store);
        }
    }





    /**
     * Sums every nutrition record in the day's window for total fat, calories, carbohydrate and
     * protein. It then writes the sums into the day's entry and saves, even when no record
     * matched, so a day with no records gets zeros.
     */
    private static void readNutrition(Date date, HealthDataStore store) {
        mStore = store;
        String[] required_fields = {"total_fat", "calorie", "carbohydrate", "protein"};
        HealthDataResolver resolver = new HealthDataResolver(store, null);

        // Building the request
        try {
            HealthDataResolver.ReadRequest request = getAnyReadRequest(date, required_fields, "com.samsung.health.nutrition");

            // The totals are reset inside the callback, not before the request, so each delivered
            // result starts from zero.
            resolver.read(request).setResultListener(result ->  {
                try {
                    mNutrition_totalFat = 0;
                    mNutrition_Calories = 0;
                    mNutrition_Carbohydrate = 0;
                    mNutrition_Protein = 0;

                    // Running total for calories, etc. then persist each day
                    for (HealthData healthData : result) {
                        mNutrition_totalFat = mNutrition_totalFat +healthData.getFloat("total_fat");
                        mNutrition_Calories = mNutrition_Calories + healthData.getFloat("calorie");
                        mNutrition_Carbohydrate = mNutrition_Carbohydrate+ healthData.getFloat("carbohydrate");
                        mNutrition_Protein = mNutrition_Protein + healthData.getFloat("protein");
                    }
                    sHealth = getHealthEntry(date);
                    sHealth.setsHealthNutritionCalories(mNutrition_Calories);
                    sHealth.setsHealthNutritionCarbohydrate(mNutrition_Carbohydrate);
                    sHealth.setsHealthNutritionProtein(mNutrition_Protein);
                    // Total fat is stored rounded to the nearest whole number, for example 12.4 +
                    // 0.1 = 12.5 becomes 13.
                    sHealth.setsHealthNutritionTotalFat(Math.round(mNutrition_totalFat));
                    sHealth.save();

                    if (mSamsungHealthListener != null)
                        mSamsungHealthListener.onChanged(sHealth.getsHealthStepCount(), sHealth.getsHealthDistance(), sHealth.getsHealthCalories(), sHealth.getsHealthStartTime(), sHealth.getsHealthEndTime(), sHealth.getsHealthWeight(), sHealth.getsHealthWaterIntake(),
                                sHealth.getsHealthExerciseCalorie(), sHealth.getsHealthExerciseDuration(),sHealth.getsHealthExerciseDistance(), Math.round(mNutrition_totalFat), mNutrition_Calories,
                                mNutrition_Carbohydrate, mNutrition_Protein);
                } finally {
                    // Closing in finally releases the result even if a getter or the listener
                    // throws.
                    result.close();
                }

            });
        } catch(Exception e){
        e.printStackTrace();
    }
    }



    /**
     * Same pattern as readNutrition: the callback sums duration, distance and calorie over all
     * exercise records in the day's window, then saves them into the day's entry.
     */
    private static void readExercise(Date date, HealthDataStore store) {
        mStore = store;
        String[] required_fields = {"calorie", "distance", "duration"};
        HealthDataResolver resolver = new HealthDataResolver(store, null);

        // Building the request
        try {
            HealthDataResolver.ReadRequest request = getAnyReadRequest(date, required_fields, "com.samsung.health.exercise");

            resolver.read(request).setResultListener(result ->  {
                try {
                    mExerciseCalorie =0;
                    mExerciseDistance=0;
                    mExerciseDuration=0;

                    // Running total for calories, etc. then persist each day
                    for (HealthData healthData : result) {
                        // Duration is summed as a long; records of 1,800,000 and 600,000 give
                        // 2,400,000.
                        mExerciseDuration = mExerciseDuration  +healthData.getLong("duration");
                        mExerciseDistance = mExerciseDistance +healthData.getFloat("distance");
                        mExerciseCalorie = mExerciseCalorie+healthData.getFloat("calorie");
                    }
                    // Saved even when there were no records, so a day whose exercise was deleted
                    // gets zeros, and the listener gets the rest from this day's entry.
                    sHealth = getHealthEntry(date);
                    sHealth.setsHealthExerciseDuration(mExerciseDuration);
                    sHealth.setsHealthExerciseDistance(mExerciseDistance);
                    sHealth.setsHealthExerciseCalorie(mExerciseCalorie);
                    sHealth.save();
                    if (mSamsungHealthListener != null)
                        mSamsungHealthListener.onChanged(sHealth.getsHealthStepCount(), sHealth.getsHealthDistance(), sHealth.getsHealthCalories(), sHealth.getsHealthStartTime(), sHealth.getsHealthEndTime(), sHealth.getsHealthWeight(), sHealth.getsHealthWaterIntake(),
                                mExerciseCalorie, mExerciseDuration,mExerciseDistance, sHealth.getsHealthNutritionTotalFat(), sHealth.getsHealthNutritionCalories(),
                                sHealth.getsHealthNutritionCarbohydrate(), sHealth.getsHealthNutritionProtein());
                } finally {
                    result.close();
                }

            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Adds up the amount of every water intake record in the day's window; records of 250 and 500
     * give 750. Saves the total, zero included, to the day's entry.
     */
    private static void readWater_Intake(Date date, HealthDataStore store) {
        mStore = store;
        String[] required_fields = {"amount"};

        HealthDataResolver resolver = new HealthDataResolver(store, null);

        // Building the request
        try {
            HealthDataResolver.ReadRequest request = getAnyReadRequest(date, required_fields, "com.samsung.health.water_intake");

            resolver.read(request).setResultListener(result ->  {
                try {
                    mWater_Intake = 0;
                    // Running total for water intake, then persist
                    for (HealthData healthData : result) {
                        mWater_Intake = mWater_Intake+healthData.getFloat("amount");
                    }
                    sHealth = getHealthEntry(date);
                    sHealth.setsHealthWaterIntake(mWater_Intake);
                    sHealth.save();

                    if (mSamsungHealthListener!= null)
                        mSamsungHealthListener.onChanged(sHealth.getsHealthStepCount(), sHealth.getsHealthDistance(), sHealth.getsHealthCalories(), sHealth.getsHealthStartTime(), sHealth.getsHealthEndTime(), sHealth.getsHealthWeight(), mWater_Intake,
                                sHealth.getsHealthExerciseCalorie(), sHealth.getsHealthExerciseDuration(),sHealth.getsHealthExerciseDistance(), sHealth.getsHealthNutritionTotalFat(), sHealth.getsHealthNutritionCalories(),
                                sHealth.getsHealthNutritionCarbohydrate(), sHealth.getsHealthNutritionProtein());
                } finally {
                    result.close();
                }

            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the summing readers, every weight record overwrites mWeight and is saved at once, so
     * the record delivered last is the one that remains. When there are no records, nothing is
     * saved for the day.
     */
    private static void readWeight(Date date, HealthDataStore store) {
        mStore = store;
        String[] required_fields = {"weight"};
        HealthDataResolver resolver = new HealthDataResolver(store, null);
        mWeight = 0;
        // Building the request
        try {
            HealthDataResolver.ReadRequest request = getAnyReadRequest(date, required_fields, "com.samsung.health.weight");

            resolver.read(request).setResultListener(result ->  {
                try {

                    // Persist each weight reading; the last one is kept
                    for (HealthData healthData : result) {
                        mWeight =healthData.getFloat("weight");
                        sHealth = getHealthEntry(date);
                        sHealth.setsHealthWeight(mWeight);
                        sHealth.save();
                    }

                    if (mSamsungHealthListener != null)
                        mSamsungHealthListener.onChanged(sHealth.getsHealthStepCount(), sHealth.getsHealthDistance(), sHealth.getsHealthCalories(), sHealth.getsHealthStartTime(), sHealth.getsHealthEndTime(), mWeight, sHealth.getsHealthWaterIntake(),
                                sHealth.getsHealthExerciseCalorie(), sHealth.getsHealthExerciseDuration(),sHealth.getsHealthExerciseDistance(), sHealth.getsHealthNutritionTotalFat(), sHealth.getsHealthNutritionCalories(),
                                sHealth.getsHealthNutritionCarbohydrate(), sHealth.getsHealthNutritionProtein());
                } finally {
                    result.close();
                }

            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queries the window of the day before date but saves under date, so for day D the sleep that
     * started during D−1 is stored with D. Each record overwrites the start and end times, so the
     * last record delivered wins.
     */
    private static void readSleep(Date date, HealthDataStore store) {
        mStore = store;
        HealthDataResolver resolver = new HealthDataResolver(store, null);
        mSleepStartTime=0;
        mSleepEndTime=0;
        // Build the request to get the sleep data.
        String[] required_fields = {"start_time", "end_time", "custom"};
        // Sleep is read starting from the day before
        Date yesterday = new Date(date.getTime() - ONE_DAY_IN_MILLIS);


        try {
            HealthDataResolver.ReadRequest request = getAnyReadRequest(yesterday, required_fields, "com.samsung.health.sleep");

            resolver.read(request).setResultListener(result -> {
                try {
                    for (HealthData healthData : result) {
                    mSleepStartTime = healthData.getLong("start_time");
                    mSleepEndTime = healthData.getLong("end_time");
                    sHealth = getHealthEntry(date);
                    sHealth.setsHealthStartTime(mSleepStartTime);
                    sHealth.setsHealthEndTime(mSleepEndTime);
                    sHealth.save();
                    }

                    if (mSamsungHealthListener != null) {
                        mSamsungHealthListener.onChanged(sHealth.getsHealthStepCount(), sHealth.getsHealthDistance(), sHealth.getsHealthCalories(), mSleepStartTime, mSleepEndTime,
                                sHealth.getsHealthWeight(), sHealth.getsHealthWaterIntake(), sHealth.getsHealthExerciseCalorie(), sHealth.getsHealthExerciseDuration(),
                                sHealth.getsHealthExerciseDistance(), sHealth.getsHealthNutritionTotalFat(),
                                sHealth.getsHealthNutritionCalories(), sHealth.getsHealthNutritionCarbohydrate(), sHealth.getsHealthNutritionProtein()
                        );
                }} finally {
                    result.close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Getting step count fails.", e);
        }
    }

    /**
     * Totals step count, calories and distance over all step records in the day's window. For
     * example, records of 3,000 and 1,500 steps give 4,500. The totals are saved even when they
     * are zero.
     */
    private static void readStepDataCount(Date date, HealthDataStore store) {
        mStore = store;
        String[] required_fields = {"count","distance", "calorie"};
        HealthDataResolver resolver = new HealthDataResolver(store, null);

        // Building the request
        try {
            HealthDataResolver.ReadRequest request = getAnyReadRequest(date, required_fields, "com.samsung.health.step_count");

            resolver.read(request).setResultListener(result -> {
                // These are reset before the try, so a reset happens on every delivery before any
                // record is read.
                mStepCount =0;
                mStepDistance =0;
                mStepCalories=0;
                try {
                    // Running total of steps, calories and distance
                    for (HealthData healthData : result) {
                        mStepCount = mStepCount+healthData.getInt("count");
                        mStepCalories = mStepCalories+healthData.getFloat("calorie");
                        mStepDistance = mStepDistance+healthData.getFloat("distance");
                    }
                    sHealth = getHealthEntry(date);
                    sHealth.setsHealthStepCount(mStepCount);
                    sHealth.setsHealthCalories(mStepCalories);
                    sHealth.setsHealthDistance(mStepDistance);
                    sHealth.save();

                    if (mSamsungHealthListener != null)
                        mSamsungHealthListener.onChanged(mStepCount, mStepDistance, mStepCalories, sHealth.getsHealthStartTime(), sHealth.getsHealthEndTime(), sHealth.getsHealthWeight(),
                                sHealth.getsHealthWaterIntake(), sHealth.getsHealthExerciseCalorie(), sHealth.getsHealthExerciseDuration(),sHealth.getsHealthExerciseDistance(),
                                sHealth.getsHealthNutritionTotalFat(), sHealth.getsHealthNutritionCalories(), sHealth.getsHealthNutritionCarbohydrate(),
                                sHealth.getsHealthNutritionProtein());
                }   finally {
                    result.close();
                }

            });
        } catch(Exception e){
            Log.e(TAG, "Getting step count fails.", e);
        }
    }

    /**
     * Reads the daily trend records whose day_time equals the day's stamp and whose source_type
     * equals -2. It sums their counts into the entry's daily step trend field. Unlike the other
     * readers, it does not notify the listener.
     */
    private static void readTotalStepFromStepDailyTrend(Date date, HealthDataStore store) {
        mStore = store;
        HealthDataResolver resolver = new HealthDataResolver(store, null);
        // A day's trend record is stamped at 00:00 UTC of that day; date is the day's local
        // midnight, so adding the zone offset gives that stamp.
        Filter timeFilter = Filter.eq(PROPERTY_TIME, date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
        Filter sourceFilter = Filter.eq(PROPERTY_SOURCE_TYPE, -2);
        // Both conditions must hold for a record to count.
        Filter filter = Filter.and(timeFilter, sourceFilter);
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType(DAILY_STEP_TREND)
                .setFilter(filter)
                .setProperties(new String[] {"count"})
                .build();

        try {
            resolver.read(request).setResultListener(result -> {
                int totalStepCount = 0;

                for (HealthData data : result) {
                    totalStepCount += data.getInt("count");

                }
                // Assigns sHealth directly, with the same effect as getHealthEntry.
                sHealth = SamsungHealth.getEntryForDateOrInsertNew(date);
                sHealth.setsHealthDailyStepTrend(totalStepCount);
                sHealth.save();

                result.close();
            });
        } catch (Exception e) {
            Log.e(TAG, "readTotalStepFromStepDailyTrend/Getting step count fails.", e);
        }
    }

    /**
     * Re-reads the day before today for four types only: the daily step trend, step count, sleep
     * and weight. It does not check the preferences. Yesterday is taken as today's start minus a
     * fixed 86,400,000 ms.
     */
    public void getResultsForWorkManager(HealthDataStore store){
        mStore = store;
            readTotalStepFromStepDailyTrend(new Date(DateUtil.getStartTimeOfToday() - ONE_DAY_IN_MILLIS), store);
            readStepDataCount(new Date(DateUtil.getStartTimeOfToday() - ONE_DAY_IN_MILLIS), store);
            readSleep(new Date(DateUtil.getStartTimeOfToday() - ONE_DAY_IN_MILLIS), store);
            readWeight(new Date(DateUtil.getStartTimeOfToday() - ONE_DAY_IN_MILLIS), store);
    }

    // Used to make the health read request
    private static HealthDataResolver.ReadRequest getAnyReadRequest(Date date, String[] fields, String dataType){
        // Turns the day's epoch midnight into its local wall-clock value. In UTC+2, local midnight
        // is 22:00 UTC of the previous day, and adding 7,200,000 gives 00:00 of the day as a clock
        // reading. setLocalTimeRange then matches records by start_time adjusted with each
        // record's time_offset, over a 24-hour span.
        long start = date.getTime() + (TimeZone.getDefault().getOffset(date.getTime()));
        long end = start + ONE_DAY_IN_MILLIS; // one day in local time
        return new HealthDataResolver.ReadRequest.Builder()
                .setDataType(dataType)
                .setProperties(fields)
                .setLocalTimeRange("start_time", "time_offset",
                        start, end)
                .build();
    }
}
