/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.garneza.wellness.services;

public class MainService {
}
