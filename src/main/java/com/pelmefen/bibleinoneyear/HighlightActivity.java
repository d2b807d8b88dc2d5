package com.pelmefen.bibleinoneyear;

import com.example.db.DataBaseHelper;

/**
 * The stored highlights; an entry opens the reader at its verse.
 */
public class HighlightActivity extends BookMarkActivity {

    @Override
    protected String kind() {
        return DataBaseHelper.HIGHLIGHT;
    }
}
