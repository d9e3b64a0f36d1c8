/*
 * Maps the four outlook levels to the int stored by Sugar and to the drawables and button view ids
 * used to draw each level's indicator. Callers store dbVal, rebuild the level with fromDbVal, then
 * read resource ids from the accessors.
 */
package com.garneza.wellness.models;

import com.garneza.wellness.R;

/**
 * Keeps track of all the possible outlook levels.
 * <pre>
 *     dbVal (for sugar)
 *     backgrounds
 *     button layout
 * </pre>
 */
public enum OutlookLevel {
    /**
     * Each constant passes the same drawable as background and neutral background, and likewise
     * for the two inverse slots; UNSPECIFIED also uses the unselected drawable as its contrast
     * background and 0 rather than a view id for its button.
     */
    UNSPECIFIED(0, R.drawable.indicator_unselected, R.drawable.indicator_unselected, R.drawable._inverse_indicator_unselected, R.drawable._inverse_indicator_unselected, 0, R.drawable.indicator_unselected),
    NEGATIVE(1, R.drawable.indicator_none, R.drawable.indicator_none, R.drawable._inverse_indicator_none, R.drawable._inverse_indicator_none, R.id.negative, R.drawable._contrast_indicator_none),
    NEUTRAL(2, R.drawable.indicator_mild, R.drawable.indicator_mild, R.drawable._inverse_indicator_mild, R.drawable._inverse_indicator_mild, R.id.neutral, R.drawable._contrast_indicator_mild),
    POSITIVE(3, R.drawable.indicator_moderate, R.drawable.indicator_moderate, R.drawable._inverse_indicator_moderate, R.drawable._inverse_indicator_moderate, R.id.positive, R.drawable._contrast_indicator_moderate);

    private final int dbVal;
    private final int backgroundLayoutId;
    private final int neutralBackgroundLayoutId;
    private final int inverseBackgroundLayoutId;
    private final int inverseNeutralBackgroundLayoutId;
    private final int buttonLayoutId;
    private final int contrastBackgroundLayoutId;

    OutlookLevel(int dbVal, int background, int neutralBackground, int inverseBackground, int inverseNeutralBackground, int buttonLayoutId, int contrastBackground) {
        this.dbVal = dbVal;
        this.backgroundLayoutId = background;
        this.neutralBackgroundLayoutId = neutralBackground;
        this.inverseBackgroundLayoutId = inverseBackground;
        this.inverseNeutralBackgroundLayoutId = inverseNeutralBackground;
        this.buttonLayoutId = buttonLayoutId;
        this.contrastBackgroundLayoutId = contrastBackground;
    }

    public int dbVal() {
        return dbVal;
    }
    public int backgroundLayoutId() {
        return backgroundLayoutId;
    }
    public int inverseBackgroundLayoutId() {
        return inverseBackgroundLayoutId;
    }
    public int neutralBackgroundLayoutId() { return neutralBackgroundLayoutId; }
    public int inverseNeutralBackgroundLayoutId() { return inverseNeutralBackgroundLayoutId; }
    public int buttonLayoutId() { return buttonLayoutId; }
    public int contrastBackgroundLayoutId() { return contrastBackgroundLayoutId; }

    /**
     * Takes a double and truncates it toward zero before matching, so 2.9 gives NEUTRAL, and any
     * value outside 1 to 3 after truncation, including negatives, falls back to UNSPECIFIED.
     */
    public static OutlookLevel fromDbVal(double value) {
        switch((int) value) {
            case 3:
                return OutlookLevel.POSITIVE;
            case 2:
                return OutlookLevel.NEUTRAL;
            case 1:
                return OutlookLevel.NEGATIVE;
            default:
                return OutlookLevel.UNSPECIFIED;
        }
    }
}
