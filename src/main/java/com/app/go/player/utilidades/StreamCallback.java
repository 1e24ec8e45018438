package com.app.go.player.utilidades;

/** What PlayerManager tells its screen: the next playlist item started, or the stream failed or ended. */
public interface StreamCallback {
    void onChannelSelected(Integer index);

    void onStreamError();
}
