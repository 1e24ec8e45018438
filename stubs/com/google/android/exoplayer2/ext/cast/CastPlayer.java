// Stand-in for ExoPlayer's cast extension player (extension-cast is not served): holds the
// served cast framework's context for the screens that create it.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.framework.CastContext;

public class CastPlayer {
    private final CastContext castContext;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }
}
