/*
 * Contract for the health data screen, which shows steps, distance, calories, weight, exercise,
 * sleep, nutrition and water intake.
 */
package com.garneza.wellness.views;

public interface SamsungHealthFragmentView {
    public void setStepCount(String steps);
    public void setDistance(double distance);
    public void setCalories(float calorie_burn);
    public void setWeight(float weight);
    public void setExercise(float exercise_info_calorie_burn, long exercise_info_duration, float exercise_info_distance);
    /**
     * Sleep is given as a start time and an end time, both long values, so the view works out any
     * duration itself.
     */
    public void setSleep(long startTime, long endTime);
    public void setNutrition(float calories, float carbohydrate, long totalFat, float protein);
    public void setWaterIntake(float daily_water_intake);
    /**
     * The view reports whether it uses US standard measurement.
     */
    public boolean isUS_StandardMeasurement();
}
