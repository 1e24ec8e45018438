package com.app.go.player.actividades;

import android.os.CountDownTimer;

/**
 * Fades the splash image in steps by sharing the activity's fadeAlpha field.
 */
class FadeTimer extends CountDownTimer {

    final FadeRunnable fadeRunnable;

    FadeTimer(FadeRunnable fadeRunnable, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fadeRunnable = fadeRunnable;
    }

    @Override
    public void onFinish() {
        // Reset the alpha value
        fadeRunnable.activity.fadeAlpha = 1;
        fadeRunnable.imageView.setAlpha(fadeRunnable.activity.fadeAlpha);

        // Restarts after each one-second cycle for as long as the task reports it was not
        // cancelled.
        if (!fadeRunnable.loadingTask.wasCancelled()) {
            start();

        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

        fadeRunnable.imageView.setAlpha(fadeRunnable.activity.fadeAlpha);
        // Lowers alpha by 0.1 on each tick: 1.0, 0.9, and so on. Once it reaches 0 or below it
        // wraps back to 1.
        fadeRunnable.activity.fadeAlpha = (float) (fadeRunnable.activity.fadeAlpha - 0.1);

        if (fadeRunnable.activity.fadeAlpha <= 0) {
            fadeRunnable.activity.fadeAlpha = 1;
        }
    }
}
