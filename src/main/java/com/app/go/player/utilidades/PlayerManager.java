/*
 * Wraps one shared ExoPlayer and its PlayerView behind a singleton that turns stream URLs into
 * media sources and plays them. A caller gets the instance, hands over its progress, title and
 * time-bar views with attachViews, sets a StreamCallback, then calls play; the listener registered
 * in initPlayer later drives those views, the playlist and a single fallback retry from playback
 * events. URLs and DRM settings arrive as strings packed with "___" separators, and play unpacks
 * them into the url, fallbackUrl and requestHeaders fields, which buildMediaSource and the error
 * handler read back.
 */
package com.app.go.player.utilidades;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.go.player.actividades.ActividadEvento;
import com.app.go.player.modelos.Constantes;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.UUID;

public class PlayerManager {
    /**
     * The URL that is actually played, after play has removed any "___" suffix from the string it
     * was given.
     */
    String url="";
    /**
     * Second URL taken from "primary___fallback" input; the error handler replays it once.
     */
    String fallbackUrl="";
    /**
     * URL recorded as given by the caller, not the split one; openInExternalPlayer opens it and
     * the playlist carries it forward.
     */
    String currentUrl="";
    /**
     * Set on every getInstance call, so it holds the latest context passed in, while context keeps
     * the one the player was built with.
     */
    static Context appContext;
    Context context;
    String userAgent= "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36";
    /**
     * Replaced in initPlayer by the second part of the DRM setting when that setting contains
     * "___".
     */
    String drmUserAgent= "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36";
    String[] urlParts;
    PlayerView playerView;
    /**
     * Stays null unless set from outside; while null, a finished stream does not advance to
     * another item.
     */
    ArrayList<String> playlist=null;
    Integer playlistIndex=0;
    ProgressBar progressBar;
    TextView titleView;
    TextView subtitleView;
    TextView durationView;
    String  contentType;
    DefaultTimeBar  timeBar;
    private SimpleExoPlayer player;
    private final static DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    StreamCallback listener;
    /**
     * Created on the first getInstance call and reused afterwards, so every screen shares one
     * player and one PlayerView.
     */
    private static PlayerManager instance = null;
    /**
     * Read by play and buildMediaSource; the value 5 means the URL carries comma-separated request
     * headers after "___".
     */
    private int sourceType=0;
    /** Built in initPlayer; the served ExoPlayer takes it on each adaptive media source. */
    private DefaultDrmSessionManager drmSessionManager;
    private static TextView loadingText;
    /**
     * Alternating header names and values, for example "Referer,x,Origin,y" sets two headers.
     */
    String requestHeaders = "";
    /**
     * Reset only in initPlayer, so one fallback retry is allowed per player, not per stream.
     */
    boolean retryAvailable=true;
    private PlayerManager(Context context) {
        initPlayer(context);
    }

