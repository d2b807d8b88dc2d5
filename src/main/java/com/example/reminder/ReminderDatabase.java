/*
 * Stores reminders in a SQLite table of their own and turns rows back into Reminder objects. Both
 * reads go through query, which maps columns by position in table order: id, title, time in
 * millis, then daily.
 */
package com.example.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The stored reminders, in their own database.
 */
public class ReminderDatabase extends SQLiteOpenHelper {

    public ReminderDatabase(Context context) {
        super(context, "reminders.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id: cancelAlarm leaves a PendingIntent without the
        // Reminder_ID extra under the old id, which setAlarm would get back for a reused one.
        db.execSQL("CREATE TABLE reminders (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, time INTEGER, daily INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int addReminder(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put("title", reminder.getTitle());
        values.put("time", reminder.getTime());
        // The boolean is stored as 1 or 0, and query turns it back with == 1.
        values.put("daily", reminder.isDaily());
        // insert returns the new row id, or -1 when the insert fails. The long is narrowed to int
        // for use as both the reminder id and the alarm id.
        return (int) getWritableDatabase().insert("reminders", null, values);
    }

    public Reminder getReminder(int id) {
        ArrayList<Reminder> reminders = query("SELECT * FROM reminders WHERE id = ?", String.valueOf(id));
        // With no row for that id, the result is null.
        return reminders.isEmpty() ? null : reminders.get(0);
    }

    public ArrayList<Reminder> getAllReminders() {
        return query("SELECT * FROM reminders ORDER BY id");
    }

    public void deleteReminder(int id) {
        getWritableDatabase().delete("reminders", "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<Reminder> query(String sql, String... args) {
        ArrayList<Reminder> reminders = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // SELECT * is read by column index, so the columns must stay in their creation
                // order.
                reminders.add(new Reminder(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3) == 1));
            }
        }
        return reminders;
    }
}
