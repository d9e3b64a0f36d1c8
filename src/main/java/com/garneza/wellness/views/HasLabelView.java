/*
 * Sets a fragment's label from an int resource id or from a plain string.
 */
package com.garneza.wellness.views;

public interface HasLabelView {
    void setLabel(int labelId);
    void setLabelString(String label);
}
