/*
 * Callback for a tapped list row, given the row's position.
 */
package com.example.util;

public interface RvOnClickListener {
    void onItemClick(int position);
}
