package com.app.go.player.actividades;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Plays one movie or episode: VIDEO_URL with the VIDEO_UA user agent, titled VIDEO_NOMBRE.
 */
public class VideoWebPlayerActivity extends AppCompatActivity {
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("VIDEO_NOMBRE"));
        DefaultHttpDataSource.Factory dataSource = new DefaultHttpDataSource.Factory();
        String userAgent = extras.getString("VIDEO_UA");
        if (userAgent != null && !userAgent.isEmpty()) {
            dataSource.setUserAgent(userAgent);
        }
        player = new SimpleExoPlayer.Builder(this).setMediaSourceFactory(new DefaultMediaSourceFactory(dataSource)).build();
        PlayerView playerView = new PlayerView(this);
        playerView.setPlayer(player);
        setContentView(playerView);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(extras.getString("VIDEO_URL"))));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
