package com.app.go.player.modelos;

/** One entry of a file list: its file url, label and type. */
public class DatosJson {
    private final String file;
    private final String label;
    private final String type;

    public DatosJson(String file, String label, String type) {
        this.file = file;
        this.label = label;
        this.type = type;
    }
}
