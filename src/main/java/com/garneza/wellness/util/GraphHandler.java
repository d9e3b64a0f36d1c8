/*
 * Loads three consecutive months of diary entries and custom symptom records, ending with the
 * month of the selected date, and turns them into chart series for a JavaScript graph shown in a
 * WebView. The constructor works out each month's date range and fills per-day maps through
 * fillEntries; all state is set there and only read afterwards. loadGraph, exposed to page script,
 * builds the options, the three monthly data sets, their titles and the custom point list, then
 * passes them to GotGraph on the WebView's thread. Series are built as JSONObjects whose string
 * values hold JavaScript fragments; stripping the double quotes then leaves a JavaScript object
 * literal.
 */
package com.garneza.wellness.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.SymptomType;
import com.garneza.wellness.models.YesNo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphHandler {

	/**
	 * Keyed by day of month from 1 to the month's length, with null for a day that has no entry;
	 * month1 is the selected month, month2 the one before and month3 the one before that.
	 */
	private Map<Integer, EntryV2> entriesMonth1;
	private Map<Integer, EntryV2> entriesMonth2;
	private Map<Integer, EntryV2> entriesMonth3;

	/**
	 * Entry id to a map of custom symptom id to that entry's record, for the month of the
	 * same-numbered entries map.
	 */
	private Map<Long, Map<Long, EntryCustomSymptom>> entryCustomSymptomMonth1;
	private Map<Long, Map<Long, EntryCustomSymptom>> entryCustomSymptomMonth2;
	private Map<Long, Map<Long, EntryCustomSymptom>> entryCustomSymptomMonth3;
	
	/**
	 * The order of this list fixes the cs ids, the stacking of boolean points and the colors used
	 * by getCustomPoints and getDataJSON.
	 */
	private List<CustomSymptom> availableCustomSymptoms;
	
	private WebView graphWebView;
	private Context context;
	
	String month1Title;
	String month2Title;
	String month3Title;
	
	/**
	 * Read once at construction; when false the menstruation series is neither filled nor emitted,
	 * and custom symptom shapes start one index earlier.
	 */
	private boolean showMenstrualCycle;
	
	static String[] shapes = { "circle", "square", "diamond", "triangle", "cross", "plus" };
	static String[] csColors = { "#adc5b8", "#6d6ad5", "#e58c23", "#d6e216", "#357bb7", "#739991", 
								 "#5e7825", "#414faa", "#8a39b7", "#add22b", "#f2b212", "#9e5cc2", 
								 "#48a3d6", "#3a6c69", "#959a13", "#a82533", "#9986ff", "#285538", 
								 "#ffd700", "#b280cc", "#225499", "#004042", "#cbbd00", "#870305", "#afccff"};
	
	/**
	 * Shared by every instance and reset for each entry date; dateFormat names months in the
	 * default locale.
	 */
	private static Calendar scratch = Calendar.getInstance();
	private static DateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
	
	/**
	 * selectedDate is epoch milliseconds; any moment inside the month works because it is
	 * truncated to the first of that month.
	 */
	public GraphHandler(WebView webView, Context context, Long selectedDate) throws ParseException {
		this.graphWebView = webView;
		this.context = context;		
		
		showMenstrualCycle = PreferencesUtil.getShowMenstrual(context);
		
		// Truncated to midnight on day 1 so the range covers the whole month; endDate is the
		// exclusive start of the next month.
		Calendar startDate = Calendar.getInstance();
		Date date = new Date();
		date.setTime(selectedDate);
		startDate.setTime(date);
		startDate.set(Calendar.DAY_OF_MONTH, 1);
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.set(Calendar.MILLISECOND, 0);
		
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.MONTH, 1);
		
		month1Title = dateFormat.format(startDate.getTime());
		availableCustomSymptoms = CustomSymptom.getAvailableCustomSymptomsForGraph();
				
		entriesMonth1 = new HashMap<Integer, EntryV2>();
		entryCustomSymptomMonth1 = new HashMap<Long, Map<Long, EntryCustomSymptom>>();
		fillEntries(entriesMonth1, entryCustomSymptomMonth1, startDate, endDate);
		
		// fillEntries has moved startDate day by day up to endDate, so both sit on the first of
		// the next month. With 15 March selected, startDate is now 1 April, so -2 gives 1 February
		// and endDate -1 gives 1 March: the previous month.
		startDate.add(Calendar.MONTH,-2);
		endDate.add(Calendar.MONTH,-1);
				
		month2Title = dateFormat.format(startDate.getTime());
		
		entriesMonth2 = new HashMap<Integer, EntryV2>();
		entryCustomSymptomMonth2 = new HashMap<Long, Map<Long, EntryCustomSymptom>>();
		fillEntries(entriesMonth2, entryCustomSymptomMonth2, startDate, endDate);

		// Same step again: 1 March becomes 1 January and the end moves from 1 March to 1 February.
		startDate.add(Calendar.MONTH,-2);
		endDate.add(Calendar.MONTH,-1);
				
		month3Title = dateFormat.format(startDate.getTime());
		
		entriesMonth3 = new HashMap<Integer, EntryV2>();
		entryCustomSymptomMonth3 = new HashMap<Long, Map<Long, EntryCustomSymptom>>();
		fillEntries(entriesMonth3, entryCustomSymptomMonth3, startDate, endDate);
	}

	
	private void fillEntries(
			Map<Integer, EntryV2> entries, 
			Map<Long, Map<Long, EntryCustomSymptom>> entryCustomSymptomMonth, 
			Calendar startDate, Calendar endDate) throws ParseException {

		// Captured before the loop, because the loop moves the caller's startDate forward until it
		// equals endDate.
		Date rangeStart = startDate.getTime();
		Date rangeEnd = endDate.getTime();
		// Seeds every day with null, so entries.size() equals the number of days in the month,
		// which getDataJSON uses as its last x value.
		while(startDate.before(endDate))
		{
			entries.put(startDate.get(Calendar.DAY_OF_MONTH), null);
			startDate.add(Calendar.DATE, 1);
		}
		
		Collection<EntryV2> monthEntriesV2 = EntryV2.getEntriesForDateRange(rangeStart, rangeEnd);
		// If two entries fall on the same day, the one iterated later replaces the earlier.
		for (EntryV2 e : monthEntriesV2) {
			scratch.setTime(e.getDate());
			entries.put(scratch.get(Calendar.DAY_OF_MONTH), e);
		}
		
		// values() still holds the null placeholders for days without an entry.
		Collection<EntryCustomSymptom> monthCustomSymptoms = EntryCustomSymptom.getCustomSymptomsForEntries(entries.values());
		for (EntryCustomSymptom entryCustomSymptom : monthCustomSymptoms) {
			// Groups by entry id, then by symptom id; a repeated symptom for the same entry keeps
			// the last record.
			Map<Long, EntryCustomSymptom> symptomsForThisDay = entryCustomSymptomMonth.get(entryCustomSymptom.entry);
			if (symptomsForThisDay == null) {
				symptomsForThisDay = new HashMap<Long, EntryCustomSymptom>();
			}
			symptomsForThisDay.put(entryCustomSymptom.symptom, entryCustomSymptom);
			entryCustomSymptomMonth.put(entryCustomSymptom.entry, symptomsForThisDay);
		}
	}

	@JavascriptInterface
	public void loadGraph() {
		// Methods marked JavascriptInterface run off the UI thread, so every string is built here
		// and only the loadUrl call is posted to the WebView's thread.
		final String data1 = getDataJSON(entriesMonth1, entryCustomSymptomMonth1);
		final String data2 = getDataJSON(entriesMonth2, entryCustomSymptomMonth2);
		final String data3 = getDataJSON(entriesMonth3, entryCustomSymptomMonth3);
						
		final String options = getOptionsJSON();
				
		final String label1  = "'" + month1Title + "'";
		final String label2  = "'" + month2Title + "'";
		final String label3  = "'" + month3Title + "'";
		final String customPoints = getCustomPoints();
		
		graphWebView.post(new Runnable() {
			@Override
			public void run() {
				// The argument order must match GotGraph: options, the three data sets from the
				// newest month back, their titles, then the custom point list.
				graphWebView.loadUrl("javascript:GotGraph("+options+","+data1+","+data2+","+data3+","+label1+","+label2+","+label3+","+customPoints+")");
			}
		});
	}	
	
	private String getCustomPoints() {
		JSONArray customPoints = new JSONArray();		
			
		try {
			// Ids run cs1, cs2 and so on across every available custom symptom, in list order.
			int counter = 1;
			for (CustomSymptom customSymptom : availableCustomSymptoms) {
				JSONObject point = new JSONObject();
				point.put("id", "'cs" + counter + "'");
				point.put("label", "'" + escapeJsString(customSymptom.name) + "'");
				
				customPoints.put(point);
				
				counter++;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return customPoints.toString().replaceAll("\"", "").replace("\\\\", "\\");
	}
	
	private String getDataJSON(
			Map<Integer, EntryV2> entries, Map<Long, Map<Long, EntryCustomSymptom>> entryCustomSymptomMonth) {
		JSONArray data = new JSONArray();
		JSONObject dObj = new JSONObject(); 
		JSONObject dataObj = new JSONObject();
		
		try {		
			StringBuilder sbLonely = new StringBuilder();
			sbLonely.append("[");

			StringBuilder sbMotivation = new StringBuilder();
			sbMotivation.append("[");

			StringBuilder sbProductivity = new StringBuilder();
			sbProductivity.append("[");

			StringBuilder sbDepressed = new StringBuilder();
			sbDepressed.append("[");

			StringBuilder sbHrs = new StringBuilder();
			sbHrs.append("[");

			StringBuilder sbMens = new StringBuilder();
			sbMens.append("[");

			StringBuilder sbFamily = new StringBuilder();
			sbFamily.append("[");

			StringBuilder sbNutrition = new StringBuilder();
			sbNutrition.append("[");
			
			// One builder per custom symptom id, and each gets a point for every day, NUMBER
			// symptoms included.
			Map<Long, StringBuilder> customPointBuilders = new HashMap<Long, StringBuilder>();
			for(CustomSymptom cs : availableCustomSymptoms) {
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				customPointBuilders.put(cs.getId(), sb);
			}
							
			// Days are walked from 1 to size as x values, and fillEntries seeded every day so none
			// is skipped.
			int size = entries.size();
			for(int i=1; i<=size; i++)
			{
				EntryV2 e = entries.get(i);

				int lonely = 0;
				int motivation = 0;
				int productivity = 0;
				int depressed = 0;
				double mens = 0;
				double family = 0;
				double nutrition = 0; 
				double hrs = 0;
				Map<Long, EntryCustomSymptom> customPoints = null;
				if(e == null)
				{
					customPoints = null;
				}
				else
				{				
					lonely = e.lonely;
					motivation = e.motivation;
					productivity = e.productivity;
					depressed = e.depressed;
					// Yes answers are drawn at fixed heights on the 1 to 5 axis. Sleep maps hours
					// to 1 + h/7.5, so 7.5 h gives 2.0 and 0 h gives 1.0; a missing value gives 0.
					mens = e.mens == YesNo.YES.dbVal() ? 1.5 : 0;
					family = e.family == YesNo.YES.dbVal() ? 1.75 : 0;
					nutrition = e.nutrition == YesNo.YES.dbVal() ? 1.25 : 0;
					hrs = e.hrs != null ? 1 + (e.hrs/7.5) : 0;
					
					customPoints = entryCustomSymptomMonth.get(e.getId());										
				}
				// bar series are shifted by half a day so they sit beside each other
				if(lonely == 0) sbLonely.append("[" + (i-0.5) + ",null]");
				else sbLonely.append("[" + (i-0.5) + "," + lonely + "]");

				// A zero means no value and is written as null, so the plotted line breaks there
				// instead of falling to zero.
				if(motivation == 0) sbMotivation.append("[" + i + ",null]");
				else sbMotivation.append("[" + i + "," + motivation + "]");

				if(productivity == 0) sbProductivity.append("[" + (i) + ",null]");
				else sbProductivity.append("[" + (i) + "," + productivity + "]");

				if(depressed == 0) sbDepressed.append("[" + (i-0.5) + ",null]");
				else sbDepressed.append("[" + (i-0.5) + "," + depressed + "]");

				// When hidden, this builder gets no points or separators, only the closing
				// bracket, and its series is never emitted.
				if (showMenstrualCycle) {
					if(mens == 0) sbMens.append("[" + i + ",null]");
					else sbMens.append("[" + i + "," + mens + "]");
				}

				if (family == 0) sbFamily.append("[" + i + ",null]");
				else sbFamily.append("[" + i + "," + family + "]");

				if(nutrition == 0) sbNutrition.append("[" + i + ",null]");
				else sbNutrition.append("[" + i + "," + nutrition + "]");
				
				if(hrs == 0) sbHrs.append("[" + i + ",null]");
				else sbHrs.append("[" + i + "," + hrs + "]");

				// Boolean custom symptoms recorded on a day stack upward from 2.25 in steps of
				// 0.15, in list order. The offset advances for every recorded boolean, yes or no:
				// three recorded as yes, no, yes give 2.25, null and 2.55.
				double startPoint = 2.25;
				double barAmount = 0.15;			
								
				for (CustomSymptom customSymptom : availableCustomSymptoms) {										
					double pointLocation = 0;
					StringBuilder currentPointBuilder = customPointBuilders.get(customSymptom.getId());
					if (customPoints != null) {
						EntryCustomSymptom customSymptomEntry =  customPoints.get(customSymptom.getId());
						if (customSymptomEntry != null) {
							if (customSymptom.getType() == SymptomType.BOOLEAN) {
								if (customSymptomEntry.value == YesNo.YES.dbVal()) {
									pointLocation = startPoint;
								} 
								else {
									pointLocation = 0;
								}
								startPoint += barAmount;
							}
							else {
								// Other types plot their stored value directly; a value of 0 still
								// becomes null below.
								pointLocation = customSymptomEntry.value;
							}
						}
					}
					currentPointBuilder.append("[" + i + "," + (pointLocation==0 ? "null" : pointLocation) + "]");
				}
					
				// Separators go only between days, so each array is ready for its closing bracket
				// after the last day.
				if(i!=size) {
					sbLonely.append(",");
					sbMotivation.append(",");
					sbProductivity.append(",");
					sbDepressed.append(",");
					if (showMenstrualCycle) {
						sbMens.append(",");
					}	
					sbFamily.append(",");
					sbNutrition.append(",");
					sbHrs.append(",");
					
					for (StringBuilder sb : customPointBuilders.values())
					{
						sb.append(",");
					}
				}
			}
				
			sbLonely.append("]");
			sbMotivation.append("]");
			sbProductivity.append("]");
			sbDepressed.append("]");
			sbMens.append("]");
			sbFamily.append("]");
			sbNutrition.append("]");
			sbHrs.append("]");
		
			String lonelyLabel = context.getString(R.string.e_lonely);
			// Each series holds its data, style fragments, label and color as strings; the keys
			// dep, elev, irr, anx, hrs, ps, ther, mens and csN are the series names passed to
			// GotGraph.
			dObj.put("data", sbLonely.toString());
			dObj.put("bars", "{ show: true, lineWidth: 1 }");
			dObj.put("label", "'" + lonelyLabel + "'");
			dObj.put("color", "'#153380'");
			dataObj.put("dep", dObj);
			
			dObj = new JSONObject();
			String depressedLabel = context.getString(R.string.e_depressed);
			dObj.put("data", sbDepressed.toString());
			dObj.put("bars", "{ show: true, lineWidth: 1 }");
			dObj.put("label", "'" + depressedLabel + "'");
			dObj.put("color", "'#fff100'");
			dataObj.put("elev", dObj);
			
			dObj = new JSONObject();
			String productivityLabel = context.getString(R.string.e_productivity);
			dObj.put("data", sbProductivity.toString());
			dObj.put("lines", "{ show: true, lineWidth: 1 }");
			dObj.put("points", "{ show: true, symbol: '" + shapes[0] + "' }");
			dObj.put("label", "'" + productivityLabel + "'");
			dObj.put("color", "'#d86735'");
			dataObj.put("irr", dObj);
			
			dObj = new JSONObject();
			String motivationLabel = context.getString(R.string.e_motivation);
			dObj.put("data", sbMotivation.toString());
			dObj.put("lines", "{ show: true, lineWidth: 1 }");
			dObj.put("points", "{ show: true, symbol: '" + shapes[1] + "' }");
			dObj.put("label", "'" + motivationLabel + "'");
			dObj.put("color", "'#84c341'");
			dataObj.put("anx", dObj);
			
			dObj = new JSONObject();
			String sleepLabel = context.getString(R.string.e_sleep);
			dObj.put("data", sbHrs.toString());
			dObj.put("points", "{ show: true, symbol: '" + shapes[2] + "' }");
			dObj.put("lines", "{ show: true, lineWidth: 1 }");
			dObj.put("label", "'" + sleepLabel + "'");
			dObj.put("color", "'#5bcaf4'");
			dataObj.put("hrs", dObj);
						
			dObj = new JSONObject();
			String familyLabel = context.getString(R.string.e_family);
			dObj.put("data", sbFamily.toString());
			dObj.put("points", "{ show: true, symbol: '" + shapes[3] + "' }");
			dObj.put("label", "'" + familyLabel + "'");
			dObj.put("color", "'#c94661'");
			dataObj.put("ps", dObj);					
			
			dObj = new JSONObject();
			String nutritionLabel = context.getString(R.string.e_nutrition);
			dObj.put("data", sbNutrition.toString());
			dObj.put("points", "{ show: true, symbol: '" + shapes[4] + "' }");
			dObj.put("label", "'" + nutritionLabel + "'");
			dObj.put("color", "'#7615ad'");
			dataObj.put("ther", dObj);					
			
			// marker is the next shape index after the five fixed series, or six once menstruation
			// has taken shapes[5]. It wraps with modulo, so with menstruation shown the first
			// graphed custom symptom gets shapes[0].
			int marker = 5;			
			if (showMenstrualCycle) {
				dObj = new JSONObject();
				String menstruationLabel = context.getString(R.string.e_menstruation);
				dObj.put("data", sbMens.toString());
				dObj.put("points", "{ show: true, symbol: '" + shapes[5] + "' }");
				dObj.put("label", "'" + menstruationLabel + "'");
				dObj.put("color", "'#ea688f'");
				dataObj.put("mens", dObj);						
				marker++;
			}
			
			// Counts only graphed symptoms, so cs keys and colors number the non-NUMBER symptoms
			// consecutively.
			int counter = 0;			
			for(CustomSymptom cs : availableCustomSymptoms) {	
				if (cs.getType() == SymptomType.NUMBER) {
					// numeric user specified symptoms are not graphed
					continue;
				}
								
				StringBuilder sb = customPointBuilders.get(cs.getId());
				sb.append("]");
				
				dObj = new JSONObject();			
							
				String csLabel = escapeJsString(cs.name);
						
				dObj.put("data", sb.toString());
				dObj.put("points", "{ show: true, symbol: '" + shapes[(marker++)%shapes.length] + "' }");
				
				// CHOICE points are joined by lines; booleans stay as separate points.
				if (cs.getType() == SymptomType.CHOICE) {
					dObj.put("lines", "{ show: true, lineWidth: 1 }");
				}
				
				dObj.put("label", "'" + csLabel + "'");
				// csColors holds 25 entries, indexed by the count of graphed custom symptoms and
				// taken again from the first after the 25th.
				dObj.put("color", "'" + csColors[(counter) % csColors.length] + "'");
				dataObj.put("cs" + (counter+1), dObj);
				
				counter++;
			}
		} catch (Exception e) {
			// On any exception the method returns whatever series were added before it.
			e.printStackTrace();
		}			
		
		// The same quote stripping and backslash halving as getCustomPoints turns the object into
		// a script literal.
		return dataObj.toString().replaceAll("\"", "").replace("\\\\", "\\");
	}	
	
	/**
	 * Prepares a non-null string for a single-quoted literal inside a javascript: URL: a backslash
	 * or single quote gets a backslash escape, so It's becomes It\'s.
	 */
	private static String escapeJsString(String input) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c < 0x20 || c == '"' || c == '%' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private String elipsize(String input, int maxLength){
	    // The result is at most maxLength characters, so ("Headache", 6) gives "Hea..."; a
	    // maxLength below 3 throws.
	    return input.length() > maxLength ? input.substring(0, maxLength - 3) + "..." : input;
	}
	
	private String getOptionsJSON() {
		JSONObject options = new JSONObject();		
		
		try {
			// The first axis runs from 1 to 5 with severity tick labels; the second runs from 0 to
			// 30 on the right with hour ticks, aligned to the first.
			String yaxes = "[{min:1,max:5,ticks:[[1,'none'],[2,'mild'],[3,'mod'],[4,'sev'],[5,'']],show:true},{min:0,max:30,ticks:[[0,'0h'],[4,'4h'],[8,'8h'],[12,'12h'],[16,'16h'],[20,'20h'],[24,'24h']],show:true,position:'right',alignTicksWithAxis:1}]";
			options.put("yaxes", yaxes);
			options.put("legend", "{ show: false, noColumns: 3 }");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only quote stripping is needed, because the option text holds no backslashes.
		return options.toString().replaceAll("\"", "");
	}
}
