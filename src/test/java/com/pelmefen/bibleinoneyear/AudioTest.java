package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.event.AudioControlEvent;
import com.example.util.BiblePreferences;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The audio button, the mini player, the speed sheet and PlayerService's broadcasts and pauses.
 * The sample's pages play a clip from the assets; Psalms 23 streams from the content server,
 * which is unreachable here.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlayerService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private ExoPlayer player;

    /** Opens the reader on the page with this index and taps the audio button. */
    private void startAudio(int page) {
        service = Host.bindPlayerService();
        // Saved before the activity is built, so MainActivity opens on this page.
        BiblePreferences.getInstance().setCurrentPageBible(page);
        BiblePreferences.getInstance().save();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        a = controller.get();
        shadowOf(app).clearStartedServices(); // bindService is listed there too
        // The tap is expected to start PlayerService as a started service, and the next assertion
        // checks that it did.
        a.findViewById(R.id.fabAudio).performClick();
        assertEquals(PlayerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The host's part: Robolectric runs no started service, so onStartCommand is called here.
        service.startCommand(0, 0);
        Host.idle();
        player = service.get().player;
    }

    @After
    public void tearDown() {
        controller.destroy();
        service.destroy();
    }

    /** Lets the player's threads and the clock run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // 600 rounds of 100 ms give up to 60 s of looper time. The short real sleep lets the
        // player's own threads progress, and the final assert fails if the condition never held.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        Host.idle();
    }

    private String miniTitle() {
        return ((TextView) a.findViewById(R.id.mini_text_name)).getText().toString();
    }

    @Test
    public void audioButtonLoadsPagesAndMiniPlayerDrivesPlayer() throws Exception {
        startAudio(2);
        // Six media items, one for each reader page. The player starts at the stored index 2, the
        // page titled Genesis 3.
        assertEquals(6, player.getMediaItemCount());
        assertEquals(2, a.mPager.getCurrentItem());
        assertEquals(2, player.getCurrentMediaItemIndex());
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_mini_main).getVisibility());
        assertEquals("Genesis 3", miniTitle());

        // Pausing clears playWhenReady, but the item still loads to READY, which hides the
        // progress bar.
        click(R.id.mini_play_pause);
        assertFalse(player.getPlayWhenReady());
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, a.findViewById(R.id.mini_progressbar).getVisibility());
        assertEquals(2, player.getCurrentMediaItemIndex());

        // Next and previous move the player and the pager together and update the mini player's
        // title.
        click(R.id.mini_next);
        assertEquals(3, player.getCurrentMediaItemIndex());
        assertEquals(3, a.mPager.getCurrentItem());
        assertEquals("Exodus 1", miniTitle());
        click(R.id.mini_previous);
        assertEquals(2, player.getCurrentMediaItemIndex());
        assertEquals(2, a.mPager.getCurrentItem());

        // The clip is shorter than the 5 s step: forward stops at its end, back returns to 0.
        click(R.id.mini_fast_forward);
        assertEquals(player.getDuration(), player.getCurrentPosition(), 1);
        click(R.id.mini_fast_rewind);
        assertEquals(0, player.getCurrentPosition());

        click(R.id.mini_play_pause);
        assertTrue(player.getPlayWhenReady());
        // The clip ends and the player moves on by itself: the reader turns the page with it.
        waitFor(() -> player.getCurrentMediaItemIndex() > 2);
        assertEquals(player.getCurrentMediaItemIndex(), a.mPager.getCurrentItem());

        // Turning the page moves the player to the same index, the reverse of the page turn that
        // follows the clip's end above.
        a.mPager.setCurrentItem(5);
        Host.idle();
        assertEquals(5, player.getCurrentMediaItemIndex());
        assertEquals("Psalms 23", miniTitle());

        // Started once: a second tap only hides the mini player.
        click(R.id.fabAudio);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.GONE, a.findViewById(R.id.lyt_mini_main).getVisibility());
    }

    @Test
    public void audioButtonWaitsForTheServiceToConnect() {
        service = Host.bindPlayerService();
        // Declaring the component unbindable makes the reader's own bind fail, so the reader never
        // gets the service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PlayerService.class));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // Starts recorded so far are cleared, so the null check sees only the effect of the tap.
        shadowOf(app).clearStartedServices();
        click(R.id.fabAudio);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.GONE, a.findViewById(R.id.lyt_mini_main).getVisibility());
    }

    @Test
    public void speedSheetSetsSpeedAndStopResetsIt() {
        startAudio(2);
        click(R.id.llSpeed);
        RecyclerView speeds = ShadowDialog.getLatestDialog().findViewById(R.id.rvPlaySpeed);
        // Eight speeds. The fourth row is marked selected at first, matching the 1x that close
        // restores below, and the eighth row sets 2x.
        assertEquals(8, speeds.getAdapter().getItemCount());
        assertEquals(a.getColor(R.color.selected),
                ((ColorDrawable) speeds.getChildAt(3).getBackground()).getColor());
        speeds.getChildAt(7).performClick();
        Host.idle();
        assertEquals(2f, player.getPlaybackParameters().speed, 0f);
        assertEquals("2x", ((TextView) a.findViewById(R.id.tvSpeed)).getText().toString());

        // Closing the mini player also resets the speed to 1x in the player and in the label.
        click(R.id.mini_close);
        assertEquals(View.GONE, a.findViewById(R.id.lyt_mini_main).getVisibility());
        assertEquals(1f, player.getPlaybackParameters().speed, 0f);
        assertEquals("1x", ((TextView) a.findViewById(R.id.tvSpeed)).getText().toString());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        Host.idle();
    }

    private int playPauseIcon() {
        // The drawable's resource id tells which icon, play or pause, the button shows.
        return shadowOf(((ImageView) a.findViewById(R.id.mini_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serviceBroadcastsUpdateMiniPlayer() throws Exception {
        startAudio(2);
        // Paused and ready, the player itself broadcasts nothing more during the checks.
        player.pause();
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        Host.idle();
        // Each action is broadcast by the test itself, so the mini player reacts to the action
        // alone and not to the player's real state.
        send(new Intent(PlayerService.ACTION_READY));
        assertEquals(View.GONE, a.findViewById(R.id.mini_progressbar).getVisibility());
        send(new Intent(PlayerService.ACTION_BUFFERING));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mini_progressbar).getVisibility());
        send(new Intent(PlayerService.ACTION_MB_PAUSE));
        assertEquals(R.drawable.ic_audio_play, playPauseIcon());
        send(new Intent(PlayerService.ACTION_MB_PLAY));
        assertEquals(R.drawable.ic_audio_pause, playPauseIcon());
    }

    @Test
    public void serviceToastsErrorAndPausesOnCallNoiseAndEvent() throws Exception {
        // Page 5 is Psalms 23, the streamed page.
        startAudio(5);
        // Psalms 23 streams from the content server, which cannot be reached: the load fails once
        // its retries run out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.play_back_error), ShadowToast.getTextOfLatestToast());

        // A ringing call pauses the player, and AudioControlEvent.apply(false) resumes it.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(player.getPlayWhenReady());
        AudioControlEvent.apply(false);
        assertTrue(player.getPlayWhenReady());
        // Becoming noisy, as when headphones are unplugged, pauses the player and switches the
        // icon to play.
        send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertFalse(player.getPlayWhenReady());
        assertEquals(R.drawable.ic_audio_play, playPauseIcon());
        // apply(false) resumes as before and apply(true) pauses again, so the player ends paused.
        AudioControlEvent.apply(false);
        AudioControlEvent.apply(true);
        assertFalse(player.getPlayWhenReady());
    }
}
