package com.app.go.player.modelos;

/** Holds the seasons JSON of the series or anime being opened, for the episodes screen. */
public class GlobalTemporada {
    private static final GlobalTemporada instance = new GlobalTemporada();
    private String data;

    public static GlobalTemporada getInstance() {
        return instance;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
