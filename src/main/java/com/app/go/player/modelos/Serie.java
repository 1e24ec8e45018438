package com.app.go.player.modelos;

/** A series as the server lists it; Gson fills the fields and the app marks favourites. */
public class Serie {
    private int id;
    private String nombre;
    private String imagen;
    private int genero;
    private Boolean fav;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public int getGenero() {
        return genero;
    }

    public Boolean getFav() {
        return fav;
    }

    public void setFav(Boolean fav) {
        this.fav = fav;
    }
}
