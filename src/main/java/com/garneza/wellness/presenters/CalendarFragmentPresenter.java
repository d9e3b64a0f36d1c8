/*
 * Pairs a calendar view with its service; the constructor only stores both references, and no
 * method acts on them.
 */
package com.garneza.wellness.presenters;

import com.garneza.wellness.services.CalendarFragmentService;
import com.garneza.wellness.views.CalendarFragmentView;

/**
 * Presenter handling functionality of the CalendarFragmentView.
 */
public class CalendarFragmentPresenter {

  private CalendarFragmentView view;
  private CalendarFragmentService service;

  public CalendarFragmentPresenter(CalendarFragmentView view, CalendarFragmentService service) {
    this.view = view;
    this.service = service;
  }


}
