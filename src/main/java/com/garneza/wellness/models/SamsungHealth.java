/*
 * A Sugar ORM record holding one day's health figures (steps, distance, calories, sleep start and
 * end times, water intake, weight, exercise and nutrition) keyed by a date string.
 * getEntryForDateOrInsertNew finds the row for a day by its cleaned date or saves a new empty one,
 * and callers then fill the numeric fields through the setters. toArray and fromArray convert a
 * row to and from the seventeen-column layout of CSV_HEADING, so the heading, both methods and the
 * field types must change together.
 */
package com.garneza.wellness.models;

import com.garneza.wellness.util.DateUtil;
import com.orm.SugarRecord;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class SamsungHealth extends SugarRecord {

    public static final String CSV_FILENAME = "samsung_health.csv";

    /**
     * Column order here is the order used by toArray and fromArray; positions 6 and 7 hold the
     * sleep start and end times, which the fields call sHealthStartTime and sHealthEndTime.
     */
    public static final String[] CSV_HEADING =  { "ID",
            "DATE",
            "SAMSUNG HEALTH STEP COUNT",
            "SAMSUNG HEALTH DAILY STEP TREND",
            "SAMSUNG HEALTH DISTANCE",
            "SAMSUNG HEALTH CALORIES",
            "SAMSUNG HEALTH SLEEP START TIME",
            "SAMSUNG HEALTH SLEEP END TIME",
            "SAMSUNG HEALTH WATER INTAKE",
            "SAMSUNG HEALTH WEIGHT",
            "SAMSUNG HEALTH EXERCISE CALORIE",
            "SAMSUNG HEALTH EXERCISE DURATION",
            "SAMSUNG HEALTH EXERCISE DISTANCE",
            "SAMSUNG HEALTH NUTRITION TOTAL FAT",
            "SAMSUNG HEALTH NUTRITION CALORIE",
            "SAMSUNG HEALTH NUTRITION CARBOHYDRATE",
            "SAMSUNG HEALTH NUTRITION PROTEIN"
    };

    /**
     * Exercise and nutrition values stay at 0 until a setter or fromArray assigns them, so a row
     * created by getEntryForDateOrInsertNew is saved with zeros here.
     */
    private float sHealthExerciseCalorie;

    private long sHealthExerciseDuration;

    private float sHealthExerciseDistance;

    /**
     * Unlike the other nutrition values this is a long, so toArray writes it without a decimal
     * part and fromArray rejects text such as "12.5" with NumberFormatException.
     */
    private long sHealthNutritionTotalFat;

    private float sHealthNutritionCalories;

    private float sHealthNutritionCarbohydrate;

    private float sHealthNutritionProtein;

    @SuppressWarnings("unused")
    public float getsHealthExerciseCalorie() {
        return sHealthExerciseCalorie;
    }

    public void setsHealthExerciseCalorie(float sHealthExerciseCalorie) {
        this.sHealthExerciseCalorie = sHealthExerciseCalorie;
    }

    @SuppressWarnings("unused")
    public long getsHealthExerciseDuration() {
        return sHealthExerciseDuration;
    }

    public void setsHealthExerciseDuration(long sHealthExerciseDuration) {
        this.sHealthExerciseDuration = sHealthExerciseDuration;
    }

    @SuppressWarnings("unused")
    public float getsHealthExerciseDistance() {
        return sHealthExerciseDistance;
    }

    public void setsHealthExerciseDistance(float sHealthExerciseDistance) {
        this.sHealthExerciseDistance = sHealthExerciseDistance;
    }

    @SuppressWarnings("unused")
    public long getsHealthNutritionTotalFat() {
        return sHealthNutritionTotalFat;
    }

    public void setsHealthNutritionTotalFat(long sHealthNutritionTotalFat) {
        this.sHealthNutritionTotalFat = sHealthNutritionTotalFat;
    }

    @SuppressWarnings("unused")
    public float getsHealthNutritionCalories() {
        return sHealthNutritionCalories;
    }

    public void setsHealthNutritionCalories(float sHealthNutritionCalories) {
        this.sHealthNutritionCalories = sHealthNutritionCalories;
    }

    @SuppressWarnings("unused")
    public float getsHealthNutritionCarbohydrate() {
        return sHealthNutritionCarbohydrate;
    }

    public void setsHealthNutritionCarbohydrate(float sHealthNutritionCarbohydrate) {
        this.sHealthNutritionCarbohydrate = sHealthNutritionCarbohydrate;
    }

    @SuppressWarnings("unused")
    public float getsHealthNutritionProtein() {
        return sHealthNutritionProtein;
    }

    public void setsHealthNutritionProtein(float sHealthNutritionProtein) {
        this.sHealthNutritionProtein = sHealthNutritionProtein;
    }

    @SuppressWarnings("unused")
    public float getsHealthWaterIntake() {
        return sHealthWaterIntake;
    }

    public void setsHealthWaterIntake(float sHealthWaterIntake) {
        this.sHealthWaterIntake = sHealthWaterIntake;
    }

    /**
     * Declared below its accessors, but its CSV slot is fixed at index 8 by toArray and fromArray,
     * between the sleep end time and weight.
     */
    private float sHealthWaterIntake;

    /**
     * Builds the row in CSV_HEADING order with each type's toString, e.g. a step count of 8000
     * gives "8000" and a distance of 5.2f gives "5.2"; getId is unboxed, so only rows with an id
     * can be exported.
     */
    public String [] toArray() {
        return new String[]{  Long.toString(this.getId()),
                sHealthDate,
                Integer.toString(sHealthStepCount),
                Integer.toString(sHealthDailyStepTrend),
                Float.toString(sHealthDistance),
                Float.toString(sHealthCalories),
                Long.toString(sHealthStartTime),
                Long.toString(sHealthEndTime),
                Float.toString(sHealthWaterIntake),
                Float.toString(sHealthWeight),
                Float.toString(sHealthExerciseCalorie),
                Long.toString(sHealthExerciseDuration),
                Float.toString(sHealthExerciseDistance),
                Long.toString(sHealthNutritionTotalFat),
                Float.toString(sHealthNutritionCalories),
                Float.toString(sHealthNutritionCarbohydrate),
                Float.toString(sHealthNutritionProtein)

    } ;
    }

    /**
     * Returns null for a null array or one whose length is not 17; every other value is parsed and
     * passed through the matching setter, and a badly formed number throws NumberFormatException.
     */
    public static SamsungHealth fromArray(String[] values)
            throws ParseException {
        SamsungHealth sHealth = new SamsungHealth();

        if (values == null ||
                values.length != CSV_HEADING.length) {
            return null;
        }

        // The id is taken from the CSV rather than assigned by the database.
        sHealth.setId(Long.parseLong(values[0]));
        // The date is copied unchanged, so it must already be in the form DateUtil.cleanDate
        // produces for getEntryForDateOrInsertNew to find this row by exact match.
        sHealth.setsHealthDate(values[1]);
        sHealth.setsHealthStepCount(Integer.parseInt(values[2]));
        sHealth.setsHealthDailyStepTrend(Integer.parseInt(values[3]));
        sHealth.setsHealthDistance(Float.parseFloat(values[4]));
        sHealth.setsHealthCalories(Float.parseFloat(values[5]));
        sHealth.setsHealthStartTime(Long.parseLong(values[6]));
        sHealth.setsHealthEndTime(Long.parseLong(values[7]));
        sHealth.setsHealthWaterIntake(Float.parseFloat(values[8]));
        sHealth.setsHealthWeight(Float.parseFloat(values[9]));
        sHealth.setsHealthExerciseCalorie(Float.parseFloat(values[10]));
        sHealth.setsHealthExerciseDuration(Long.parseLong(values[11]));
        sHealth.setsHealthExerciseDistance(Float.parseFloat(values[12]));
        sHealth.setsHealthNutritionTotalFat(Long.parseLong(values[13]));
        sHealth.setsHealthNutritionCalories(Float.parseFloat(values[14]));
        sHealth.setsHealthNutritionCarbohydrate(Float.parseFloat(values[15]));
        sHealth.setsHealthNutritionProtein(Float.parseFloat(values[16]));

        return sHealth;
    }

    /**
     * A single SamsungHealth model entry.
     **/
    public SamsungHealth() {
        super();
    }

    /**
     * Turns the date into the same string form stored in sHealthDate and asks for at most one
     * matching row (limit "1"); if none exists, a new row with only the date set is saved at once
     * so it has an id, otherwise the first match is returned. Two dates that clean to the same
     * string share one row.
     */
    public static SamsungHealth getEntryForDateOrInsertNew(Date date) {
        String dateS = DateUtil.cleanDate(date);
        String sqlWhere = "s_health_date = ?";
        List<SamsungHealth> shealths = SamsungHealth.find(SamsungHealth.class, sqlWhere, new String[]{dateS}, null,  null, "1");
        SamsungHealth entry;
        if (shealths.isEmpty()) {
            entry = new SamsungHealth();
            entry.setsHealthDate(dateS);
            entry.save();
        } else {
            entry = shealths.get(0);
        }
        return entry;
    }

    /**
     * Sugar stores this field in the s_health_date column that getEntryForDateOrInsertNew queries. Renaming
     * the field changes that column name.
     */
    private String sHealthDate;

    /**
     * Step count and daily trend are ints, so their CSV values must be whole numbers for
     * Integer.parseInt in fromArray.
     */
    private int sHealthStepCount;

    private int sHealthDailyStepTrend;

    private float sHealthWeight;

    private float sHealthDistance;

    private float sHealthCalories;

    /**
     * Sleep start and end are longs, written and read as whole numbers in CSV columns 6 and 7.
     */
    private long sHealthStartTime;

    private long sHealthEndTime;

    /**
     * Steps
     */
    public int getsHealthStepCount() {
        return sHealthStepCount;
    }

    public void setsHealthStepCount(int sHealthStepCount) {

        this.sHealthStepCount = sHealthStepCount;
    }

    /**
     * Daily trend of steps
     */
    @SuppressWarnings("unused")
    public int getsHealthDailyStepTrend() {
        return sHealthDailyStepTrend;
    }

    public void setsHealthDailyStepTrend(int sHealthDailyStepTrend) {
        this.sHealthDailyStepTrend = sHealthDailyStepTrend;
    }

    /**
     * Date
     */
    private void setsHealthDate(String sHealthDate) {
        // This setter is private, so the date is set only by getEntryForDateOrInsertNew and fromArray.
        this.sHealthDate = sHealthDate;
    }

    /**
     * Weight
     */
    @SuppressWarnings("unused")
    public float getsHealthWeight() {
        return sHealthWeight;
    }

    public void setsHealthWeight(float sHealthWeight) {
        this.sHealthWeight = sHealthWeight;
    }

    /**
     * Distance
     */
    @SuppressWarnings("unused")
    public float getsHealthDistance() {
        return sHealthDistance;
    }

    public void setsHealthDistance(float sHealthDistance) {
        this.sHealthDistance = sHealthDistance;
    }

    /**
     * Calories
     */
    @SuppressWarnings("unused")
    public float getsHealthCalories() {
        return sHealthCalories;
    }

    public void setsHealthCalories(float sHealthCalories) {
        this.sHealthCalories = sHealthCalories;
    }

    /**
     * Sleep
     * Start Time
     */
    @SuppressWarnings("unused")
    public long getsHealthStartTime() {
        return sHealthStartTime;
    }

    public void setsHealthStartTime(long sHealthStartTime) {
        this.sHealthStartTime = sHealthStartTime;
    }

    /**
     * Sleep
     * End Time
     */
    @SuppressWarnings("unused")
    public long getsHealthEndTime() {
        return sHealthEndTime;
    }

    @SuppressWarnings("unused")
    public void setsHealthEndTime(long sHealthEndTime) {
        this.sHealthEndTime = sHealthEndTime;
    }
}
