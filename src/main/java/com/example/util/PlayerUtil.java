/*
 * Seek step sizes for the player: five seconds back and forward, in milliseconds.
 */
package com.example.util;

public class PlayerUtil {
    public static final long seekBackIncrementMs = 5 * 1000;
    public static final long seekForwardIncrementMs = 5 * 1000;
}
