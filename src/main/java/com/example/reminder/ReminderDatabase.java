package com.example.reminder;

import android.content.Context;

// SKELETON: to be written (issue 8).
public class ReminderDatabase {
    public ReminderDatabase(Context context) {
    }

    public Reminder getReminder(int id) {
        return null;
    }
}
