package com.example.reminder;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Calendar;

/**
 * A reminder: its text, the time it was set for (millis) and whether it repeats daily.
 */
public class Reminder {

    private final int id;
    private final String title;
    private final long time;
    private final boolean daily;

    public Reminder(int id, String title, long time, boolean daily) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.daily = daily;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public boolean isDaily() {
        return daily;
    }

    /**
     * The next time at hour:minute: today if still ahead, else tomorrow.
     */
    public static Calendar nextOccurrence(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (!calendar.after(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar;
    }

    /**
     * Schedules its alarm: a daily one at the next occurrence of its time of day, a once one at its
     * time unless that has passed (nothing marks a fired one, so it would fire again).
     */
    public void schedule(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (daily) {
            calendar = nextOccurrence(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            new AlarmReceiver().setRepeatAlarm(context, calendar, id, AlarmManager.INTERVAL_DAY);
        } else if (calendar.after(Calendar.getInstance())) {
            new AlarmReceiver().setAlarm(context, calendar, id);
        }
    }
}
