package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.item.AudioItem;
import com.example.item.ChapterItem;
import com.example.item.ChapterSubChapterResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The Bible database. It is built on first open from assets/bible.sql (schema and text); the
 * user's bookmarks, highlights and notes live in its mark table. Pages are the rows of the
 * chapter table, numbered from 1 in reading order.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String BOOKMARK = "bookmark";
    public static final String HIGHLIGHT = "highlight";
    public static final String NOTE = "note";
    private static final String DB_NAME = "bible.db";
    private static final String SCRIPT = "bible.sql";
    private static final String PLACE = "SELECT b.id, m.chapter, b.title, m.verse, ";
    private final Context context;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open(SCRIPT)) {
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String statement : script.split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private Cursor query(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return getReadableDatabase().rawQuery(sql, values);
    }

    private int queryInt(String sql, Object... args) {
        try (Cursor c = query(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private ArrayList<ChapterItem> items(String sql, Object... args) {
        ArrayList<ChapterItem> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                list.add(new ChapterItem(c.getInt(0), c.getString(1), c.getInt(2)));
            }
        }
        return list;
    }

    /**
     * Rows of book id, chapter, book title, verse and text.
     */
    private ArrayList<ChapterSubChapterResult> places(String sql, Object... args) {
        ArrayList<ChapterSubChapterResult> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                ChapterSubChapterResult result = new ChapterSubChapterResult();
                result.chapter = c.getInt(0);
                result.subChapter = c.getInt(1);
                result.title = c.getString(2);
                result.verse = c.getInt(3);
                result.text = c.getString(4);
                list.add(result);
            }
        }
        return list;
    }

    public int getTotalPagesCount() {
        return queryInt("SELECT COUNT(*) FROM chapter");
    }

    /**
     * The 1-based page of a book's chapter, or 0 when there is none.
     */
    public int getPositionByChapter(int chapter, int subChapter) {
        return queryInt("SELECT position FROM chapter WHERE book_id = ? AND num = ?", chapter, subChapter);
    }

    public ChapterSubChapterResult getChapterByPosition(int position) {
        ArrayList<ChapterSubChapterResult> list = places("SELECT b.id, c.num, b.title, 0, '' FROM chapter c"
                + " JOIN book b ON b.id = c.book_id WHERE c.position = ?", position);
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<AudioItem> getAudios() {
        ArrayList<AudioItem> list = new ArrayList<>();
        try (Cursor c = query("SELECT _id, chapter_id, chapter_num, title, audio_url FROM audio ORDER BY _id")) {
            while (c.moveToNext()) {
                AudioItem item = new AudioItem();
                item.setId(c.getInt(0));
                item.setChapterId(c.getInt(1));
                item.setChapterNum(c.getInt(2));
                item.setTitle(c.getString(3));
                item.setAudioUrl(c.getString(4));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The books, in the order of their first page.
     */
    public ArrayList<ChapterItem> getChapter() {
        return items("SELECT b.id, b.title, 0 FROM book b JOIN chapter c ON c.book_id = b.id"
                + " GROUP BY b.id ORDER BY MIN(c.position)");
    }

    /**
     * A book's chapters: the book id with each chapter number.
     */
    public ArrayList<ChapterItem> getSubChapter(int book) {
        return items("SELECT book_id, '', num FROM chapter WHERE book_id = ? ORDER BY num", book);
    }

    /**
     * A chapter's verses: the verse text as title and the verse number as num.
     */
    public ArrayList<ChapterItem> getSubSubChapter(int book, int chapter) {
        return items("SELECT id, text, verse FROM verse WHERE book_id = ? AND chapter = ? ORDER BY verse", book, chapter);
    }

    /**
     * The verse of the day: the verses are taken in turn, one a day.
     */
    public ChapterSubChapterResult getVerseOfDay(int day) {
        int count = queryInt("SELECT COUNT(*) FROM verse");
        return places(PLACE + "m.text FROM verse m JOIN book b ON b.id = m.book_id"
                + " ORDER BY m.id LIMIT 1 OFFSET ?", day % count).get(0);
    }

    public ArrayList<ChapterSubChapterResult> searchVerses(int book, String text) {
        return places(PLACE + "m.text FROM verse m JOIN book b ON b.id = m.book_id"
                + " WHERE m.book_id = ? AND m.text LIKE ? ORDER BY m.id", book, "%" + text + "%");
    }

    /**
     * Verses of one chapter of a book named by its title, in the order the numbers are given.
     */
    public ArrayList<ChapterSubChapterResult> getVerses(String bookTitle, int chapter, String[] verses) {
        ArrayList<ChapterSubChapterResult> list = new ArrayList<>();
        for (String verse : verses) {
            list.addAll(places(PLACE + "m.text FROM verse m JOIN book b ON b.id = m.book_id"
                    + " WHERE b.title = ? AND m.chapter = ? AND m.verse = ?", bookTitle, chapter, verse.trim()));
        }
        return list;
    }

    public void addMark(String kind, int book, int chapter, int verse, String note) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("book_id", book);
        values.put("chapter", chapter);
        values.put("verse", verse);
        values.put("note", note);
        getWritableDatabase().insert("mark", null, values);
    }

    /**
     * The stored marks of one kind, newest first; a note's text, else the verse's.
     */
    public ArrayList<ChapterSubChapterResult> getMarks(String kind) {
        return places(PLACE + "COALESCE(m.note, v.text) FROM mark m JOIN book b ON b.id = m.book_id"
                + " LEFT JOIN verse v ON v.book_id = m.book_id AND v.chapter = m.chapter AND v.verse = m.verse"
                + " WHERE m.kind = ? ORDER BY m.id DESC", kind);
    }

    /**
     * The numbers of the verses of a chapter that hold a mark of that kind.
     */
    public ArrayList<Integer> getMarkedVerses(String kind, int book, int chapter) {
        ArrayList<Integer> list = new ArrayList<>();
        try (Cursor c = query("SELECT DISTINCT verse FROM mark WHERE kind = ? AND book_id = ? AND chapter = ?", kind, book, chapter)) {
            while (c.moveToNext()) {
                list.add(c.getInt(0));
            }
        }
        return list;
    }

    /**
     * The newest note on a verse, or null.
     */
    public String getNote(int book, int chapter, int verse) {
        try (Cursor c = query("SELECT note FROM mark WHERE kind = ? AND book_id = ? AND chapter = ? AND verse = ?"
                + " ORDER BY id DESC LIMIT 1", NOTE, book, chapter, verse)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The reading plan: one row per reading, with its day as verse, in day order.
     */
    public ArrayList<ChapterSubChapterResult> getPlan() {
        return places("SELECT b.id, m.chapter, b.title, m.day, '' FROM plan m JOIN book b ON b.id = m.book_id"
                + " ORDER BY m.day, m.rowid");
    }

    public ArrayList<ChapterItem> getCommentaryChapters() {
        return items("SELECT id, title, 0 FROM commentary ORDER BY id");
    }

    public String getCommentaryText(int id) {
        try (Cursor c = query("SELECT text FROM commentary WHERE id = ?", id)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }
}
