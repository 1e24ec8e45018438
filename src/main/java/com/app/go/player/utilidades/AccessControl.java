/*
 * Keeps four independent first-time flags, each in its own SharedPreferences file under a key of
 * its own. Every getter defaults to true, so a flag reads true until its setter has stored false;
 * setters write through editors made once in the constructor and commit them at once.
 */
package com.app.go.player.utilidades;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessControl {
    Context context;
    /**
     * Zero is the private mode, so the files are readable only by this app.
     */
    int mode = 0;
    SharedPreferences launchPrefs;
    SharedPreferences welcomePrefs;
    SharedPreferences adultPrefs;
    SharedPreferences firstConfigAdultPrefs;
    SharedPreferences.Editor launchEditor;
    SharedPreferences.Editor welcomeEditor;
    SharedPreferences.Editor adultEditor;
    SharedPreferences.Editor firstConfigAdultEditor;

    public AccessControl(Context context) {
        this.context = context;
        launchPrefs = this.context.getSharedPreferences("woxitv-launch", mode);
        launchEditor = launchPrefs.edit();
        welcomePrefs = this.context.getSharedPreferences("woxitv-welcome", mode);
        welcomeEditor = welcomePrefs.edit();
        adultPrefs = this.context.getSharedPreferences("woxitv-adult", mode);
        adultEditor = adultPrefs.edit();
        firstConfigAdultPrefs = this.context.getSharedPreferences("IsFirstConfigAdult", mode);
        firstConfigAdultEditor = firstConfigAdultPrefs.edit();
    }
    /**
     * Reads true on a fresh install or after app data is cleared, since nothing has been stored
     * yet.
     */
    public boolean isFirstConfigAdult() {
        return firstConfigAdultPrefs.getBoolean("IsFirstConfigAdult", true);
    }

    public boolean isFirstOpenAdult() {
        return adultPrefs.getBoolean("IsFirstOpenAdult", true);
    }

    public boolean isFirstTimeWelcome() {
        return welcomePrefs.getBoolean("IsFirstTimeWelcome", true);
    }

    public boolean isFirstTimeLaunch() {
        return launchPrefs.getBoolean("IsFirstTimeLaunch", true);
    }

    /**
     * commit writes synchronously and blocks until the value is on disk, so a read straight after
     * sees it.
     */
    public void setFirstConfigAdult(boolean isFirstTime) {
        firstConfigAdultEditor.putBoolean("IsFirstConfigAdult", isFirstTime);
        firstConfigAdultEditor.commit();
    }

    public void setFirstOpenAdult(boolean isFirstTime) {
        adultEditor.putBoolean("IsFirstOpenAdult", isFirstTime);
        adultEditor.commit();
    }

    public void setFirstTimeWelcome(boolean isFirstTime) {
        welcomeEditor.putBoolean("IsFirstTimeWelcome", isFirstTime);
        welcomeEditor.commit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        launchEditor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        launchEditor.commit();
    }
}
