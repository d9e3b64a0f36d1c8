/*
 * Combines the selector, custom symptom and label contracts into one type, with no members of its
 * own.
 */
package com.garneza.wellness.views;

public interface SelectorFragmentView extends HasSelectorView, HasCustomSymptomView, HasLabelView {
}
