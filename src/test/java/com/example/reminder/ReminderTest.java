/*
 * Robolectric tests of reminders from end to end. The reader's drawer opens ReminderActivity,
 * whose save button stores a reminder in ReminderDatabase and schedules an alarm under the
 * reminder's id. Its delete button cancels that alarm, and BootReceiver stays enabled while any
 * reminder remains and is disabled once the last one is deleted. The other tests hand a stored
 * alarm's intent straight to AlarmReceiver and send a boot broadcast to BootReceiver. The helpers
 * read the shadow AlarmManager's schedule and compare alarm times in elapsed-realtime terms.
 */
package com.example.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelmefen.bibleinoneyear.Host;
import com.pelmefen.bibleinoneyear.MainActivity;
import com.pelmefen.bibleinoneyear.PlayerService;
import com.pelmefen.bibleinoneyear.R;
import com.pelmefen.bibleinoneyear.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the screens under test, so rows saved through
     * ReminderActivity are read back here.
     */
    private final ReminderDatabase database = new ReminderDatabase(app);

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Matches on the PendingIntent's request code, which the checks take to be the reminder id;
     * returns null when no alarm carries that id, as after a delete.
     */
    private ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) return alarm;
        }
        return null;
    }

    /** Now plus hours and days, on the minute. */
    private static Calendar at(int hours, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        // Seconds and milliseconds are zeroed because the picker sets only hour and minute, so the
        // expected time matches what the screen schedules.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static void assertAlarm(ScheduledAlarm alarm, Calendar target, long interval) {
        // Turns the wall-clock target into elapsed realtime. With now at 10:00 and a target of
        // 11:00, the expected trigger is elapsedRealtime plus 3 600 000 ms. The 5 s tolerance
        // covers the time that passes between scheduling and checking.
        long expected = SystemClock.elapsedRealtime() + target.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        assertEquals(expected, alarm.triggerAtTime, 5000);
        assertEquals(interval, alarm.interval);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
    }

    private int bootReceiverState() {
        // Reports whether the BootReceiver component is currently enabled in the package manager.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    private static void save(ReminderActivity activity, String text, Calendar time, int repeat) {
        ((EditText) activity.findViewById(R.id.etReminder)).setText(text);
        TimePicker picker = activity.findViewById(R.id.timePicker);
        picker.setHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(time.get(Calendar.MINUTE));
        // The repeat argument is a radio button id, rbDaily or rbOnce, and clicking it chooses the
        // repetition before save.
        activity.findViewById(repeat).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        Host.idle();
    }

    @Test
    public void drawerOpensRemindersWhereSaveSchedulesAndDeleteCancels() {
        ServiceController<PlayerService> service = Host.bindPlayerService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        main.get().findViewById(R.id.menu_reminder).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.lvReminders);

        save(activity, "Read Psalm 23", at(1, 0), R.id.rbDaily);
        // Ids are read by position in getAllReminders, so the test relies on that list keeping
        // save order.
        int daily = database.getAllReminders().get(0).getId();
        assertEquals("Read Psalm 23", database.getReminder(daily).getTitle());
        assertAlarm(alarmFor(daily), at(1, 0), AlarmManager.INTERVAL_DAY);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvReminder)).getText().toString().endsWith("Read Psalm 23"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        // A once reminder whose time has passed today is expected at that time tomorrow, with no
        // repeat interval. With now at 10:30, that is 09:30 the next day.
        save(activity, "Pray", at(-1, 0), R.id.rbOnce);
        int once = database.getAllReminders().get(1).getId();
        assertAlarm(alarmFor(once), at(-1, 1), 0);

        // Row 0 is the daily reminder: deleting it cancels its alarm and leaves the once reminder
        // as the only row.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        Host.idle();
        assertEquals(null, alarmFor(daily));
        assertEquals(1, list.getCount());
        assertEquals(once, database.getAllReminders().get(0).getId());
        // The remaining reminder must still be re-armed after a reboot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        // Deleting the last reminder disables BootReceiver.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
        main.destroy();
        service.destroy();
    }

    @Test
    public void firedAlarmPostsReminderTextOpeningSplash() {
        // The reminder is built with id 0. The id returned by addReminder is used as the alarm's
        // request code and as the notification id.
        int id = database.addReminder(new Reminder(0, "Read Psalm 23", 0, false));
        new AlarmReceiver().setAlarm(app, at(1, 0), id);

        // The scheduled alarm's saved intent is handed to a new AlarmReceiver directly, as if the
        // alarm had fired.
        new AlarmReceiver().onReceive(app, shadowOf(alarmFor(id).operation).getSavedIntent());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        assertEquals("Read Psalm 23", shadowOf(notification).getContentText().toString());
        // Tapping the notification leads to SplashActivity, which then opens the reader.
        assertEquals(new ComponentName(app, SplashActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void bootSchedulesStoredRemindersAgainButNotPassedOnceOnes() {
        // The three rows are a daily reminder set three days back and an hour earlier, a once
        // reminder due in two hours, and a once reminder an hour in the past.
        int daily = database.addReminder(new Reminder(0, "Read", at(-1, -3).getTimeInMillis(), true));
        int once = database.addReminder(new Reminder(0, "Pray", at(2, 0).getTimeInMillis(), false));
        database.addReminder(new Reminder(0, "Passed", at(-1, 0).getTimeInMillis(), false));

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The daily reminder is moved to its next occurrence: with now at 10:30, three days back
        // at 09:30 becomes 09:30 tomorrow.
        assertAlarm(alarmFor(daily), at(-1, 1), AlarmManager.INTERVAL_DAY);
        assertAlarm(alarmFor(once), at(2, 0), 0);
        // Only two alarms are expected, because the once reminder whose time has passed is not
        // scheduled again.
        assertEquals(2, alarms().size());
    }
}
