/*
 * Carries a pause flag for audio playback; apply builds an instance, sets the flag and posts it to
 * the default EventBus in one call.
 */
package com.example.event;

import org.greenrobot.eventbus.EventBus;

public class AudioControlEvent {

    private boolean isAudioPause = false;

    public boolean isAudioPause() {
        return isAudioPause;
    }

    public void setAudioPause(boolean audioPause) {
        isAudioPause = audioPause;
    }

    public static void apply(boolean isAudioPause) {
        AudioControlEvent event = new AudioControlEvent();
        event.setAudioPause(isAudioPause);
        EventBus.getDefault().post(event);
    }


}
