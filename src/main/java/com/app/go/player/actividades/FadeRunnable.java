package com.app.go.player.actividades;

import android.widget.ImageView;

/**
 * Runs on the UI thread, because CountDownTimer posts its callbacks to the thread that creates it.
 */
class FadeRunnable implements Runnable {
    final ImageView imageView;
    final ActividadBienvenida activity;
    final ActividadBienvenida.LoadingTask loadingTask;

    FadeRunnable(ActividadBienvenida activity, ImageView imageView, ActividadBienvenida.LoadingTask loadingTask) {
        this.activity = activity;
        this.imageView = imageView;
        this.loadingTask = loadingTask;
    }

    @Override
    public void run() {
        // One-second timer ticking every 100 ms. Nothing keeps the instance, but start() is not
        // called on it here.
        new FadeTimer(this, 1000, 100);
    }
}
