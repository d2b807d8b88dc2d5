/*
 * Runs an ExoPlayer in a service that plays media through a disk cache, publishes it to a
 * MediaSession and a media notification, and reports playback changes to the rest of the app as
 * broadcasts named by the ACTION_ constants. onCreate builds this stack, registers with EventBus,
 * requests audio focus and registers receivers for phone state and audio becoming noisy; onDestroy
 * releases them. Clients bind through ServiceBinder to reach the player, media buttons arrive via
 * onStartCommand, and AudioControlEvent posts arrive via EventBus. Pauses caused by focus loss or
 * unplugged headphones go through togglePlay so listeners get the matching broadcast. The
 * notification listener moves the service in and out of the foreground.
 */
package com.pelmefen.bibleinoneyear;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import com.example.event.AudioControlEvent;
import com.example.util.BiblePreferences;
import com.example.util.CacheUtil;
import com.example.util.NetworkUtils;
import com.example.util.PaidUtil;
import com.example.util.PlayerUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.NotificationUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayerService extends Service {
    /**
     * Constants
     */
    public static final String ACTION_READY = "action.READY";
    /**
     * Like ACTION_READY, each ACTION_ string is sent as the action of a plain broadcast: MB_ ones
     * report play, pause, next and previous from controls, NEXT_AUTO an automatic move to the next
     * item.
     */
    public static final String ACTION_BUFFERING = "action.BUFFERING";
    public static final String ACTION_NEXT_AUTO = "action.NEXT.AUTO";
    public static final String ACTION_MB_PLAY = "action.MB.PLAY";
    public static final String ACTION_MB_PAUSE = "action.MB.PAUSE";
    public static final String ACTION_MB_NEXT = "action.MB.NEXT";
    public static final String ACTION_MB_PREVIOUS = "action.MB.PREVIOUS";

    /**
     * Properties
     */
    private final IBinder serviceBinder = new ServiceBinder();
    /**
     * Null until onCreate and again after onDestroy; the receivers and the focus listener check
     * for null because they can fire outside that window.
     */
    ExoPlayer player;
    PlayerNotificationManager notificationManager;
    MediaSessionCompat mediaSession;
    MediaSessionConnector mediaSessionConnector;
    DefaultDataSource.Factory dataSourceFactory;
    CacheDataSource.Factory cacheSourceFactory;
    SharedPreferences prefs;
    /**
     * True from onStartCommand until the notification is cancelled or the service is destroyed;
     * onEvent ignores AudioControlEvent while it is false.
     */
    boolean isRunning = false;
    /**
     * Set only when a call paused playback, so the end of a call resumes only what the call itself
     * stopped.
     */
    boolean isCall = false;
    /**
     * Read from the is_audio resource in onCreate; while false, AudioControlEvent posts are
     * ignored.
     */
    boolean isAudio = false;

    /**
     * Kept so onDestroy can abandon the focus requested in requestAudioFocus.
     */
    AudioManager mAudioManager;

    /**
     * Callbacks
     */
    PlayerNotificationManager.NotificationListener notificationListener =
            new PlayerNotificationManager.NotificationListener() {
                @Override
                public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                    // Dismissing the notification leaves the foreground, pauses and resets speed
                    // to 1 so the next start plays at normal speed; the player itself is kept.
                    isRunning = false;
                    stopForeground(true);
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.setPlaybackSpeed(1);
                }

                @Override
                public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                    // Only ongoing notifications promote the service to the foreground; a
                    // non-ongoing update leaves the foreground state as it is.
                    if (ongoing) {
                        startForeground(notificationId, notification);
                    }
                }
            };

    PlayerNotificationManager.MediaDescriptionAdapter descriptionAdapter =
            new PlayerNotificationManager.MediaDescriptionAdapter() {
                @Override
                public CharSequence getCurrentContentTitle(Player player) {

                    // The notification asks for the title on every refresh, so this also stores
                    // the current item index under "CurrentPageBible"; e.g. moving from item 3 to
                    // item 4 writes 4.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("CurrentPageBible", player.getCurrentMediaItemIndex());
                    editor.apply();

                    // Throws if the player has no current item, so the notification needs a loaded
                    // playlist.
                    return Objects.requireNonNull(player.getCurrentMediaItem()).mediaMetadata.title;
                }

                @Override
                public PendingIntent createCurrentContentIntent(Player player) {
                    Intent intent = new Intent(PlayerService.this, BookMainActivity.class);
                    // Tapping the notification opens BookMainActivity, with flags taken from
                    // PaidUtil.
                    return PendingIntent.getActivity(PlayerService.this, 0, intent, PaidUtil.pendingIntentFlag);
                }

                @Override
                public CharSequence getCurrentContentText(Player player) {
                    // Null leaves the notification without a second text line.
                    return null;
                }

                @Override
                public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                    // The cast assumes splash_logo resolves to a BitmapDrawable; the icon is
                    // returned directly, so the callback is never used.
                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.splash_logo);
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    return bitmapDrawable.getBitmap();
                }
            };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start marks the service running, even one that only carries a media button.
        isRunning = true;
        // Passes media-button intents to the session, which turns them into onPlay, onPause and
        // similar callbacks.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // parseBoolean gives true only for "true" in any case; any other resource text leaves
        // isAudio false.
        isAudio = Boolean.parseBoolean(getResources().getString(R.string.is_audio));

        requestAudioFocus();
        // Registration failures are only logged, which is why onDestroy also wraps
        // unregisterReceiver in a try.
        try {
            registerReceiver(onCallIncome, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            registerReceiver(onHeadPhoneDetect, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // player is null on each new instance, so this block builds the playback stack once per
        // service creation.
        if (player == null) {

            // Opens the preferences file named by BiblePreferences.Param.PREFS_KEY;
            // descriptionAdapter writes the current index into it.
            prefs = getApplicationContext().getSharedPreferences(
                    BiblePreferences.Param.PREFS_KEY, Context.MODE_PRIVATE);

            //create the player
            Cache cache = CacheUtil.getCache(this);

            dataSourceFactory =
                    new DefaultDataSource.Factory(this);

            // Reads go to the cache first; on a miss the DefaultDataSource upstream supplies the
            // data, which is written into the cache through the sink from CacheUtil, so later
            // plays can be served from disk.
            cacheSourceFactory =
                    new CacheDataSource.Factory()
                            .setCache(cache)
                            .setUpstreamDataSourceFactory(dataSourceFactory)
                            .setCacheWriteDataSinkFactory(CacheUtil.getCacheWriteDataSinkFactory(cache))
                            .setCacheReadDataSourceFactory(CacheUtil.getCacheReadDataSourceFactory());


            // Seek-back and seek-forward step sizes come from PlayerUtil.
            player = new ExoPlayer.Builder(getApplicationContext())
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(cacheSourceFactory))
                    .setSeekBackIncrementMs(PlayerUtil.seekBackIncrementMs)
                    .setSeekForwardIncrementMs(PlayerUtil.seekForwardIncrementMs)
                    .build();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .build();
            // false leaves audio focus to the request made in requestAudioFocus(): a second request
            // of the player's own would make that listener lose focus and pause playback.
            player.setAudioAttributes(audioAttributes, false);

//          Set up the MediaSession
            mediaSession = new MediaSessionCompat(this, getResources().getString(R.string.app_name));

            // The session has to be active for system media controls and media buttons to reach
            // it.
            mediaSession.setActive(true);
//          Attach the player to the MediaSession
            mediaSessionConnector = new MediaSessionConnector(mediaSession);
            // From here the connector keeps the session's playback state and metadata in step with
            // the player.
            mediaSessionConnector.setPlayer(player);

            // Each override drives the player and then broadcasts the matching ACTION_MB_ so
            // screens can follow control from outside the app.
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    player.setPlayWhenReady(false);
                    sendBroadcastAction(ACTION_MB_PAUSE);
                }

                @Override
                public void onSeekTo(long pos) {
                    super.onSeekTo(pos);
                    player.seekTo(pos);
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    player.setPlayWhenReady(true);
                    sendBroadcastAction(ACTION_MB_PLAY);
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    player.seekToNext();
                    sendBroadcastAction(ACTION_MB_NEXT);
                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    // Previous always moves to the previous item instead of restarting the current
                    // one.
                    player.seekToPreviousMediaItem();
                    sendBroadcastAction(ACTION_MB_PREVIOUS);
                }
            });

            // Wraps the player for the notification only, so its previous button also jumps to the
            // previous item instead of restarting the current one.
            ForwardingPlayer forwardingPlayer = new ForwardingPlayer(player) {
                @Override
                public void seekToPrevious() {
                    super.seekToPreviousMediaItem();
                }
            };

