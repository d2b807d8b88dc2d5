/*
 * Carries a chapter name, a word, a chapter number as text and an array of position strings,
 * filled either by the four-argument constructor or by the setters.
 */
package com.example.item;

public class BookUrl {
    private String chapter, word, chapter_num;
    private String[] positions;

    public BookUrl() {
    }

    public BookUrl(String chapter, String word, String chapter_num, String[] positions) {
        this.chapter = chapter;
        this.word = word;
        this.chapter_num = chapter_num;
        this.positions = positions;
    }

    public String getChapter() {
        // Only %20 becomes a space; other percent escapes stay, so "A%20B%2C" becomes "A B%2C".
        return chapter.replace("%20", " ");
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getChapterNum() {
        return chapter_num;
    }

    public void setChapterNum(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String[] getPositions() {
        return positions;
    }

    public void setPositions(String[] positions) {
        this.positions = positions;
    }
}
