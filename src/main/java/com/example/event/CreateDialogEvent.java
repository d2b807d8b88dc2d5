/*
 * Immutable holder for a BookDialog reference, stored as given and returned unchanged.
 */
package com.example.event;

import com.example.dialog.BookDialog;

public class CreateDialogEvent {

    private final BookDialog bookDialog;

    public CreateDialogEvent(BookDialog bookDialog) {
        this.bookDialog = bookDialog;
    }

    public BookDialog getBookDialog() {
        return bookDialog;
    }
}
