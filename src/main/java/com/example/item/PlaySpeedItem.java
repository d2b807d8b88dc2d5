/*
 * Describes a playback speed as an id, a display label and a rate multiplier, and supplies the
 * fixed set of choices.
 */
package com.example.item;

import java.util.ArrayList;

public class PlaySpeedItem {

    private int speedId;
    private String speedName;
    private float speedValue;

    public PlaySpeedItem() {
    }

    public PlaySpeedItem(int speedId, String speedName, float speedValue) {
        this.speedId = speedId;
        this.speedName = speedName;
        this.speedValue = speedValue;
    }

    public int getSpeedId() {
        return speedId;
    }

    public void setSpeedId(int speedId) {
        this.speedId = speedId;
    }

    public String getSpeedName() {
        return speedName;
    }

    public void setSpeedName(String speedName) {
        this.speedName = speedName;
    }

    public float getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(float speedValue) {
        this.speedValue = speedValue;
    }

    /**
     * Builds a new list on each call, so a caller can change it without affecting other callers.
     * Each id equals its index, so listOfSpeed().get(id) finds the matching item. Id 3 is normal
     * speed 1.0, and the rates step by 0.25 from 0.25 to 2.0.
     */
    public static ArrayList<PlaySpeedItem> listOfSpeed() {
        ArrayList<PlaySpeedItem> allSpeeds = new ArrayList<>();
        allSpeeds.add(new PlaySpeedItem(0, "0.25x", 0.25f));
        allSpeeds.add(new PlaySpeedItem(1, "0.50x", 0.50f));
        allSpeeds.add(new PlaySpeedItem(2, "0.75x", 0.75f));
        allSpeeds.add(new PlaySpeedItem(3, "1x", 1.0f));
        allSpeeds.add(new PlaySpeedItem(4, "1.25x", 1.25f));
        allSpeeds.add(new PlaySpeedItem(5, "1.5x", 1.5f));
        allSpeeds.add(new PlaySpeedItem(6, "1.75x", 1.75f));
        allSpeeds.add(new PlaySpeedItem(7, "2x", 2.0f));
        return allSpeeds;
    }
}
