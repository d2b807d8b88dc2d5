package com.example.dialog;

// SKELETON: to be written (issue 9).
public class BookDialog {
}
