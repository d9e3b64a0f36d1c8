package com.garneza.wellness.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A daily reminder at a time of day. Stored as JSON by ReminderUtil.
 */
public class Reminder implements Comparable<Reminder> {

    private UUID uuid;
    private int hour;
    private int minute;

    public Reminder() {
        uuid = UUID.randomUUID();
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Derived from the UUID only, so it stays the same across time changes and toJSON/fromJSON.
     */
    public int getRequestCode() {
        return uuid.hashCode();
    }

    public String toJSON() {
        try {
            return new JSONObject()
                    .put("uuid", uuid.toString())
                    .put("hour", hour)
                    .put("minute", minute)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inverse of toJSON. Text that is not such JSON gives null, which ReminderUtil drops.
     */
    public static Reminder fromJSON(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Reminder reminder = new Reminder();
            reminder.uuid = UUID.fromString(object.getString("uuid"));
            reminder.setTime(object.getInt("hour"), object.getInt("minute"));
            return reminder;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Earlier in the day comes first.
     */
    @Override
    public int compareTo(Reminder other) {
        return Integer.compare(hour * 60 + minute, other.hour * 60 + other.minute);
    }
}
