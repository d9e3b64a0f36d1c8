package com.garneza.wellness.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects any edit that would leave the text outside [min, max], unless it lies between 0 and
 * the lower bound, where more digits may still bring it into range.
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
	           // The text as it would read after the edit; a value between 0 and the lower bound may
	           // still grow into the range, as "1" on the way to a minimum of 10.
	           double input = Double.parseDouble(dest.subSequence(0, dstart).toString()
	                   + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
	           if (isInRange(min, max, input) || isInRange(0, Math.min(min, max), input))
	               return null; 
	       } 
	       catch (NumberFormatException nfe) { } 
	       // Returning "" drops the edit, as happens for out-of-range or unparsable text such as
	       // "-" or "."; null keeps it.
	       return ""; 
	   } 
	  
	   private boolean isInRange(double bound1, double bound2, double value) { 
	       // Bounds given in either order are accepted.
	       return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1; 
	   } 
}
