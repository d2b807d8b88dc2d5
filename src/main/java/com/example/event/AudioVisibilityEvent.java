/*
 * An immutable pair of flags, isPlusClick and isVisiblePlus, fixed at construction and read back
 * through getters, with no other behaviour.
 */
package com.example.event;

public class AudioVisibilityEvent {

    private final boolean isPlusClick;
    private final boolean isVisiblePlus;

    public AudioVisibilityEvent(boolean isPlusClick, boolean isVisiblePlus) {
        this.isPlusClick = isPlusClick;
        this.isVisiblePlus = isVisiblePlus;
    }

    public boolean isPlusClick() {
        return isPlusClick;
    }

    public boolean isVisiblePlus() {
        return isVisiblePlus;
    }
}
