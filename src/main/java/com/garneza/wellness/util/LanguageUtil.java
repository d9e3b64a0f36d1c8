/*
 * Reports whether the device's configured locale uses Latin script, judged by its language code.
 */
package com.garneza.wellness.util;

import android.content.Context;
import android.content.res.Configuration;

public class LanguageUtil {
	
	public static boolean isLatinCharacters(Context context) {
		Configuration config = context.getResources().getConfiguration();	
						
		// Only Korean and Russian count as non-Latin; any other language returns true.
		if(config.locale.getLanguage().equalsIgnoreCase("ko") || 
				config.locale.getLanguage().equalsIgnoreCase("ko_kr") || 
				config.locale.getLanguage().equalsIgnoreCase("ru"))
			return false;
		else
			return true;	
	}
}
