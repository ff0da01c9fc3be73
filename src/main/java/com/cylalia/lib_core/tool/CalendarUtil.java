/*
 * Writes events with an alert reminder into the device calendar provider, reads events back as
 * CourseEvent objects, and makes a one-time request for both calendar permissions.
 * insertCalendarEvent takes a calendar id from the first stored event. It inserts the event only
 * when WRITE_CALENDAR is granted, then adds a reminder tied to the new event's id.
 * getEventsBetween scans every event and keeps those that start within an inclusive range,
 * formatting times as local date strings. The static permissionRequested flag makes
 * requestCalendarPermission do nothing while it is true.
 */
package com.cylalia.lib_core.tool;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.bean.course.CourseEvent;
import com.cylalia.lib_core.common.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public abstract class CalendarUtil {

    /**
     * Requested together in a single call by requestCalendarPermission.
     */
    private static String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    /**
     * Events table URI, used to find a calendar id, to insert events and to scan them.
     */
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";

    /**
     * Inserts an event with a reminder and returns the id of the calendar it was written to.
     */
    public static String insertCalendarEvent(Context context, String title, String content,
                                             long startTime, long endTime, int offset) {

        String startTimeStr = String.valueOf(startTime);
        String endTimeStr = String.valueOf(endTime);

        // 获取日历ID
        Cursor cursor = context.getContentResolver().query(Uri.parse(EVENTS_URI), null, null, null, null);
        // Fallback id when the query gives a null cursor or no rows. Otherwise the calendar of
        // whichever row comes first is used, since the query has no sort order.
        String calId = "1";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("calendar_id");
            calId = cursor.getString(index);
        }
        if (cursor != null) {
            cursor.close();
        }

        // 设置事件
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, content);
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Without WRITE_CALENDAR neither the event nor the reminder is inserted, and the same
        // calId is returned either way.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return calId;
        }
        // 插入日历事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), values);
        // A refused insert answers null: no reminder, and calId as without the permission.
        if (newEvent == null) {
            return calId;
        }
        // 事件ID
        long eventID = Long.parseLong(newEvent.getLastPathSegment());

        // 事件提醒的设定
        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        // Lead time in minutes is the negated offset in milliseconds, using integer division. A
        // negative offset means before the start: -900000 gives 900000/1000/60 = 15, and -90000
        // truncates to 1.
        reminders.put(CalendarContract.Reminders.MINUTES, -offset / 1000 / 60);
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        ContentResolver cr = context.getContentResolver();
        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        return calId;
    }

    /**
     * Set once the request has been posted, not when the user answers, so a denial is not asked
     * again while this stays true.
     */
    public static boolean permissionRequested = false;

    public static void requestCalendarPermission(final Activity activity) {
        if (permissionRequested) return;

        // Posted to the UI thread so callers on any thread can use it; the empty onSuccess means
        // nothing follows a grant.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.getInstance().requestPermissions(activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                    }
                }, permissions);
            }
        });

        permissionRequested = true;
    }

    /**
     * Returns a raw list of CourseEvent, in descending start order from the query's sort. Each
     * event is marked type 0 with an alarm at offset 0, whatever reminders are stored.
     */
    public static  ArrayList getEventsBetween(Context context, long startTime, long endTime) {
        ArrayList list = new ArrayList();
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(EVENTS_URI);

        // No selection is passed, so every event row is read and the range check runs in Java. The
        // finally block closes the cursor even if parsing a row throws.
        Cursor cursor = cr.query(uri, null, null, null, CalendarContract.Events.DTSTART + " DESC");
        try {
        while (cursor.moveToNext()) {
            String DTSTART = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
            long dtstart = Long.parseLong( DTSTART );
            LogUtils.log("CalendarUtil", "start = " + startTime + "endTime = " + endTime + "dtstart = " + dtstart);

            if (startTime <= dtstart && dtstart <= endTime) {
                String TITLE = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                // The event's DESCRIPTION, not a calendar name, becomes the calendar title.
                String CALENDAR_TITLE = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                String STARTSTRING = formatTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART))));
                String DTEND = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                // A row without DTEND gets a null end date instead of a parse failure.
                String ENDSTRING = DTEND == null ? null : formatTime(Long.parseLong(DTEND));
                CourseEvent courseEvent = new CourseEvent();
                courseEvent.setType(0);
                courseEvent.setCalendarTitle(CALENDAR_TITLE);
                courseEvent.setEventTitle(TITLE);
                courseEvent.setStartDate(STARTSTRING);
                courseEvent.setEndDate(ENDSTRING);
                courseEvent.setAlarm(true);
                courseEvent.setAlarmOffset(0);
                list.add(courseEvent);
            }
        }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Formats epoch milliseconds in the default time zone with a 24-hour clock, e.g. 0 gives
     * 1970-01-01 08:00:00 under UTC+8.
     */
    private static String formatTime(long time){
        SimpleDateFormat sdf   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        Date date   =   new Date(time);
        return   sdf.format(date);
    }
}
