/*
 * Lets the user add reminders and lists the stored ones, each with a delete button. Saving turns
 * the picker's hour and minute into their next occurrence, stores the reminder to get its id,
 * schedules its alarm under that id and appends it to the list. Deleting removes the row, cancels
 * the alarm with the same id and drops the reminder from the list, so the database, the alarms and
 * the list stay in step.
 */
package com.example.reminder;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmefen.bibleinoneyear.R;

/**
 * Reminders: a text, a time and daily or once, saved and scheduled; the stored ones, each with a
 * delete button that also cancels its alarm.
 */
public class ReminderActivity extends AppCompatActivity {

    EditText etReminder;
    TimePicker timePicker;
    RadioButton rbDaily;
    ListView lvReminders;
    ReminderDatabase database;
    ArrayAdapter<Reminder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        etReminder = findViewById(R.id.etReminder);
        timePicker = findViewById(R.id.timePicker);
        rbDaily = findViewById(R.id.rbDaily);
        lvReminders = findViewById(R.id.lvReminders);
        database = new ReminderDatabase(this);

        // The adapter works on the list getAllReminders returns, in id order, and add and remove
        // change that list.
        adapter = new ArrayAdapter<Reminder>(this, R.layout.reminder_item, R.id.tvReminder, database.getAllReminders()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses a reminder_item row and fills tvReminder with
                // toString. The next lines overwrite that with the formatted time, the kind and
                // the title.
                View view = super.getView(position, convertView, parent);
                Reminder reminder = getItem(position);
                ((TextView) view.findViewById(R.id.tvReminder)).setText(
                        DateFormat.getTimeFormat(getContext()).format(reminder.getTime()) + "  "
                                + getString(reminder.isDaily() ? R.string.daily : R.string.once) + "\n" + reminder.getTitle());
                // The listener is set again on every bind, so a reused row deletes the reminder it
                // now shows.
                view.findViewById(R.id.btnDelete).setOnClickListener(v -> {
                    database.deleteReminder(reminder.getId());
                    new AlarmReceiver().cancelAlarm(ReminderActivity.this, reminder.getId());
                    remove(reminder);
                });
                return view;
            }
        };
        lvReminders.setAdapter(adapter);

        findViewById(R.id.btnSave).setOnClickListener(v -> {
            String title = etReminder.getText().toString();
            // At 21:00, picking 08:30 gives 08:30 tomorrow, while picking 22:00 gives 22:00 today.
            long time = Reminder.nextOccurrence(timePicker.getCurrentHour(), timePicker.getCurrentMinute()).getTimeInMillis();
            boolean daily = rbDaily.isChecked();
            // addReminder ignores the id of 0 and returns the id the database assigns. The new
            // Reminder carries that id, so scheduling and cancelling use the same one.
            int id = database.addReminder(new Reminder(0, title, time, daily));
            Reminder reminder = new Reminder(id, title, time, daily);
            reminder.schedule(this);
            adapter.add(reminder);
            etReminder.setText("");
        });
    }
}