    /**
     * Builds a Widevine-capable session manager whose license requests go by HTTP POST to
     * licenseUrl with the DRM user agent; FrameworkMediaDrm.newInstance throws
     * UnsupportedDrmException when the device lacks the scheme.
     */
    private final DefaultDrmSessionManager createDrmSessionManager(
            UUID uuid, String licenseUrl, boolean isMulti) throws UnsupportedDrmException {
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(drmUserAgent);
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, defaultHttpDataSourceFactory);
        FrameworkMediaDrm drm = FrameworkMediaDrm.newInstance(uuid);
        return new DefaultDrmSessionManager(uuid, drm, drmCallback, null, isMulti);
    }

    private MediaSource buildMediaSource(Uri uri) {

        // The type is inferred from the URI path extension, so a URL without a known extension
        // lands in TYPE_OTHER.
        int type = Util.inferContentType(uri);
        DefaultExtractorsFactory extractorsFactory =
                new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS | DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
        extractorsFactory.setTsExtractorMode(TsExtractor.MODE_SINGLE_PMT);

        MediaSource mediaSource = null;
        HttpDataSource.BaseFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
        // Headers apply only to this factory, so every request for this source, including
        // segments, sends them.
        if(sourceType==5){
            // Headers come as alternating name,value entries
            String[] parts=requestHeaders.split(",");
            // The index moves by two per loop, so the list needs an even number of entries for
            // every name to have a value.
            for (int i = 0; i < parts.length; i++) {
                httpDataSourceFactory.getDefaultRequestProperties().set(parts[i], parts[++i]);
            }
        }
        switch (type) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(httpDataSourceFactory), httpDataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);

                break;
            case C.TYPE_DASH:
                // Live DASH streams start playing six seconds behind the live edge.
                mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(httpDataSourceFactory), httpDataSourceFactory).setLivePresentationDelayMs(6000, true).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(httpDataSourceFactory).setAllowChunklessPreparation(true).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                // Catches HLS URLs whose ".m3u8" sits somewhere other than the path end, for
                // example before a query string; anything else is read as a plain progressive
                // file.
                if (uri.toString().toLowerCase().contains(".m3u8")) {
                    mediaSource = new HlsMediaSource.Factory(httpDataSourceFactory).setAllowChunklessPreparation(true).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                } else {
                    mediaSource = new ExtractorMediaSource.Factory(httpDataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);
                }
                break;
            default:
                break;
        }

        // The source is wrapped so callers always receive a ConcatenatingMediaSource, whatever the
        // stream type.
        return new ConcatenatingMediaSource(mediaSource);
    }

    public static PlayerManager getInstance(Context applicationContext) {
        // The context is stored before the null check, so later callers change appContext even
        // though the instance is not rebuilt.
        appContext = applicationContext;
        if (instance == null)
            instance = new PlayerManager(applicationContext);
        return instance;
    }

    /**
     * Resets URL state and retry permission, then builds the player, its view and its event
     * listener; called from the constructor and again by attachViews if the player is null.
     */
    private void initPlayer(Context context) {
        retryAvailable = true;
        String licenseUrl="";
        fallbackUrl="";
        url = "";
        currentUrl = "";
        // The static bandwidthMeter is shared with the HTTP data sources, so measured throughput
        // steers adaptive track selection.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        this.context = context;
        UUID drmSchemeUuid = Util.getDrmUuid(C.WIDEVINE_UUID.toString());
        drmSessionManager = null;
        // Expected as "licenseUrl___userAgent"; without "___" the license URL stays empty and the
        // DRM user agent keeps its default.
        String drm = Constantes.getDRM();

        if (drm.contains("___")) {
            String[] parts = drm.split("___");
            licenseUrl = parts[0];
            drmUserAgent = parts[1];
        }
        // If the device does not support the scheme the exception is only logged, the manager
        // stays null and the player is built without DRM.
        try {

            drmSessionManager = createDrmSessionManager(drmSchemeUuid, licenseUrl, true);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        // The player starts with playWhenReady true, so any source prepared later starts playing
        // as soon as it is ready.
        player = ExoPlayerFactory.newSimpleInstance(this.context, trackSelector, new DefaultLoadControl(), drmSessionManager);
        playerView = new PlayerView(context);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.i("ExoPlayerManager", "onTimelineChanged: ");

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.i("ExoPlayerManager", "onTracksChanged: ");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.i("ExoPlayerManager", "onLoadingChanged: ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Log.e("ExoPlayerManager", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.e("ExoPlayerManager", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.e("ExoPlayerManager", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                        break;
                }
                // First failure replays the fallback URL as both played and recorded URL; any
                // later failure reports the stop to the listener instead.
                if (retryAvailable) {
                    play(fallbackUrl, fallbackUrl, userAgent);
                    retryAvailable = false;
                } else {
                    listener.onStreamError();
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.i("ExoPlayerManager", "onPlaybackParametersChanged: ");
            }

            @Override
            public void onSeekProcessed() {
                Log.i("ExoPlayerManager", "onSeekProcessed: ");
            }


            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.i("ExoPlayerManager", "onPositionDiscontinuity: ");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.i("ExoPlayerManager", "onRepeatModeChanged: ");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.i("ExoPlayerManager", "onShuffleModeEnabledChanged: ");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At the end of a playlist item that has a successor, the index advances, the
                // listener is told, and the next item plays while currentUrl keeps its old value.
                if (playbackState == Player.STATE_ENDED && playlist != null && playlistIndex + 1 < playlist.size()) {
                    playlistIndex++;
                    listener.onChannelSelected(playlistIndex);
                    play(playlist.get(playlistIndex), currentUrl, userAgent);
                } else if (playbackState == Player.STATE_ENDED && playlist != null && playlistIndex + 1 == playlist.size()) {
                    // After the last item, playback is held so the player does not restart on its
                    // own.
                    player.setPlayWhenReady(false);
                }
                // Runs after the playlist branch too, so the listener hears about every end,
                // including one that started the next item.
                if (playbackState == Player.STATE_ENDED && listener != null) {
                    listener.onStreamError();
                }
                // The views used here come from attachViews, which must run before the player
                // reaches ready or buffering.
                if (Player.STATE_READY == playbackState) {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    loadingText.setVisibility(ProgressBar.GONE);
                    // Reaching ready clears the retry state kept in ActividadEvento, and the count
                    // is zeroed only when a retry was in progress.
                    if (ActividadEvento.isRetrying) {
                        ActividadEvento.retryCount = 0;
                    }
                    ActividadEvento.isRetrying = false;
                    if ("canal".equals(contentType)) {
                        timeBar.setVisibility(ProgressBar.VISIBLE);
                        titleView.setVisibility(ProgressBar.GONE);
                        subtitleView.setVisibility(ProgressBar.VISIBLE);
                        durationView.setVisibility(ProgressBar.VISIBLE);
                    } else {
                        titleView.setVisibility(ProgressBar.GONE);

                    }
                }
                if (MediaPlayer.MEDIA_INFO_BUFFERING_START == playbackState) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                if (MediaPlayer.MEDIA_INFO_BUFFERING_END == playbackState) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                if (Player.STATE_BUFFERING == playbackState) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
            }
        });
    }

    /**
     * Hands currentUrl to any app that handles video; the new-task flag is needed because
     * appContext need not be an Activity.
     */
    public void openInExternalPlayer() {
        Intent actionView = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(currentUrl);
        actionView.setDataAndTypeAndNormalize(data, "video/*");
        actionView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(actionView);
    }

    /**
     * Stores the views the player listener updates and the source type play reads, then returns
     * the single shared PlayerView for the caller to place in its layout.
     */
    public PlayerView attachViews(ProgressBar progressBar, TextView titleView, DefaultTimeBar timeBar, TextView subtitle, TextView duration, String contentType, TextView loadingText, int sourceType) {
        if (player == null) {
            initPlayer(this.context);
        }
        this.progressBar = progressBar;
        this.contentType = contentType;
        this.timeBar = timeBar;
        this.titleView = titleView;
        this.subtitleView = subtitle;
        this.durationView = duration;
        // loadingText is static, so the latest attachViews call replaces it for every caller.
        PlayerManager.loadingText = loadingText;
        this.sourceType = sourceType;
        return playerView;
    }

    /**
     * Pausing only clears playWhenReady, so the loaded source and position stay and resume can
     * continue from there.
     */
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Unpacks the packed URL, updates the user agent, and prepares a fresh source on the existing
     * player, replacing whatever was playing.
     */
    public void play(String url, String currentUrl, String ua) {
        this.url = url;
        this.currentUrl = currentUrl;
        // With sourceType 5 the input holds "url___headers", and a plain url such as the fallback
        // keeps the previous headers. This split already removes every "___", so the fallback
        // split below finds none and fallbackUrl keeps its previous value.
        if (sourceType == 5 && url.contains("___")) {
            urlParts = url.split("___");
            this.url = urlParts[0];
            requestHeaders = urlParts[1];
        }
        // For "a___b" the player plays a and keeps b as the fallback; any further parts are
        // ignored.
        if (this.url.contains("___")) {
            String[] parts = this.url.split("___");
            this.url = parts[0];
            this.fallbackUrl = parts[1];
        }

        Uri uri = Uri.parse(this.url);
        // An empty user agent keeps the previous one, which buildMediaSource then uses.
        if (!ua.equals("")) {
            userAgent = ua;
        }

        // The source is built after userAgent and requestHeaders are updated, because
        // buildMediaSource reads both fields.
        MediaSource videoSource = buildMediaSource(uri);
        if (player != null && videoSource != null) {
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
        }
    }

    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * The listener is called from error and end events, so it should be set before the first play.
     */
    public void setListener(StreamCallback listener) {
        this.listener = listener;
    }


}
