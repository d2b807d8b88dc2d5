/*
 * Runs the main reading screen. A ViewPager shows one MainSlideFragment per database position, a
 * side drawer opens the other screens, and an optional audio mini player sits below. On start it
 * either opens the chapter, subchapter and rank given in the intent extras, scrolling the fragment
 * once it exists, or returns to the page that onPause saved in preferences. Pager indices are
 * 0-based, while database positions, the adapter's fragment map keys and currentPosition are
 * 1-based. When the is_audio resource is true, it binds PlayerService and keeps the player's
 * playlist index and the pager page in step in both directions, using isSwipeOnFinger so that a
 * move is not applied twice. Billing callbacks store the purchase state in preferences.
 */
package com.pelmefen.bibleinoneyear;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.adapter.PlaySpeedAdapter;
import com.example.db.DataBaseHelper;
import com.example.event.AudioVisibilityEvent;
import com.example.fragment.MainSlideFragment;
import com.example.item.AudioItem;
import com.example.item.ChapterSubChapterResult;
import com.example.item.PlaySpeedItem;
import com.example.reminder.ReminderActivity;
import com.example.util.BiblePreferences;
import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.PaidUtil;
import com.example.util.RvOnClickListener;
import com.example.util.VideoAds;
import com.example.view.SwitchButton;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends NetworkCheckActivity implements ViewPager.OnPageChangeListener, InAppBillingClientListener {

    /**
     * scrollToNote and isSelected come from the launching intent. isSelected also decides whether
     * positionArray is passed to the fragment after scrolling.
     */
    public boolean scrollToNote = false, isSelected = false;
    protected BiblePreferences preferences;
    /**
     * currentPosition is the 1-based database position of the page whose title was set last.
     * searchChapter is the chapter that the title and search buttons open.
     */
    int chapterId, subchapterId, rank, searchChapter, currentPosition;
    String[] positionArray;
    DataBaseHelper dbHelper;
    protected ViewPager mPager;
    ImageButton img_search, img_right, img_left;
    LinearLayout lyt_verse_day, lyt_about, lyt_rate, lyt_more, lyt_share, lyt_night, lyt_exit, lyt_ads, lyt_feedback,
            lyt_settings, lyt_highlight, lyt_notes, lyt_bookmark, lyt_reminder, lyt_reading_plan, lyt_commentary,
            lyt_read_bible;
    SwitchButton sb_Night;
    ImageButton img_drawer;
    ScreenSlidePagerAdapter mPagerAdapter;
    private TextView title;
    /**
     * numPages is read once from the database in onCreate. It is both the adapter's page count and
     * the upper bound when the saved page is restored.
     */
    private int numPages;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerPane;
    ExoPlayer player;
    FloatingActionButton fabAudio, fabAudioFake;
    PlayerControlView playerControlView;
    ProgressBar progressBar;
    ImageView ivNext, ivPlayPause, ivPrevious, ivFastForward, ivRewind, ivStop;
    TextView tvSpeed, tvPlayTitle;
    LinearLayout llSpeed, lytMiniPlayer;
    /**
     * isSwipeOnFinger is false while a page change comes from a player control or a notification
     * action. In that case the player has already moved, and onPageSelected must not seek again.
     */
    boolean isBound = false, isSwipeOnFinger = true;
    PlayerService playerService;
    /**
     * speedDefault is an index into PlaySpeedItem.listOfSpeed(), not a speed value. selectSpeed
     * keeps it matched to the player's current speed, and the speed sheet marks it as selected.
     */
    private int speedDefault = 3;
    private boolean isAudio = false;
    private InAppBillingClient inAppBillingClient;
    NotificationReceiver notificationReceiver;

    /**
     * Receives the binder from doBindService. Until this runs, player and playerService are null,
     * which is why the audio button handler returns early while isBound is false.
     */
    ServiceConnection playerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerService.ServiceBinder serviceBinder = (PlayerService.ServiceBinder) service;
            player = serviceBinder.getPlayerService().player;
            playerService = serviceBinder.getPlayerService();
            isBound = true;
            playerControlView.setPlayer(player);
            // If the service was already playing before this activity bound, for example after the
            // activity was recreated, the mini player is shown again and its icon and speed label
            // are resynced to the live player.
            if (playerService.isRunning) {
                lytMiniPlayer.setVisibility(View.VISIBLE);
                playPauseIcon(player.isPlaying());
                selectSpeed();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are restored before setContentView, because the night mode flag chooses
        // which of the two layouts to inflate.
        super.onCreate(savedInstanceState);
        preferences = BiblePreferences.getInstance();
        preferences.restore();
        setContentView(preferences.isNightMode() ? R.layout.activity_main_n : R.layout.activity_main);
        if (preferences.isScreenStay()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        EventBus.getDefault().register(this);
        // parseBoolean gives true only for the text "true", ignoring case. Any other value in the
        // resource turns off every audio feature in this activity.
        isAudio = Boolean.parseBoolean(getResources().getString(R.string.is_audio));
        inAppBillingClient = new InAppBillingClient(this, this);
        fabAudio = findViewById(R.id.fabAudio);
        fabAudioFake = findViewById(R.id.fabAudioFake);
        lytMiniPlayer = findViewById(R.id.lyt_mini_main);
        tvSpeed = findViewById(R.id.tvSpeed);
        llSpeed = findViewById(R.id.llSpeed);
        progressBar = findViewById(R.id.mini_progressbar);
        ivPlayPause = findViewById(R.id.mini_play_pause);
        ivNext = findViewById(R.id.mini_next);
        ivPrevious = findViewById(R.id.mini_previous);
        ivFastForward = findViewById(R.id.mini_fast_forward);
        ivRewind = findViewById(R.id.mini_fast_rewind);
        ivStop = findViewById(R.id.mini_close);
        tvPlayTitle = findViewById(R.id.mini_text_name);
        playerControlView = findViewById(R.id.playerControlView);
        notificationReceiver = new NotificationReceiver();

        dbHelper = new DataBaseHelper(getApplicationContext());
        mPager = findViewById(R.id.main_page_frame_container);
        title = findViewById(R.id.main_page_title_text);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerPane = findViewById(R.id.drawerPane);
        lyt_bookmark = findViewById(R.id.menu_bookmarks);
        lyt_notes = findViewById(R.id.menu_notes);
        lyt_highlight = findViewById(R.id.menu_highlights);
        lyt_settings = findViewById(R.id.menu_settings);
        lyt_ads = findViewById(R.id.menu_no_advertising);
        lyt_feedback = findViewById(R.id.menu_feedback);
        lyt_exit = findViewById(R.id.menu_exit);
        lyt_night = findViewById(R.id.menu_day_night);
        lyt_rate = findViewById(R.id.menu_rate);
        lyt_about = findViewById(R.id.menu_about);
        lyt_share = findViewById(R.id.menu_share);
        lyt_more = findViewById(R.id.menu_moreapp);
        lyt_verse_day = findViewById(R.id.menu_verse_of_day);
        lyt_reminder = findViewById(R.id.menu_reminder);
        lyt_reading_plan = findViewById(R.id.menu_reading_plan);
        lyt_commentary = findViewById(R.id.menu_commentary);
        lyt_read_bible = findViewById(R.id.menu_read_bible);
        img_drawer = findViewById(R.id.main_page_menu_btn);
        img_search = findViewById(R.id.main_page_search_btn);
        img_left = findViewById(R.id.left);
        img_right = findViewById(R.id.right);
        sb_Night = findViewById(R.id.sb_night);

        // The exit entry in the drawer is always hidden, so its view is looked up but never given
        // a listener.
        lyt_exit.setVisibility(View.GONE);

        // The page count must be known before initPager, because the adapter's getCount returns
        // numPages.
        numPages = dbHelper.getTotalPagesCount();
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MainContentActivity.class);
                intent.putExtra("id", searchChapter);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("search", searchChapter);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The adapter must be attached before the extras are handled, because setCurrentItem and
        // getFragment below depend on it.
        initPager();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int positionInDataBase;
            // Bundle.getInt returns 0 for a missing key, so an intent that has extras but no
            // chapter keys asks the database for chapter 0, subchapter 0.
            chapterId = bundle.getInt("chapter_id");
            searchChapter = chapterId;
            subchapterId = bundle.getInt("subchapter_id");
            rank = bundle.getInt("rank");
            scrollToNote = bundle.getBoolean("note");
            isSelected = bundle.getBoolean("selected");
            if (isSelected) {
                positionArray = bundle.getStringArray("positionArray");
            }

            // The database returns a 1-based position. Example: position 10 selects pager page 9,
            // while the fragment lookup on the next lines uses key 10, which matches the map keys
            // in ScreenSlidePagerAdapter.
            positionInDataBase = dbHelper.getPositionByChapter(chapterId, subchapterId);
            mPager.setCurrentItem(positionInDataBase - 1);
            setTitle(positionInDataBase - 1);

            // The fragment for the target page may not exist yet, because the pager creates
            // fragments lazily. In that case the scroll is retried once, 300 ms later, by a posted
            // Runnable.
            MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(positionInDataBase);

            if (scrollToNote) {
                if (fragment != null) {
                    fragment.scrollListToNote(chapterId, subchapterId, rank);
                } else {
                    mPager.postDelayed(new DelayedScroll(chapterId, subchapterId, rank, positionInDataBase), 300);
                }
                // The flag is cleared so that the note scroll applies only to this launch.
                scrollToNote = false;
            } else {
                if (fragment != null) {
                    fragment.scrollListTo(rank);
                    if (isSelected) {
                        fragment.setSomeItemSelected(positionArray);
                    }
                } else {
                    mPager.postDelayed(new DelayedScrollSimple(rank, positionInDataBase), 300);
                }
            }
            //Play Audio
            if (isAudio) {
                // Passes the 0-based pager position, which is also the playlist index. The seek
                // only happens if the player service is bound and already running by then.
                mPager.postDelayed(new DelayedOnClickPlayAudio(positionInDataBase - 1), 300);
            }
        } else {
            // The saved page is clamped to the last page. Example: with 365 pages, a stored page
            // of 400 opens page 364, and a stored page of 12 opens page 12.
            mPager.setCurrentItem(preferences.getCurrentPageBible() < numPages ? preferences.getCurrentPageBible() : (numPages - 1));
            setTitle(preferences.getCurrentPageBible() < numPages ? preferences.getCurrentPageBible() : (numPages - 1));
        }
        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideSideMenu();
            }
        });
        lyt_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, BookMarkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, NoteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_highlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, HighlightActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                intent.putExtra("isbook", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, PaidActivity.class);
                intent.putExtra("isRemoveAd", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is changed by restarting the activity with the same intent, so that
                // onCreate inflates the other layout. The extras are reapplied as well.
                preferences.setNightMode(!preferences.isNightMode());
                preferences.save();
                finish();
                startActivity(getIntent());
            }
        });
        sb_Night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The saved flag is flipped whatever the new checked value b is, so the switch
                // acts as a toggle, just like the drawer entry above.
                preferences.setNightMode(!preferences.isNightMode());
                preferences.save();
                finish();
                startActivity(getIntent());
            }
        });
        lyt_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, ReminderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateApp();
            }
        });
        lyt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp();
            }
        });
        lyt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
            }
        });
        lyt_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_verse_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                VerseDay();
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem gives the current page plus an offset. ViewPager limits the target to
                // the valid range, so pressing right on the last page stays on it.
                mPager.setCurrentItem(getItem(1), true);
            }
        });
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(getItem(-1), true);
            }
        });
        lyt_reading_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, ReadingPlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_commentary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, BookMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lyt_read_bible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
            }
        });

        //Audio
        fabAudio.setVisibility(isAudio ? View.VISIBLE : View.GONE);
        // The first press starts PlayerService and loads the playlist. Each press also shows or
        // hides the mini player. The play icon is refreshed only when the service was already
        // running.
        fabAudio.setOnClickListener(view -> {
            // Until the binding connects there is no service to start or player to show.
            if (!isBound) return;
            boolean isRunning = playerService.isRunning;
            if (!isRunning) {
                startService(new Intent(MainActivity.this.getApplicationContext(), PlayerService.class));
                loadMultipleAudio();
            }
            lytMiniPlayer.setVisibility(lytMiniPlayer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (isRunning)
                playPauseIcon(player.isPlaying());
        });
        // Binding, the broadcast receiver and the control listeners are set up only in audio
        // builds. onDestroy undoes the first two under the same isAudio check.
        if (isAudio) {
            doBindService();
            registerReceiver(notificationReceiver, addIntentFilter());
            onClickPlayControl();
        }

    }

    /**
     * Returns the current pager index plus i, without any range check. Callers pass +1 or -1 and
     * let ViewPager clamp the result.
     */
    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }

    public void showHideSideMenu() {
        if (mDrawerLayout.isDrawerOpen(mDrawerPane)) {
            mDrawerLayout.closeDrawer(mDrawerPane);
        } else {
            mDrawerLayout.openDrawer(mDrawerPane);
        }
    }

    protected void initPager() {
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The activity listens for page changes so it can retitle the screen and, in audio mode,
        // move the player to the new page.
        mPager.addOnPageChangeListener(this);
        // Keeps two pages on each side alive, so their fragments stay in mPageReferenceMap and can
        // be scrolled or retitled without being rebuilt.
        mPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onPageSelected(int position) {
        setTitle(position);
        //Audio Section
        if (isAudio) {
            // The seek happens first, and only then is isSwipeOnFinger reset to true. A page
            // change caused by a player button or notification therefore skips the seek, and the
            // next user swipe seeks again.
            playAudioOnSwipeIf(position);
            isSwipeOnFinger = true;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void setTitle(int position) {
        // The pager index is converted to a 1-based database position. Example: page 0 shows the
        // title of position 1, and currentPosition becomes 1.
        position = position + 1;
        ChapterSubChapterResult result = dbHelper.getChapterByPosition(position);
        if (null != result) {
            try {
                // The same text goes to the screen title and the mini player title.
                // currentPosition changes only if both updates succeed.
                title.setText(result.title + ' ' + result.subChapter);
                tvPlayTitle.setText(result.title + ' ' + result.subChapter);
                currentPosition = position;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        saveCurrentPage();
        super.onPause();
    }

    protected void saveCurrentPage() {
        // Stores the 0-based pager index. onCreate clamps it against numPages when no extras are
        // given.
        preferences.setCurrentPageBible(mPager.getCurrentItem());
        preferences.save();
    }

    public boolean hideSelectionsIfNeeded() {
        // currentPosition is 1-based, which matches the keys of mPageReferenceMap. Before setTitle
        // has succeeded it is 0, no fragment has that key, and the method returns false.
        MainSlideFragment frag = (MainSlideFragment) mPagerAdapter.getFragment(currentPosition);
        if (null != frag && frag.isMenuButtonShow()) {
            frag.hideMenuButton();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the selection menu of the visible page. The activity only
        // handles back normally when no such menu is open.
        if (!hideSelectionsIfNeeded()) {
            super.onBackPressed();
        }
    }

    /**
     * Builds a MainSlideFragment for each pager page and keeps a map from the 1-based database
     * position to the live fragment, so the activity can reach a page's fragment directly.
     */
    protected class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private final Map<Integer, MainSlideFragment> mPageReferenceMap = new HashMap<Integer, MainSlideFragment>();

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pager positions are 0-based and database positions are 1-based, so pager page 0
            // reads database position 1 and page 5 reads position 6.
            ChapterSubChapterResult result = dbHelper.getChapterByPosition(position + 1);
            // searchChapter is overwritten every time a page is created. With offscreen pages,
            // this also happens for neighbours of the visible page.
            searchChapter = result.chapter;
            MainSlideFragment fragment = MainSlideFragment.create(result.chapter, result.subChapter);
            int pageNo = position + 1;
            // Stored under position + 1, so that a database position from dbHelper can be used
            // directly as the lookup key.
            mPageReferenceMap.put(pageNo, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Removes the same key that getItem added. Afterwards getFragment returns null for
                // this page until it is created again.
                mPageReferenceMap.remove(position + 1);
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        public Fragment getFragment(int position) {
            return mPageReferenceMap.get(position);
        }

        @Override
        public int getCount() {
            return numPages;
        }

        /**
         * Left empty, so the state saved by FragmentStatePagerAdapter is not restored. Pages are
         * rebuilt through getItem, which also refills mPageReferenceMap.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * The page field is the 1-based database position used as the key into mPageReferenceMap.
     */
    private class DelayedScroll implements Runnable {

        private final int chapter;
        private final int subChapter;
        private final int position;
        private final int page;

        public DelayedScroll(final int chapter, final int subChapter, final int position, int page) {
            this.chapter = chapter;
            this.subChapter = subChapter;
            this.position = position;
            this.page = page;
        }

        @Override
        public void run() {
            MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(page);
            if (null != fragment) {
                fragment.scrollListToNote(chapter, subChapter, position);
            }
        }
    }

    /**
     * Delayed form of the plain scroll done in onCreate. page is the 1-based map key and position
     * is the list row. The selection is reapplied only when isSelected was set by the intent.
     */
    private class DelayedScrollSimple implements Runnable {

        private final int position;
        private final int page;

        public DelayedScrollSimple(int position, int page) {
            this.position = position;
            this.page = page;
        }

        @Override
        public void run() {
            MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(page);
            if (null != fragment) {
                fragment.scrollListTo(position);
                if (isSelected) {
                    fragment.setSomeItemSelected(positionArray);
                }
            }
        }
    }

    private void ShareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The package name is appended directly to the shareapp string to form the shared text.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareapp) + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    private void RateApp() {
        final String appPackageName = getPackageName();
        try {
            // Tries the store app first. If no activity handles the market scheme, the same
            // details page is opened as a web address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void VerseDay() {
        final Dialog mDialog = new Dialog(this);
        final Window window = mDialog.getWindow();
        // The title feature must be requested before setContentView, which is why it comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(preferences.isNightMode() ? R.layout.verse_of_day_n : R.layout.verse_of_day);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = mDialog.findViewById(R.id.textView);
        ImageButton btnback = mDialog.findViewById(R.id.back_btn);
        Button btnviewin = mDialog.findViewById(R.id.btn_view_in);
        textView.setTextIsSelectable(true);
        textView.setText(Html.fromHtml(preferences.getVerse_of_day()));
        btnviewin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.putExtra("chapter_id", preferences.getVerse_of_chapter());
                intent.putExtra("subchapter_id", preferences.getVerse_of_sub_chapter());
                // Converts the stored rank to a 0-based row, keeping 0 as 0. Example: a stored
                // rank of 5 scrolls to row 4.
                intent.putExtra("rank", preferences.getVerse_of_rank() == 0 ? 0 : (preferences.getVerse_of_rank() - 1));
                // Reopens this activity with the verse's chapter, subchapter and rank as extras,
                // so onCreate's extras branch scrolls to the verse.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The billing client is stopped and the activity is unregistered from EventBus on every
        // destroy. The service and receiver cleanup below applies only in audio mode.
        inAppBillingClient.stopBillingClient();
        EventBus.getDefault().unregister(this);
        if (isAudio) {
            doUnbindService();
            try {
                // The exception is swallowed, so unregistering a receiver that was never
                // registered does not crash during teardown.
                unregisterReceiver(notificationReceiver);
            } catch (Exception e) {
                // receiver may already be unregistered
            }
        }
    }

    @Override
    public void onPurchaseCompletedForAds(boolean hasPurchased) {
        if (hasPurchased) {
            // A completed ad purchase is saved, and the drawer entry and the ad fragment are
            // hidden at once, without a restart.
            preferences.setisPurchased(true);
            preferences.save();
            lyt_ads.setVisibility(View.GONE);
            hideFragment(getSupportFragmentManager().findFragmentById(R.id.adFragment));
        } else {
            preferences.setisPurchased(false);
            preferences.save();
        }
    }

    @Override
    public void onPurchaseCompletedForChapter(boolean hasPurchased) {
        if (hasPurchased) {
            preferences.setIsBookPurchased(true);
            preferences.save();
        } else {
            // When isVideoAds is set, the book counts as purchased even without a purchase.
            // Otherwise video ads may be loaded, depending on PaidUtil.IS_VIDEO_AD, and the flag
            // is cleared.
            if (preferences.isVideoAds()) {
                preferences.setIsBookPurchased(true);
                preferences.save();
            } else {
                if (PaidUtil.IS_VIDEO_AD) {
                    VideoAds.LoadVideoAds(this);
                }
                preferences.setIsBookPurchased(false);
                preferences.save();
            }
        }
    }

    void hideFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fragment);
        // commitAllowingStateLoss lets the hide go through even if the callback arrives after the
        // activity state has been saved.
        ft.commitAllowingStateLoss();
    }

    @Subscribe
    public void onEvent(AudioVisibilityEvent event) {
        if (isAudio) {
            // INVISIBLE keeps the fake button's space in the layout, while GONE removes it. The
            // bottom margin changes based on whether the plus action was clicked.
            fabAudioFake.setVisibility(event.isVisiblePlus() ? View.INVISIBLE : View.GONE);
            setMargins(fabAudioFake, getResources().getDimensionPixelSize(event.isPlusClick() ? R.dimen.margin_fab : R.dimen.margin_fab_normal));
        }
    }

    private void setMargins(View view, int bottom) {
        // Only layout params that support margins are changed. Any other kind of params leaves the
        // view untouched.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, bottom);
            view.requestLayout();
        }
    }

    private void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed. The connection callback later fills
        // player and isBound.
        bindService(new Intent(MainActivity.this, PlayerService.class), playerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnbindService() {
        // Unbinding only happens after the connection has reported in. This also makes a second
        // call do nothing, because isBound is reset.
        if (isBound) {
            unbindService(playerServiceConnection);
            isBound = false;
        }
    }

    private void loadMultipleAudio() {
        // Each audio row becomes one MediaItem, in database order, with its title as metadata.
        // Playlist index i is treated everywhere as pager page i.
        List<AudioItem> listAudio = dbHelper.getAudios();
        List<MediaItem> audios = new ArrayList<>();
        for (AudioItem audioItem : listAudio) {
            Uri audioUri = Uri.parse(audioItem.getAudioUrl());
            MediaMetadata mediaMetadata = new MediaMetadata.Builder().setTitle(audioItem.getTitle()).build();
            MediaItem mediaItem = new MediaItem.Builder().setUri(audioUri).setMediaMetadata(mediaMetadata).build();
            audios.add(mediaItem);

        }
        // Playback starts at the item for the visible page, at 0 ms, and begins as soon as the
        // player is prepared.
        player.setMediaItems(audios, mPager.getCurrentItem(), 0);
        player.prepare();
        player.setPlayWhenReady(true);

    }

    /**
     * Maps player and notification broadcasts onto this screen. Play and pause update the icon,
     * next and previous move the pager without a second seek, stop hides the mini player and
     * resets the speed, and ready or buffering toggles the progress bar.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a String throws NullPointerException if the action is null. Actions not
            // matched by any case fall to default and are ignored.
            switch (action) {
                case PlayerNotificationManager.ACTION_PLAY:
                case "action.MB.PLAY":
                    playPauseIcon(true);
                    break;
                case PlayerNotificationManager.ACTION_PAUSE:
                case "action.MB.PAUSE":
                    playPauseIcon(false);
                    break;
                case PlayerNotificationManager.ACTION_STOP:
                    lytMiniPlayer.setVisibility(View.GONE);
                    // Stopping resets the speed to 1, and selectSpeed then updates the label and
                    // speedDefault to whichever list entry equals 1, if there is one.
                    player.setPlaybackSpeed(1);
                    selectSpeed();
                    break;
                case PlayerNotificationManager.ACTION_PREVIOUS:
                case "action.MB.PREVIOUS":
                    isSwipeOnFinger = false;
                    mPager.setCurrentItem(getItem(-1), true);
                    break;
                case PlayerNotificationManager.ACTION_NEXT:
                case "action.NEXT.AUTO":
                case "action.MB.NEXT":
                    // Marks the page change as coming from the player, because the player has
                    // already moved to the next item, so onPageSelected must not seek again.
                    isSwipeOnFinger = false;
                    mPager.setCurrentItem(getItem(1), true);
                    break;
                case "action.READY":
                    progressBar.setVisibility(View.GONE);
                    break;
                case "action.BUFFERING":
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    private IntentFilter addIntentFilter() {
        // Lists exactly the actions handled in NotificationReceiver.onReceive. An action added
        // there must also be added here, or it is never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerNotificationManager.ACTION_PLAY);
        filter.addAction(PlayerNotificationManager.ACTION_PAUSE);
        filter.addAction(PlayerNotificationManager.ACTION_PREVIOUS);
        filter.addAction(PlayerNotificationManager.ACTION_NEXT);
        filter.addAction(PlayerNotificationManager.ACTION_STOP);
        filter.addAction("action.NEXT.AUTO");
        filter.addAction("action.MB.PLAY");
        filter.addAction("action.MB.PAUSE");
        filter.addAction("action.MB.NEXT");
        filter.addAction("action.MB.PREVIOUS");
        filter.addAction("action.READY");
        filter.addAction("action.BUFFERING");
        return filter;
    }

    /**
     * An idle player is prepared and started, and true tells the caller not to toggle play/pause as
     * well.
     */
    private boolean startIfIdle() {
        // Covers a player that is idle, for example after a stop or before its first prepare.
        // Plain toggling of playWhenReady would not start it.
        if (player != null && player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
            player.setPlayWhenReady(true);
            playPauseIcon(true);
            return true;
        }
        return false;
    }

    private void onClickPlayControl() {
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!startIfIdle()) {
                    // Flips playWhenReady and reads it back, so the icon shows the state that was
                    // requested.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    playPauseIcon(player.getPlayWhenReady());
                }
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSwipeOnFinger = false;
                // The player moves first and isSwipeOnFinger stays false, so the page change that
                // follows does not seek a second time.
                player.seekToNext();
                mPager.setCurrentItem(getItem(1), true);
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSwipeOnFinger = false;
                player.seekToPreviousMediaItem();
                mPager.setCurrentItem(getItem(-1), true);
            }
        });
        ivFastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekForward();
            }
        });
        ivRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekBack();
            }
        });
        llSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlaySpeed();
            }
        });
        ivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop is sent as the same broadcast the notification uses, so
                // NotificationReceiver handles both sources in one place.
                Intent intent = new Intent(PlayerNotificationManager.ACTION_STOP);
                sendBroadcast(intent);
            }
        });
    }

    private void playPauseIcon(boolean isPlaying) {
        ivPlayPause.setImageResource(isPlaying ? R.drawable.ic_audio_pause : R.drawable.ic_audio_play);
    }

    private void openPlaySpeed() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_play_speed, null);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        // A fresh speed list is built on each opening. The row at speedDefault is highlighted, and
        // choosing a row updates the label, the index and the player speed together.
        ArrayList<PlaySpeedItem> listOfSpeed = PlaySpeedItem.listOfSpeed();
        RecyclerView rvPlaySpeed = view.findViewById(R.id.rvPlaySpeed);
        PlaySpeedAdapter playSpeedAdapter = new PlaySpeedAdapter(this, listOfSpeed);
        rvPlaySpeed.setAdapter(playSpeedAdapter);
        playSpeedAdapter.select(speedDefault);
        playSpeedAdapter.setOnItemClickListener(new RvOnClickListener() {
            @Override
            public void onItemClick(int pos) {
                playSpeedAdapter.select(pos);
                speedDefault = pos;
                mBottomSheetDialog.dismiss();
                tvSpeed.setText(listOfSpeed.get(pos).getSpeedName());
                player.setPlaybackSpeed(listOfSpeed.get(pos).getSpeedValue());
            }
        });
    }

    /**
     * Runs playAudioOnSwipeIf for the page that onCreate opened, after a delay that gives the
     * service binding time to connect.
     */
    private class DelayedOnClickPlayAudio implements Runnable {

        private final int position;

        public DelayedOnClickPlayAudio(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            playAudioOnSwipeIf(position);
        }
    }

    private void playAudioOnSwipeIf(int position) {
        // Seeks only when the service is bound and playing and the page change came from the user.
        // playerService is null before binding, so the isBound check must be tested first.
        if (isBound && playerService.isRunning) {
            if (player != null && isSwipeOnFinger)
                player.seekToDefaultPosition(position);
        }
    }

    private void selectSpeed() {
        ArrayList<PlaySpeedItem> listOfSpeed = PlaySpeedItem.listOfSpeed();
        // The speed is compared for exact equality with each list entry. If no entry matches, the
        // label and speedDefault keep their previous values.
        float playSpeed = player.getPlaybackParameters().speed;
        for (int i = 0; i < listOfSpeed.size(); i++) {
            PlaySpeedItem speed = listOfSpeed.get(i);
            if (playSpeed == speed.getSpeedValue()) {
                tvSpeed.setText(speed.getSpeedName());
                speedDefault = i;
            }
        }
    }
}