//          Set the action availability flags
            long playbackActions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_SEEK_TO |
                    PlaybackStateCompat.ACTION_PLAY |
                    PlaybackStateCompat.ACTION_PAUSE;

            // The session advertises play, pause and seek; skipping is offered through the queue
            // navigator set below.
            mediaSessionConnector.setEnabledPlaybackActions(playbackActions);

//          MediaDataProvider
            mediaSessionConnector.setMediaMetadataProvider(new MediaSessionConnector.MediaMetadataProvider() {
                @Override
                public MediaMetadataCompat getMetadata(@NonNull Player player) {
                    // With no current item the session gets empty metadata; while the length is
                    // unknown, getDuration returns C.TIME_UNSET.
                    MediaMetadataCompat.Builder metaDataBuilder = new MediaMetadataCompat.Builder();
                    if (player.getCurrentMediaItem() != null) {
                        metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                                (String) player.getCurrentMediaItem().mediaMetadata.title);
                        metaDataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                                player.getDuration());
                    }
                    return metaDataBuilder.build();
                }
            });

//              Queue navigator
            TimelineQueueNavigator timelineQueueNavigator =
                    new TimelineQueueNavigator(mediaSession) {
                        @Override
                        public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                            // Describes the item at windowIndex by its title; the description is
                            // only the index, e.g. window 2 gives "MediaDescription description
                            // for 2".
                            return new MediaDescriptionCompat.Builder()
                                    .setTitle(player.getMediaItemAt(windowIndex).mediaMetadata.title)
                                    .setDescription("MediaDescription description for " + windowIndex)
                                    .build();
                        }
                    };
            mediaSessionConnector.setQueueNavigator(timelineQueueNavigator);

