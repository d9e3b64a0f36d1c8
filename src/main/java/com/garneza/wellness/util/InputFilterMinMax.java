package com.garneza.wellness.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects any edit that would leave the text outside [min, max].
 */
public class InputFilterMinMax implements InputFilter { 
	 
	   private double min, max; 
	  
	   public InputFilterMinMax(double min, double max) { 
	       this.min = min; 
	       this.max = max; 
	   } 
	  
	   public InputFilterMinMax(String min, String max) { 
	       this.min = Double.parseDouble(min); 
	       this.max = Double.parseDouble(max); 
	   } 
	  
	   @Override 
	   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
	       try 
	       { 
	           // The incoming text is appended to the end of the current text.
	           double input = Double.parseDouble(dest.toString() + source.toString()); 
	           if (isInRange(min, max, input))
	               return null; 
	       } 
	       catch (NumberFormatException nfe) { } 
	       // Returning "" drops the edit, as happens for out-of-range or unparsable text such as
	       // "-" or "."; null keeps it.
	       return ""; 
	   } 
	  
	   private boolean isInRange(double a, double b, double c) { 
	       // Bounds given in either order are accepted.
	       return b > a ? c >= a && c <= b : c >= b && c <= a; 
	   } 
}
