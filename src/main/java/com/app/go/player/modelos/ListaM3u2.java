/*
 * Wraps one mutable text value, which is null until setText is called.
 */
package com.app.go.player.modelos;

public class ListaM3u2 {
    String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
