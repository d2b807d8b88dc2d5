package com.example.reminder;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written (issue 8).
public class ReminderActivity extends AppCompatActivity {
}
