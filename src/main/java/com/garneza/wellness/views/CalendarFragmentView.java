/*
 * Empty marker contract for the calendar screen's view.
 */
package com.garneza.wellness.views;

public interface CalendarFragmentView {
}
