package com.example.event;

/**
 * A list position with the start and end of its highlighted range.
 */
public class UpdateListEvent {

    private final int position;
    private final int startHL;
    private final int endHL;

    public UpdateListEvent(int position, int startHL, int endHL) {
        this.position = position;
        this.startHL = startHL;
        this.endHL = endHL;
    }
}
