/*
 * String constants used as fragment tags, each set to a value that is exactly its own field name,
 * grouped into selector fragments, yes/no fragments, a custom symptom tag and a weight tag. Code
 * that finds or compares fragments by tag should use these fields rather than retyped literals, so
 * the strings stay identical in every place.
 */
package com.garneza.wellness.util;

/**
 * Tag constants used to identify fragments.
 */

public class TagConstUtil {

    /** SELECTOR FRAGMENTS */
    public static final String tag_selector_fragment_anxious = "tag_selector_fragment_anxious";
    /**
     * Each selector tag reads tag_selector_fragment_ plus one topic; the value always repeats the
     * field name, so renaming a field without changing its string breaks that pairing.
     */
    public static final String tag_selector_fragment_depressed = "tag_selector_fragment_depressed";
    public static final String tag_selector_fragment_lonely = "tag_selector_fragment_lonely";
    public static final String tag_selector_fragment_news = "tag_selector_fragment_news";
    public static final String tag_selector_fragment_motivation = "tag_selector_fragment_motivation";
    public static final String tag_selector_fragment_outlook = "tag_selector_fragment_outlook";
    public static final String tag_selector_fragment_alcohol = "tag_selector_fragment_alcohol";
    public static final String tag_selector_fragment_caffeine = "tag_selector_fragment_caffeine";
    public static final String tag_selector_fragment_socialmedia = "tag_selector_fragment_socialmedia";
    public static final String tag_selector_fragment_productivity = "tag_selector_fragment_productivity";
    /** YESNO FRAGMENTS */
    public static final String tag_yes_no_fragment_family = "tag_yes_no_fragment_family";
    /**
     * Yes/no tags follow the pattern tag_yes_no_fragment_ plus one topic.
     */
    public static final String tag_yes_no_fragment_exercise = "tag_yes_no_fragment_exercise";
    public static final String tag_yes_no_fragment_menstruation = "tag_yes_no_fragment_menstruation";
    public static final String tag_yes_no_fragment_nutrition = "tag_yes_no_fragment_nutrition";
    public static final String tag_yes_no_fragment_therapy = "tag_yes_no_fragment_therapy";
    public static final String tag_yes_no_fragment_mindfulness = "tag_yes_no_fragment_mindfulness";
    public static final String tag_yes_no_fragment_outdoors = "tag_yes_no_fragment_outdoors";
    public static final String tag_yes_no_fragment_chores = "tag_yes_no_fragment_chores";
    /**
     * The string is spelled exactly as the field is, so any tag matched against it must use this
     * same spelling.
     */
    public static final String tag_yes_no_fragment_hygeine = "tag_yes_no_fragment_hygeine";
    public static final String tag_yes_no_fragment_sleepquality = "tag_yes_no_fragment_sleepquality";
    /** CUSTOM SYMPTOM FRAGMENT */
    public static final String tag_custom_symptom = "tag_custom_symptom";
    /** WEIGHT FRAGMENT */
    public static final String tag_weight_fragment = "tag_weight_fragment";
}
