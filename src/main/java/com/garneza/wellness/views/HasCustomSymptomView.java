/*
 * Lets a fragment report its tag and the id of the custom symptom it shows.
 */
package com.garneza.wellness.views;

public interface HasCustomSymptomView  {
    String getFragmentTag();
    Long getCustomSymptomId();
}
