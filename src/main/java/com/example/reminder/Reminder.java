package com.example.reminder;

// SKELETON: to be written (issue 8).
public class Reminder {
    public String getTitle() {
        return null;
    }
}
