/*
 * Holds one Canal record with fewer fields than Anime: there is no director, elenco, generos or
 * imagenes. It can be built empty and filled through the setters, or built in one call with the
 * nine-argument constructor; getters and setters pass values through unchanged.
 */
package com.app.go.player.modelos;

import java.util.List;

public class Canal {
    private int id;
    private String nombre;
    private String bio;
    private String url;
    private String imagen;
    private String estado;
    private int genero;
    private String nivel;
    /**
     * Boxed Boolean that stays null until set, so unboxing an unset getFav() throws
     * NullPointerException.
     */
    private Boolean fav;

    public Canal() {
    }

    public String getBio() {
        return this.bio;
    }

    public String getEstado() {
        return this.estado;
    }

    public Boolean getFav() {
        return this.fav;
    }

    public int getGenero() {
        return this.genero;
    }

    public int getId() {
        return this.id;
    }

    public String getImagen() {
        return this.imagen;
    }

    public String getNivel() {
        return this.nivel;
    }

    public String getNombre() {
        return this.nombre;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFav(Boolean fav) {
        this.fav = fav;
    }

    public void setGenero(int genero) {
        this.genero = genero;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The parameters follow the field order exactly. Most of them are adjacent Strings, so
     * swapping two of them compiles without warning.
     */
    public Canal(int id, String nombre, String bio, String url, String imagen, String estado, int genero, String nivel, Boolean fav) {
        this.id = id;
        this.nombre = nombre;
        this.bio = bio;
        this.url = url;
        this.imagen = imagen;
        this.estado = estado;
        this.genero = genero;
        this.nivel = nivel;
        this.fav = fav;
    }

    public Canal findUsingIterator(int i, List<Canal> list) {
        return null;
    }
}