//          Set up the notification manager
            String channelId = getResources().getString(R.string.notification_channel_name);
            int notificationId = getResources().getInteger(R.integer.notification_id);
            notificationManager =
                    new PlayerNotificationManager.Builder(this, notificationId, channelId)
                            .setNotificationListener(notificationListener)
                            .setMediaDescriptionAdapter(descriptionAdapter)
                            .setChannelImportance(NotificationUtil.IMPORTANCE_HIGH)
                            .setSmallIconResourceId(R.drawable.ic_music_note)

                            .setChannelDescriptionResourceId(R.string.app_name)
                            .setNextActionIconResourceId(R.drawable.ic_next)
                            .setPreviousActionIconResourceId(R.drawable.ic_previous)
                            .setPlayActionIconResourceId(R.drawable.ic_play)
                            .setPauseActionIconResourceId(R.drawable.ic_pause)

                            .setChannelNameResourceId(R.string.app_name)
                            .build();

            notificationManager.setPlayer(forwardingPlayer);
            // Maximum priority with stop, previous and next (all also in compact view) and no
            // rewind or fast-forward; the session token links the notification to the media
            // session.
            notificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationManager.setUseStopAction(true);
            notificationManager.setUseRewindAction(false);
            notificationManager.setUseFastForwardAction(false);
            notificationManager.setUseNextActionInCompactView(true);
            notificationManager.setUsePreviousActionInCompactView(true);
            notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

