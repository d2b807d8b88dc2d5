/*
 * Shows the verses a commentary link names and offers to open them in the reader. The link's book
 * title, chapter number and verse numbers are looked up in the Bible database, and each verse is
 * listed on its own line as number and text. The button starts the main activity on the first
 * verse found and passes the link's verse numbers so the reader can select them.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.item.BookUrl;
import com.example.item.ChapterSubChapterResult;
import com.pelmefen.bibleinoneyear.MainActivity;
import com.pelmefen.bibleinoneyear.R;

import java.util.ArrayList;

/**
 * The verses a commentary link names, with a button that opens them selected in the reader.
 */
public class BookDialog extends Dialog {

    public BookDialog(Context context, BookUrl bookUrl) {
        super(context);
        setContentView(R.layout.dialog_book);
        setTitle(bookUrl.getChapter() + ' ' + bookUrl.getChapterNum());
        // The chapter number arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException. getVerses returns the verses in the order the link lists them.
        ArrayList<ChapterSubChapterResult> verses = new DataBaseHelper(context).getVerses(bookUrl.getChapter(),
                Integer.parseInt(bookUrl.getChapterNum()), bookUrl.getPositions());
        StringBuilder text = new StringBuilder();
        for (ChapterSubChapterResult verse : verses) {
            // Verse 16 gives a line starting "16 " and then its text. The trim below drops the
            // last newline.
            text.append(verse.verse).append(' ').append(verse.text).append('\n');
        }
        ((TextView) findViewById(R.id.tvVerses)).setText(text.toString().trim());
        findViewById(R.id.btnOpen).setOnClickListener(v -> {
            ChapterSubChapterResult first = verses.get(0);
            Intent intent = new Intent(context, MainActivity.class);
            // The reader gets the book id and chapter number of the first listed verse. For verse
            // 16 the rank passed is 15.
            intent.putExtra("chapter_id", first.chapter);
            intent.putExtra("subchapter_id", first.subChapter);
            // The rank is 0-based, the verse numbers 1-based.
            intent.putExtra("rank", first.verse - 1);
            intent.putExtra("selected", true);
            intent.putExtra("positionArray", bookUrl.getPositions());
            // CLEAR_TOP closes any activities above an existing main activity, so the reader comes
            // back to the top instead of a second copy stacking on them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            dismiss();
        });
    }
}
