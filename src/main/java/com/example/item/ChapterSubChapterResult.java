package com.example.item;

/**
 * A place in the Bible: chapter is the book id, subChapter the chapter number and title the book's
 * title. Rows that point at one verse also carry its 1-based number and a text (the verse, or a
 * note's text).
 */
public class ChapterSubChapterResult {
    public int chapter;
    public int subChapter;
    public String title;
    public int verse;
    public String text;
}
