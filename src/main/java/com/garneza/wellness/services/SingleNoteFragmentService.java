/*
 * Defines an empty, stateless service with no methods beyond its constructor.
 */
package com.garneza.wellness.services;

public class SingleNoteFragmentService {

  public SingleNoteFragmentService() {
  }

}
