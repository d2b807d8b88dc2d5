package com.example.contentinterface;

/**
 * Implemented by the activity that hosts the contents fragments.
 */
public interface ContentListener {
    void onBookPressed(int id, String title);

    void onChapterPressed(int id, int num);

    void onVersePressed(int chapterId, int subchapterId, int position);
}
