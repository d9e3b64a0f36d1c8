/*
 * Maps each answer level for a choice-type question to a stored integer code and to the drawable
 * and view ids used to draw it in normal, neutral, inverse, inverse-neutral and contrast styles.
 * Callers store dbVal() and turn it back with fromDbVal, and read the resource ids to pick how a
 * level looks.
 */
package com.garneza.wellness.models;

import com.garneza.wellness.R;

public enum ChoiceLevel {
    // values below are for database storage
    // do NOT change them, otherwise past uses might not match these tables
    // (note: enums already in the order they're meant to appear in the GUI)
    UNSPECIFIED(        0, R.drawable.indicator_unselected,      R.drawable.indicator_unselected,      R.drawable._inverse_indicator_unselected,      R.drawable._inverse_indicator_unselected,            0,     R.drawable.indicator_unselected),
    NONE(               1, R.drawable.indicator_none,            R.drawable.indicator_none,            R.drawable._inverse_indicator_none,            R.drawable._inverse_indicator_none,            R.id.none,     R.drawable._contrast_indicator_none),
    SOMEWHAT(           2, R.drawable.indicator_mild,            R.drawable.indicator_mild,            R.drawable._inverse_indicator_mild,            R.drawable._inverse_indicator_mild,            R.id.mild,     R.drawable._contrast_indicator_mild),
    FAIRLY(             3, R.drawable.indicator_moderate,        R.drawable.indicator_moderate,        R.drawable._inverse_indicator_moderate,        R.drawable._inverse_indicator_moderate,        R.id.moderate, R.drawable._contrast_indicator_moderate),
    VERY(               4, R.drawable.indicator_severe,          R.drawable.indicator_severe,          R.drawable._inverse_indicator_severe,          R.drawable._inverse_indicator_severe,          R.id.severe,   R.drawable._contrast_indicator_severe),

    ;

    private final int dbVal;
    private final int backgroundLayoutId;
    private final int inverseBackgroundLayoutId;
    private final int inverseNeutralBackgroundLayoutId;
    private final int neutralBackgroundLayoutId;
    private final int buttonLayoutId;
    private final int contrastBackgroundLayoutId;
    /**
     * The parameter order differs from the field declaration order, so a new constant must follow
     * this signature, not the field list.
     */
    ChoiceLevel(
        int dbVal, int backgroundLayoutId, int neutralBackgroundLayoutId, int inverseBackgroundLayoutId,
        int inverseNeutralBackgroundLayoutId, int buttonLayoutId, int contrastBackgroundLayoutId) {
        this.dbVal = dbVal;
        this.backgroundLayoutId = backgroundLayoutId;
        this.neutralBackgroundLayoutId = neutralBackgroundLayoutId;
        this.inverseBackgroundLayoutId = inverseBackgroundLayoutId;
        this.inverseNeutralBackgroundLayoutId = inverseNeutralBackgroundLayoutId;
        this.buttonLayoutId = buttonLayoutId;
        this.contrastBackgroundLayoutId = contrastBackgroundLayoutId;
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

    public int neutralBackgroundLayoutId()  {
        return neutralBackgroundLayoutId;
    }

    public int inverseNeutralBackgroundLayoutId() {
        return inverseNeutralBackgroundLayoutId;
    }

    public int buttonLayoutId() { return buttonLayoutId; }

    public int contrastBackgroundLayoutId() { return contrastBackgroundLayoutId; }

    /**
     * The double is truncated toward zero before matching, so 2.0 and 2.9 both give SOMEWHAT and
     * 0.5 gives UNSPECIFIED. Zero, negative values and anything from 5 up fall to UNSPECIFIED, so
     * missing or out-of-range stored values still map to a level instead of failing.
     */
    public static ChoiceLevel fromDbVal(double dbVal) {
        switch ((int) dbVal) {
            case 1:
                return NONE;
            case 2:
                return SOMEWHAT;
            case 3:
                return FAIRLY;
            case 4:
                return VERY;
            default:
                return UNSPECIFIED;
        }
    }
}
