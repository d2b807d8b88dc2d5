/*
 * Schedules, receives and cancels reminder alarms and turns each firing into a notification.
 * setAlarm and setRepeatAlarm register a broadcast back to this receiver that carries the reminder
 * id as a string, and they enable BootReceiver. onReceive parses that id, loads the reminder's
 * title from ReminderDatabase and posts a notification that opens SplashActivity. cancelAlarm
 * rebuilds the matching pending intent with the same request code and disables BootReceiver once
 * no reminders remain. The reminder id serves as both the pending intent request code and the
 * notification id.
 */
package com.example.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.example.util.PaidUtil;
import com.pelmefen.bibleinoneyear.R;
import com.pelmefen.bibleinoneyear.SplashActivity;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Each scheduling or cancel call overwrites these, so they hold only the objects from the most
     * recent call.
     */
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The id arrives as a string because setAlarm and setRepeatAlarm store it as ID + "". If
        // the extra is missing, parseInt throws.
        int reminder_ID = Integer.parseInt(intent.getStringExtra("Reminder_ID"));
        Log.e("Alaram", "Yes" + reminder_ID);

        // Get the Reminder Text
        ReminderDatabase rb = new ReminderDatabase(context);
        Reminder reminder = rb.getReminder(reminder_ID);
        // The result of getReminder is used directly, so the reminder must still be in the
        // database when the alarm fires.
        String reminder_Text = reminder.getTitle();

        // Create Intent
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                reminder_ID,
                new Intent(context, SplashActivity.class),
                PaidUtil.pendingIntentFlag);

        // Create Notification
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Oreo notification channel
        String channelId = context.getString(R.string.notification_channel_name);

        // Android O required to create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel whose id already exists does not reset settings the user
            // changed, so running this on every alarm keeps a single channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getResources().getString(com.karumi.dexter.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);

            nm.createNotificationChannel(notificationChannel);
        }

        // On Android O and later the channel settings control sound and importance; the builder's
        // sound applies on older versions.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getResources().getString(com.karumi.dexter.R.string.app_name))
                .setTicker(reminder_Text)
                .setContentText(reminder_Text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build();
        // The reminder id is also the notification id, so a repeat of the same reminder replaces
        // its earlier notification instead of adding another. setOnlyAlertOnce stops a replacement
        // from sounding again while the earlier one is still shown.
        nm.notify(reminder_ID, notification);
    }


    /************************************************************************************
     * Sets up a one-time alarm for the given reminder.                                  *
     ***********************************************************************************/


    public void setAlarm(Context context, Calendar calendar, int ID) {

        // Set the alarm
        String Reminder_ID = ID + "";

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent;
        intent = new Intent(context, AlarmReceiver.class);
        // Lets the broadcast reach the app even when it is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("Reminder_ID", Reminder_ID);

        // Request code ID gives each reminder its own pending intent; reusing an ID targets the
        // same one.
        mPendingIntent = PendingIntent.getBroadcast(context, ID, intent, PaidUtil.pendingIntentFlag);
        long mCurrentTime = Calendar.getInstance().getTimeInMillis();
        // Converts the wall-clock target into elapsed realtime. A target 10 minutes ahead gives
        // diff 600000 ms and a trigger at elapsedRealtime() + 600000. Later changes to the wall
        // clock do not move the alarm, and a past target gives a negative diff, so the alarm fires
        // right away.
        long diff = calendar.getTimeInMillis() - mCurrentTime;
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, (SystemClock.elapsedRealtime() + diff), mPendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Enabling BootReceiver on every schedule keeps it on while any alarm exists;
        // DONT_KILL_APP avoids killing the app to apply the change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /************************************************************************************
     * Sets up a repeating alarm with the given interval.                                *
     ***********************************************************************************/


    public void setRepeatAlarm(Context context, Calendar calendar, int ID, long RepeatTime) {

        // Set the alarm
        String Reminder_ID = ID + "";

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent;
        intent = new Intent(context, AlarmReceiver.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        intent.putExtra("Reminder_ID", Reminder_ID);

        mPendingIntent = PendingIntent.getBroadcast(context, ID, intent, PaidUtil.pendingIntentFlag);
        long mCurrentTime = Calendar.getInstance().getTimeInMillis();
        long diff = calendar.getTimeInMillis() - mCurrentTime;
        // RepeatTime is the interval in milliseconds, for example 86400000 for daily. The first
        // trigger uses the same elapsed-realtime conversion as setAlarm.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, (SystemClock.elapsedRealtime() + diff), RepeatTime, mPendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /********************************************************************************
     * Cancels an alarm; disables the boot receiver once no reminder is stored.     *
     *******************************************************************************/


    public void cancelAlarm(Context context, int id) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel alarms
        Intent myIntent = new Intent(context, AlarmReceiver.class);

        // This intent has no extra or flags but still matches the scheduled one, because pending
        // intent matching ignores extras and flags and compares the target component and the
        // request code.
        mPendingIntent = PendingIntent.getBroadcast(context, id, myIntent, PaidUtil.pendingIntentFlag);
        mAlarmManager.cancel(mPendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // The caller deletes the reminder first, so only the last one's cancel turns it off.
        if (new ReminderDatabase(context).getAllReminders().isEmpty()) {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }


}
