/*
 * Adds an immutable copy/share flag and a text to UpdateListEvent, handing position, startHL and
 * endHL straight to the parent constructor.
 */
package com.example.event;

public class CopyShareEvent extends UpdateListEvent {

    private final boolean isCopyShare;
    private final String text;

    public CopyShareEvent(boolean isCopyShare, String text, int position, int startHL, int endHL) {
        super(position, startHL, endHL);
        this.isCopyShare = isCopyShare;
        this.text = text;
    }

    public boolean isCopyShare() {
        return isCopyShare;
    }

    public String getText() {
        return text;
    }
}
