/*
 * A Sugar ORM note attached to an entry by id, whose time is stored as text in dbDateFormat and
 * shown through appDateFormat. Notes are fetched for a batch of entries at once and moved to and
 * from the four-column CSV through toArray and fromArray.
 */
package com.garneza.wellness.models;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A simple note, with timestamp in the format yyyy-MM-dd'T'HH:mm:ss
 * And a link to another entry id.
 */

public class TimestampedNote extends SugarRecord {
    public static final String CSV_FILENAME = "timestamped_note.csv";

    public static final SimpleDateFormat dbDateFormat
            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * getFormattedTime reparses date with dbDateFormat and formats it here, so a stored time of
     * 14:30:00 becomes "2:30 PM" in an English locale.
     */
    public static final SimpleDateFormat appDateFormat
            = new SimpleDateFormat("h:mm a");

    public static final String CSV_HEADING[] = {"ID",
            "NOTE",
            "DATE",
            "ENTRY"};

    /**
     * The time (in the format yyyy-MM-dd'T'HH:mm:ss)
     * when the note was written.
     */
    public String date;

    /**
     * The note itself.
     */
    public String note;

    /**
     * the entry that this note is attached to.
     */
    public Long entry;

    public TimestampedNote() {
        super();
    }

    public String getFormattedTime() throws ParseException {
        return appDateFormat.format(dbDateFormat.parse(date));
    }

    public void setDate(Date in) {
        date = dbDateFormat.format(in);
    }

    public String [] toArray() {
        return new String[]{  Long.toString(this.getId()),
                note,
                date,
                Long.toString(entry)
        } ;
    }

    /**
     * Null entries are skipped and the remaining numeric ids are joined directly into the where
     * clause; an empty collection gives "entry in ()".
     */
    public static List<TimestampedNote> getTimestampedNotesForEntries(Collection<EntryV2> entries) {
        List<String> ids = new ArrayList<>();
        for (EntryV2 entry : entries) {
            if (entry != null) {
                ids.add(String.valueOf(entry.getId()));
            }
        }

        return find(TimestampedNote.class, "entry in (" + TextUtils.join(",", ids.toArray(new String[ids.size()])) + ")");
    }

    /**
     * Returns null unless exactly four values are given; the date text is kept as is, so a
     * malformed date fails only later, in getFormattedTime.
     */
    public static TimestampedNote fromArray(String[] values)
            throws ParseException {
        TimestampedNote note = new TimestampedNote();

        if (values == null ||
                values.length != CSV_HEADING.length) {
            return null;
        }

        note.setId(Long.parseLong(values[0]));
        note.note = values[1];
        note.date = values [2];
        note.entry = Long.parseLong(values[3]);

        return note;
    }
}
