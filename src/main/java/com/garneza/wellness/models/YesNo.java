/*
 * Maps the yes/no answer states to the int stored by Sugar and to the drawables and button view
 * ids used to draw each state. Stored values come back through fromDbVal, and the accessors give
 * the resource id for each background variant.
 */
package com.garneza.wellness.models;

import com.garneza.wellness.R;

public enum YesNo {
    /**
     * Each constant passes one drawable for the background, reverse and neutral slots and another
     * for the three inverse slots; UNSPECIFIED uses 0 rather than a view id for its button.
     */
    UNSPECIFIED(0, R.drawable.indicator_unselected, R.drawable.indicator_unselected, R.drawable.indicator_unselected, R.drawable._inverse_indicator_unselected, R.drawable._inverse_indicator_unselected, R.drawable._inverse_indicator_unselected, 0, R.drawable.indicator_unselected),
    NO(1, R.drawable.indicator_no, R.drawable.indicator_no, R.drawable.indicator_no, R.drawable._inverse_indicator_no, R.drawable._inverse_indicator_no, R.drawable._inverse_indicator_no, R.id.no, R.drawable._contrast_indicator_no),
    YES(2, R.drawable.indicator_yes, R.drawable.indicator_yes, R.drawable.indicator_yes, R.drawable._inverse_indicator_yes, R.drawable._inverse_indicator_yes, R.drawable._inverse_indicator_yes, R.id.yes, R.drawable._contrast_indicator_yes);

    private final int dbVal;
    private final int backgroundLayoutId;
    private final int reverseBackgroundLayoutId;
    private final int neutralBackgroundLayoutId;
    private final int inverseBackgroundLayoutId;
    private final int inverseReverseBackgroundLayoutId;
    private final int inverseNeutralBackgroundLayoutId;
    private final int buttonLayoutId;
    private final int contrastBackgroundLayoutId;

    YesNo(int dbVal, int background, int reverseBackground, int neutralBackground, int inverseBackground, int inverseReverseBackground, int inverseNeutralBackground, int buttonLayoutId, int contrastBackground) {
        this.dbVal = dbVal;
        this.backgroundLayoutId = background;
        this.reverseBackgroundLayoutId = reverseBackground;
        this.neutralBackgroundLayoutId = neutralBackground;
        this.inverseBackgroundLayoutId = inverseBackground;
        this.inverseReverseBackgroundLayoutId = inverseReverseBackground;
        this.inverseNeutralBackgroundLayoutId = inverseNeutralBackground;
        this.buttonLayoutId = buttonLayoutId;
        this.contrastBackgroundLayoutId = contrastBackground;
    }

    public int dbVal() {
        return dbVal;
    }
    public int backgroundLayoutId() { return backgroundLayoutId; }
    public int reverseBackgroundLayoutId() { return reverseBackgroundLayoutId; }
    public int neutralBackgroundLayoutId() {
        return neutralBackgroundLayoutId;
    }
    public int inverseBackgroundLayoutId() {
        return inverseBackgroundLayoutId;
    }
    public int inverseReverseBackgroundLayoutId() {
        return inverseReverseBackgroundLayoutId;
    }
    public int inverseNeutralBackgroundLayoutId() { return inverseNeutralBackgroundLayoutId; }
    public int buttonLayoutId() { return buttonLayoutId; }
    public int contrastBackgroundLayoutId() { return contrastBackgroundLayoutId; }

    /**
     * The int overload widens to double and reuses the double version, so both give the same
     * result for whole values.
     */
    public static YesNo fromDbVal(int dbIntVal) {
        return fromDbVal((double) dbIntVal);
    }

    /**
     * The cast truncates toward zero, so 1.9 gives NO and -0.5 gives UNSPECIFIED; every value
     * other than 1 or 2 after truncation is UNSPECIFIED.
     */
    public static YesNo fromDbVal(double dbDoubleVal) {
        switch((int) dbDoubleVal) {
            case 2:
                return YesNo.YES;
            case 1:
                return YesNo.NO;
            default:
                return YesNo.UNSPECIFIED;
        }
    }
}
