/*
 * Splits a link into book, chapter number, verse list and word by cutting between fixed markers.
 */
package com.example.util;

import com.example.item.BookUrl;

public class UrlUtil {
    private static final String CHAPTER = "activity-run://aah?book=";
    private static final String CHAPTER_NUM = "&chapter=";
    private static final String POSITIONS = "&verse=";
    private static final String SEPARATOR = ",";
    private static final String WORD = "&word=";

    public static BookUrl converUrl(String url) {
        BookUrl bookUrl = new BookUrl();
        bookUrl.setChapter(url.substring(CHAPTER.length(), url.indexOf(CHAPTER_NUM)));
        bookUrl.setChapterNum(url.substring(url.indexOf(CHAPTER_NUM) + CHAPTER_NUM.length(), url.indexOf(POSITIONS)));
        bookUrl.setPositions(url.substring(url.indexOf(POSITIONS) + POSITIONS.length(), url.indexOf(WORD)).split(SEPARATOR));
        bookUrl.setWord(url.substring(url.indexOf(WORD) + WORD.length()));
        return bookUrl;
    }
}
