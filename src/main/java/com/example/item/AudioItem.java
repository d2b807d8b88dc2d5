/*
 * Holds one audio track's ids, title and file reference, and turns the stored reference into a
 * playable address.
 */
package com.example.item;

public class AudioItem {
    int _id;
    int chapterId;
    int chapterNum;
    String title;
    String audioUrl;

    public int getId() {
        return _id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudioUrl() {
        if (audioUrl.startsWith("asset:///")) {
            return audioUrl;
        } else {
            return "https://content.example/pzfegkkbse/kjv/" + audioUrl;
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

}
