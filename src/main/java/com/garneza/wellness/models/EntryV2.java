/*
 * Holds one day's journal record, keyed by a unique yyyy-MM-dd date string, with integer answer
 * codes, optional sleep hours and weight, and a note, stored with Sugar ORM. Static finders load
 * entries by date or date range, or create a missing day. Instance finders load the medication,
 * custom symptom and timestamped note rows whose entry column holds this entry's id. The getChart
 * methods turn codes into short text for charts, and toArray and fromArray move a record to and
 * from a CSV row whose column order must match CSV_HEADING.
 */
package com.garneza.wellness.models;

import android.content.Context;

import com.garneza.wellness.R;
import com.garneza.wellness.util.DateUtil;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EntryV2 extends SugarRecord {
    /**
     * The unique constraint keeps at most one record per date string. getEntryForDateOrInsertNew
     * looks the date up before saving, so it does not try to add a second row for the same day.
     */
    @Unique
    public String date;
    public String ndate;
    public int productivity;
    public int motivation;
    public int lonely;
    public int depressed;
    public int anxious;
    /**
     * Optional; null means not recorded and is written as an empty CSV field. It is exported under
     * the SLEEP heading.
     */
    public Double hrs;
    public int family;
    public String note;
    public int nutrition;
    public int outdoors;
    public int exercise;
    public int hygeine;
    public int chores;
    public int mens; // menstrual cycle
    public Double weight;
    /**
     * Exported under RESTFUL SLEEP and charted as a yes/no answer.
     */
    public int sleepquality;  // restful sleep
    public int overalloutlook;
    public int caffeine;
    public int alcohol;

    public int mindfulness;
    public int therapy;
    public int news;
    public int socialmedia;

    /**
     * Both formats use yyyy-MM-dd, and getDate parses the stored date with dbDateFormat.
     */
    public static final SimpleDateFormat niceDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Throws ParseException when the stored text does not fit yyyy-MM-dd.
     */
    public Date getDate() throws ParseException {
        return dbDateFormat.parse(date);
    }

    /**
     * This and the lookups below match child rows whose entry column equals this record's id.
     */
    public List<EntryMedication> getMedications() {
        return EntryMedication.find(EntryMedication.class, "entry = ?", String.valueOf(getId()));
    }

    public List<EntryCustomSymptom> getCustomSymptoms() {
        return EntryCustomSymptom.find(EntryCustomSymptom.class, "entry = ?", String.valueOf(getId()));
    }

    /**
     * Returns the first link for this entry and symptom, or null when the symptom has no stored
     * row for this day.
     */
    public EntryCustomSymptom getCustomSymptomForId(Long customSymptomId) {
        final List<EntryCustomSymptom> results = EntryCustomSymptom.find(EntryCustomSymptom.class, "entry = ? and symptom = ?", String.valueOf(getId()), customSymptomId.toString());
        if (results.size() > 0) {
            return results.get(0);
        }
        return null;
    }

    public EntryMedication getMedicationEntryForId(Long medicationId) {
        final List<EntryMedication> results = EntryMedication.find(EntryMedication.class, "entry = ? and medication = ?", String.valueOf(getId()), medicationId.toString());
        if (results.size() > 0) {
            return results.get(0);
        }
        return null;
    }

    public List<TimestampedNote> getTimestampedNotes() {
        return TimestampedNote.find(TimestampedNote.class, "entry = ?", String.valueOf(getId()));
    }

    /**
     * Start is inclusive and stop is exclusive, compared on the stored date text, and results are
     * ordered by date. For example, a start of day 1 and a stop of day 8 cover days 1 to 7.
     */
    public static List<EntryV2> getEntriesForDateRange(final Date startDateIncl,
                                                       final Date stopDateExcl) {
        return EntryV2.find(
                EntryV2.class, "date >= ? and date < ?",
                new String[] {DateUtil.cleanDate(startDateIncl), DateUtil.cleanDate(stopDateExcl)},
                null, "date", null);
    }

    /**
     * Uses the same bounds as above but keeps only entries with overalloutlook above 0, i.e. days
     * where an overall outlook was recorded. There is no ordering clause, so the database decides
     * the row order.
     */
    public static List<EntryV2> getActiveEntriesForDateRange(final Date startDateIncl,
                                                         final Date stopDateExcl) {
        return EntryV2.find(
            EntryV2.class, "date >= ? and date < ? and overalloutlook > 0",
                    DateUtil.cleanDate(startDateIncl), DateUtil.cleanDate(stopDateExcl));
    }

    /**
     * Looks up at most one row for the cleaned date. If there is none, it saves and returns a new
     * entry with only the date set, so the int fields start at 0 and hrs and weight at null.
     */
    public static EntryV2 getEntryForDateOrInsertNew(final Date dt) {
        final String dtStr = DateUtil.cleanDate(dt);
        List<EntryV2> match = EntryV2.find(EntryV2.class, "date = ?", new String[] {dtStr}, null, null, "1");
        if (match.isEmpty()) {
            final EntryV2 newEntry = new EntryV2();
            newEntry.date = dtStr;
            newEntry.save();
            return newEntry;
        } else {
            return match.get(0);
        }
    }

    /**
     * Works like the method above but returns null instead of creating a row.
     */
    public static EntryV2 getEntryForDate(final Date dt) {
        final String dtStr = DateUtil.cleanDate(dt);
        List<EntryV2> match = EntryV2.find(EntryV2.class, "date = ?", new String[] {dtStr}, null, null, "1");
        if (match.isEmpty()) {
            return null;
        }
        return match.get(0);
    }

    public static final String CSV_FILENAME = "entry.csv";
    /**
     * Twenty-five columns. toArray writes them and fromArray reads them by position, so adding a
     * field means changing all three together.
     */
    public static final String[] CSV_HEADING = new String[] {
            "ID", "DATE (YYYY-MM-DD)",
            "PRODUCTIVITY", "MOTIVATION", "LONELY", "DEPRESSED", "ANXIOUS", "SLEEP", "FAMILY", "NOTE",
            "NUTRITION", "OUTDOORS", "EXERCISE", "HYGEINE", "CHORES", "MENSTRUAL CYCLE", "WEIGHT",
            "RESTFUL SLEEP", "OVERALL OUTLOOK", "CAFFEINE", "ALCOHOL",
            "MINDFULNESS", "THERAPY", "NEWS", "SOCIAL MEDIA"
    };
    /**
     * Null hrs and weight become empty strings, so fromArray can restore them as null.
     */
    public String[] toArray() {
        return new String[] {
                Long.toString(this.getId()),
                date,
                Integer.toString(productivity),
                Integer.toString(motivation),
                Integer.toString(lonely),
                Integer.toString(depressed),
                Integer.toString(anxious),
                (hrs == null) ? "" : Double.toString(hrs),
                Integer.toString(family),
                note,
                Integer.toString(nutrition),
                Integer.toString(outdoors),
                Integer.toString(exercise),
                Integer.toString(hygeine),
                Integer.toString(chores),
                Integer.toString(mens),
                (weight == null) ? "" : Double.toString(weight),
                Integer.toString(sleepquality),
                Integer.toString(overalloutlook),
                Integer.toString(caffeine),
                Integer.toString(alcohol),
                Integer.toString(mindfulness),
                Integer.toString(therapy),
                Integer.toString(news),
                Integer.toString(socialmedia),
        };
    }

    /**
     * Severity-style fields are charted as their raw stored code.
     */
    public String getChartAnxious() {
            return Integer.toString(anxious);
    }

    public String getChartLonely() {
            return Integer.toString(lonely);
    }

    public String getChartDepressed() {
            return Integer.toString(depressed);
    }

    public String getChartMotivation() {
            return Integer.toString(motivation);
    }

    public String getChartProductivity() {
            return Integer.toString(productivity);
    }

    /**
     * Yes/no fields use 1 for no and 2 for yes, shown as the localized abbreviations; 0 or any
     * other code gives an empty string. The same mapping is used for nutrition, outdoors,
     * exercise, hygeine, chores, mens, sleepquality, mindfulness and therapy.
     */
    public String getChartFamily(Context ctx) {
        if (family == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (family == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }

    public String getChartNutrition(Context ctx) {
        if (nutrition == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (nutrition == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }

    public String getChartOutdoors(Context ctx) {
        if (outdoors == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (outdoors == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }

    public String getChartExercise(Context ctx) {
        if (exercise == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (exercise == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }

    public String getChartHygeine(Context ctx) {
        if (hygeine == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (hygeine == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }

    public String getChartChores(Context ctx) {
        if (chores == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (chores == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }
    public String getChartMens(Context ctx) {
        if (mens == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (mens == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }
    public String getChartSleepQuality(Context ctx) {
        if (sleepquality == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (sleepquality == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }
    /**
     * Outlook is a three-step scale: 1, 2 and 3 map to the minus, minus-plus and plus strings, and
     * 0, the value a newly created entry starts with, gives "".
     */
    public String getChartOverallOutlook(Context ctx) {
        if (overalloutlook == 1) {
            return ctx.getString(R.string.minus);
        } else if (overalloutlook == 2) {
            return ctx.getString(R.string.minus_plus);
        } else if (overalloutlook == 3) {
            return ctx.getString(R.string.plus);
        } else {
            return "";
        }
    }
    /**
     * Count-style fields such as caffeine, alcohol, news and social media are charted as their raw
     * number, so 0 shows as "0" rather than blank.
     */
    public String getChartCaffeine() {
            return Integer.toString(caffeine);
    }
    public String getChartAlcohol() {
        return Integer.toString(alcohol);
    }

    public String getChartMindfulness(Context ctx) {
        if (mindfulness == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (mindfulness == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }
    public String getChartTherapy(Context ctx) {
        if (therapy == 1) {
            return ctx.getString(R.string.no_abbrev);
        } else if (therapy == 2) {
            return ctx.getString(R.string.yes_abbrev);
        } else {
            return "";
        }
    }
    public String getChartNews() {
        return Integer.toString(news);
    }
    public String getChartSocialMedia() {
        return Integer.toString(socialmedia);
    }
    /**
     * Requires exactly 25 fields, else returns null. Indexes follow CSV_HEADING: index 7 is hrs
     * and index 16 is weight, and an empty string in either maps to null. A non-numeric value in
     * any int column throws NumberFormatException. The date text is copied as it is, without
     * parsing.
     */
    public static EntryV2 fromArray(String[] arr) throws ParseException {
        EntryV2 result = new EntryV2();
        if (arr == null || arr.length != CSV_HEADING.length) {
            return null;
        }
        result.setId(Long.parseLong(arr[0]));
        result.date = arr[1];
        result.productivity = Integer.parseInt(arr[2]);
        result.motivation = Integer.parseInt(arr[3]);
        result.lonely = Integer.parseInt(arr[4]);
        result.depressed = Integer.parseInt(arr[5]);
        result.anxious = Integer.parseInt(arr[6]);
        result.hrs = "".equals(arr[7]) ? null : Double.parseDouble(arr[7]);
        result.family = Integer.parseInt(arr[8]);
        result.note = arr[9];
        result.nutrition = Integer.parseInt(arr[10]);
        result.outdoors = Integer.parseInt(arr[11]);
        result.exercise = Integer.parseInt(arr[12]);
        result.hygeine = Integer.parseInt(arr[13]);
        result.chores = Integer.parseInt(arr[14]);
        result.mens = Integer.parseInt(arr[15]);
        result.weight = "".equals(arr[16]) ? null : Double.parseDouble(arr[16]);
        result.sleepquality = Integer.parseInt(arr[17]);
        result.overalloutlook = Integer.parseInt(arr[18]);
        result.caffeine = Integer.parseInt(arr[19]);
        result.alcohol = Integer.parseInt(arr[20]);
        result.mindfulness = Integer.parseInt(arr[21]);
        result.therapy = Integer.parseInt(arr[22]);
        result.news = Integer.parseInt(arr[23]);
        result.socialmedia = Integer.parseInt(arr[24]);
        return result;
    }
}