//          Listeners
            player.addListener(new Player.Listener() {
                @Override
                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                    // Only automatic moves, one item ending and the next starting, broadcast
                    // NEXT_AUTO; seeks and playlist changes do not.
                    if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                        sendBroadcastAction(ACTION_NEXT_AUTO);
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Only READY and BUFFERING are broadcast; IDLE and ENDED send nothing.
                    if (playbackState == Player.STATE_READY) {
                        sendBroadcastAction(ACTION_READY);
                    }
                    if (playbackState == Player.STATE_BUFFERING) {
                        sendBroadcastAction(ACTION_BUFFERING);
                    }
                }

                @Override
                public void onPlayerError(@NonNull PlaybackException error) {
                    // Reports a pause, then blames the connection when NetworkUtils finds none, or
                    // shows a general playback error otherwise.
                    sendBroadcastAction(ACTION_MB_PAUSE);
                    Toast.makeText(getApplicationContext(),
                                    NetworkUtils.isConnected(getApplicationContext()) ?
                                            getString(R.string.play_back_error) : getString(R.string.internet_on)
                            , Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDestroy() {

        if (player.isPlaying()) {
            player.stop();
        }

        // Detaches the notification and the session before release so neither reads a released
        // player.
        notificationManager.setPlayer(null);
        mediaSessionConnector.setPlayer(null);
        player.release();
        // With player null, the receivers and focus listener, which all check for null, do nothing
        // if they fire late.
        player = null;
        mediaSession.setActive(false);
        mediaSession.release();
        isRunning = false;

        // Exceptions are only logged, so teardown still reaches stopForeground and the EventBus
        // unregister.
        try {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
            unregisterReceiver(onCallIncome);
            unregisterReceiver(onHeadPhoneDetect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopForeground(true);
        stopSelf();
        // Unregistered before super.onDestroy so no AudioControlEvent reaches the destroyed
        // service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends an implicit broadcast carrying only the action, with no extras or target package.
     */
    private void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void togglePlay() {
        // The action is read back after the flip; e.g. playing gives false and so ACTION_MB_PAUSE.
        player.setPlayWhenReady(!player.getPlayWhenReady());
        String action = player.getPlayWhenReady() ? ACTION_MB_PLAY : ACTION_MB_PAUSE;
        sendBroadcastAction(action);
    }

    /**
     * Returned from onBind; hands a bound client in the same process the service object itself.
     */
    public class ServiceBinder extends Binder {
        public PlayerService getPlayerService() {
            return PlayerService.this;
        }
    }

    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                // Transient or permanent loss pauses through togglePlay when playing; focus gain
                // is not handled, so playback does not resume by itself.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    if (player != null && player.getPlayWhenReady()) {
                        togglePlay();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Asks once, from onCreate, for full focus: on API 26 and above with an AudioFocusRequest that
     * accepts delayed gain, below that with the stream-based overload. The request's result is not
     * checked.
     */
    private void requestAudioFocus() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new android.media.AudioAttributes.Builder()
                                .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                        .build();
                mAudioManager.requestAudioFocus(mFocusRequest);
            } else {
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    BroadcastReceiver onCallIncome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If EXTRA_STATE is missing, the equals calls below throw and the catch logs it.
            String call_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            try {
                // Ringing or off-hook pauses only running playback and records isCall; this pause
                // sends no broadcast.
                if (player != null && player.getPlayWhenReady()) {
                    if (call_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
                            || call_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        isCall = true;
                        player.setPlayWhenReady(false);
                    }
                }
                // When the call ends, togglePlay flips the paused state back to playing; e.g.
                // playing, then RINGING pauses, then IDLE plays again and broadcasts
                // ACTION_MB_PLAY.
                if (player != null && call_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (isCall) {
                        togglePlay();
                        isCall = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Receives ACTION_AUDIO_BECOMING_NOISY, sent for example when headphones are unplugged; pauses
     * only if playing and never resumes.
     */
    BroadcastReceiver onHeadPhoneDetect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (player != null && player.getPlayWhenReady()) {
                    togglePlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Acts only when isAudio is true and the service was started: playWhenReady becomes the
     * inverse of isAudioPause and the matching ACTION_MB_ is broadcast.
     */
    @Subscribe
    public void onEvent(AudioControlEvent event) {
        if (isAudio) {
            if (player != null && isRunning) {
                player.setPlayWhenReady(!event.isAudioPause());
                sendBroadcastAction(event.isAudioPause() ? ACTION_MB_PAUSE : ACTION_MB_PLAY);
            }
        }
    }

}
