/*
 * Lists the commentary chapters from the database and, on a tap, swaps the list for that chapter's
 * HTML text in the same screen. A link in the text posts a CreateDialogEvent over EventBus; this
 * activity receives the event and shows its BookDialog. The activity registers with the bus in
 * onCreate and unregisters in onDestroy. Back returns from the text to the list before it leaves
 * the screen.
 */
package com.pelmefen.bibleinoneyear;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adapter.ChapterAdapter;
import com.example.db.DataBaseHelper;
import com.example.dialog.BookDialog;
import com.example.event.CreateDialogEvent;
import com.example.item.ChapterItem;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.example.util.PopUpAdsBookSearch;
import com.example.util.UrlUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The commentary: its chapters, then a chapter's text, whose verse links open a BookDialog. Paid
 * chapters need the book purchased (or unlocked by a video).
 */
public class BookMainActivity extends AppCompatActivity {

    private DataBaseHelper dbHelper;
    private ListView lvList;
    private View svText;
    private TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Registration must come before any link tap, since the posted event needs a subscriber.
        // The unregister in onDestroy stops the bus holding the finished activity.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.commentary);
        lvList = findViewById(R.id.lvList);
        svText = findViewById(R.id.svText);
        tvText = findViewById(R.id.tvText);
        // Without LinkMovementMethod, the ClickableSpans set in showText would not respond to
        // taps.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        dbHelper = new DataBaseHelper(this);

        // The click handler indexes this same list, so a row position maps straight to its
        // ChapterItem.
        ArrayList<ChapterItem> chapters = dbHelper.getCommentaryChapters();
        lvList.setAdapter(new ChapterAdapter(this, R.layout.content_chapter_item_layout_n, chapters));
        lvList.setOnItemClickListener((parent, view, position, id) -> {
            PopUpAdsBookSearch.LoadInterstitialAds(this);
            PopUpAdsBookSearch.ShowInterstitialAds(this);
            int chapterId = chapters.get(position).getId();
            // PaidUtil takes the chapter id as a string. A chapter that is not paid opens whether
            // or not the book is purchased.
            if (PaidUtil.isChapterIsPaid(String.valueOf(chapterId)) && !BiblePreferences.getInstance().isBookPurchased()) {
                // Without the isRemoveAd extra PaidActivity offers the full version.
                startActivity(new Intent(this, PaidActivity.class));
            } else {
                showText(chapterId);
            }
        });
    }

    private void showText(int chapterId) {
        // Html.fromHtml turns the stored HTML into styled text with URLSpans for its links.
        // Copying it into a SpannableStringBuilder lets those spans be replaced.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(dbHelper.getCommentaryText(chapterId)));
        // The links' scheme names no activity, so each link is swapped for a span that opens the
        // verses it names.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // url is captured separately for each span, so each link's click converts its own
            // address.
            String url = span.getURL();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    EventBus.getDefault().post(new CreateDialogEvent(new BookDialog(BookMainActivity.this, UrlUtil.converUrl(url))));
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            // The ClickableSpan already holds the old span's start, end and flags. Removing the
            // URLSpan leaves only the new handler on that range.
            text.removeSpan(span);
        }
        tvText.setText(text);
        // The text takes the list's place on screen, and onBackPressed reverses these two
        // visibilities.
        lvList.setVisibility(View.GONE);
        svText.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEvent(CreateDialogEvent event) {
        event.getBookDialog().show();
    }

    /**
     * Back from a chapter's text returns to the chapters.
     */
    @Override
    public void onBackPressed() {
        if (svText.getVisibility() == View.VISIBLE) {
            svText.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
