/*
 * Works through the system calendar provider. addEvent first gets a calendar from calendarId,
 * which makes a local one when the device has none. It then inserts the event and, only if that
 * worked, a reminder row that points at the new event's id. findEventTime and deleteEvent match on
 * the exact title, so titles serve as the app's keys for its events.
 */
package com.soldevex.cmjb.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes the app's reminders into the system calendar: an event (daily until its end date when it
 * repeats) with an alert some minutes before; events are found and deleted by title.
 */
public class CalendarReminderUtils {
    /**
     * Used as the name, account and owner of the calendar made when none exists.
     */
    private static final String ACCOUNT = "lequb";

    /** The id of the first calendar, or of a local one made for the app; -1 when none can be had. */
    private static long calendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Takes the first calendar the provider returns, which need not be the app's own; a null
        // cursor falls through to making one.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts inserts into the calendars table only from a sync adapter, so the
        // URI names the caller as one, with the account name and type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        Uri created = resolver.insert(uri, values);
        // A failed insert gives -1, and addEvent then adds nothing.
        return created == null ? -1 : ContentUris.parseId(created);
    }

    /** Adds the event; the alert sounds minutesBefore minutes before its start. */
    public static void addEvent(Context context, String title, String description, long reminderTime, long endDate, int minutesBefore, int isRepeat) {
        long calendarId = calendarId(context);
        if (calendarId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, reminderTime);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // Only the value 1 makes a daily series; any other value gives a single event.
        if (isRepeat == 1) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A recurring event takes a DURATION rather than an end time; "PT10M" is the same ten
            // minutes a single event gets.
            event.put(CalendarContract.Events.DURATION, "PT10M");
            // UNTIL is written in UTC in the basic date-time form the rule needs, so the last day
            // depends on endDate read in UTC.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;UNTIL=" + utc.format(new Date(endDate)));
        } else {
            // 10 × 60 × 1000 = 600000 ms, a ten-minute event.
            event.put(CalendarContract.Events.DTEND, reminderTime + 10 * 60 * 1000L);
        }
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // parseId reads the new event's id from the end of the returned URI.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
        // For example, 5 gives an alert five minutes before each start, including every day of a
        // series.
        reminder.put(CalendarContract.Reminders.MINUTES, minutesBefore);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /** The start of the event with the title, 0 when there is none. */
    public static long findEventTime(Context context, String title) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.DTSTART},
                CalendarContract.Events.TITLE + "=?", new String[]{title}, null)) {
            // When several events share the title, the first row the provider returns wins; a null
            // cursor also gives 0.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public static void deleteEvent(Context context, String title) {
        // Removes every event with exactly this title, in any calendar, and a recurring series as
        // a whole.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + "=?", new String[]{title});
    }
}
