package com.example.item;

/**
 * One entry of the contents: a book (id, title), a chapter of a book (id, num) or a verse
 * (num, with its text as title).
 */
public class ChapterItem {
    private final int id;
    private final String title;
    private final int num;

    public ChapterItem(int id, String title, int num) {
        this.id = id;
        this.title = title;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }
}
