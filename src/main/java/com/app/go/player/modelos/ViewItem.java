/*
 * Item with public fields. Its constructor sets the three strings to empty and both ints to zero
 * but leaves icon null.
 */
package com.app.go.player.modelos;

import android.graphics.drawable.Drawable;

public class ViewItem {
    public int category;
    public String description;
    public Drawable icon;
    public int order;
    public String title;
    public String url;

    public ViewItem() {
        this.title = "";
        this.description = "";
        this.url = "";
        this.category = 0;
        this.order = 0;
    }
}
