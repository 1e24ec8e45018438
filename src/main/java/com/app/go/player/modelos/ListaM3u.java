/*
 * Groups a name, a url and a list of ItemListaM3u. Only items can be read back, so name and url
 * are write-only here. setItems keeps the caller's list reference, so later changes to that list
 * show through getItems.
 */
package com.app.go.player.modelos;

import java.util.List;

public class ListaM3u {
    private List<ItemListaM3u> items;
    private String name;
    private String url;

    public List<ItemListaM3u> getItems(){
        return this.items;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setItems(List<ItemListaM3u> items){
        this.items = items;
    }

    public void setUrl(String url){
        this.url = url;
    }
}
