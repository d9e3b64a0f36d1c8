/*
 * Contract for presenters that the journal presenter redraws through refreshControls.
 */
package com.garneza.wellness.presenters;

public interface RefreshablePresenter {

    void refreshView();
}
