package com.pelmefen.bibleinoneyear;

import com.example.db.DataBaseHelper;

/**
 * The stored notes with their text; an entry opens the reader at its verse and shows the note.
 */
public class NoteActivity extends BookMarkActivity {

    @Override
    protected String kind() {
        return DataBaseHelper.NOTE;
    }

    @Override
    protected boolean isNote() {
        return true;
    }
}
