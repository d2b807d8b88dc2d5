/*
 * Adds an immutable itemPosition to UpdateListEvent, while the separate pos, startHL and endHL go
 * to the parent constructor.
 */
package com.example.event;

public class OpenNoteDialogEvent extends UpdateListEvent {

    private final int itemPosition;

    public OpenNoteDialogEvent(int itemPosition, int pos, int startHL, int endHL) {
        super(pos, startHL, endHL);
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
