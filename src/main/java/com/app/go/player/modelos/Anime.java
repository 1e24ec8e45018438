/*
 * Holds one Anime record as plain mutable fields. It can be built empty and filled through the
 * setters, or filled in one call through the thirteen-argument constructor. Every getter returns
 * its field unchanged and every setter overwrites it; nothing is checked or converted, so any
 * string may be null and both ints start at zero.
 */
package com.app.go.player.modelos;

import java.util.List;

public class Anime {
    private int id;
    private String nombre;
    private String bio;
    private String url;
    private String imagen;
    private String imagenes;
    private String estado;
    /**
     * The int genero and the string generos are stored independently; nothing here keeps them
     * consistent with each other.
     */
    private int genero;
    private String generos;
    private String nivel;
    private String director;
    private String elenco;
    /**
     * Boxed Boolean, so it stays null until set; unboxing getFav() straight into a boolean throws
     * NullPointerException on a record that never received a value.
     */
    private Boolean fav;

    public Anime() {
    }

    public String getBio() {
        return this.bio;
    }

    public String getDirector() {
        return this.director;
    }

    public String getElenco() {
        return this.elenco;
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


    public String getGeneros() {
        return this.generos;
    }


    public int getId() {
        return this.id;
    }

    public String getImagen() {
        return this.imagen;
    }

    public String getImagenes() {
        return this.imagenes;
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

    public void setDirector(String director) {
        this.director = director;
    }

    public void setElenco(String elenco) {
        this.elenco = elenco;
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

    public void setGeneros(String generos) {
        this.generos = generos;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setImagenes(String imagenes) {
        this.imagenes = imagenes;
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
     * The parameter order differs from the field order: generos and imagenes come after elenco
     * here. Positional calls must follow this list, and since most parameters are Strings a
     * swapped argument still compiles.
     */
    public Anime(int id, String nombre, String bio, String url, String imagen, String estado, int genero, String nivel, String director, String elenco, String generos, String imagenes, Boolean fav) {
        this.id = id;
        this.nombre = nombre;
        this.bio = bio;
        this.url = url;
        this.imagen = imagen;
        this.imagenes = imagenes;
        this.estado = estado;
        this.genero = genero;
        this.generos = generos;
        this.nivel = nivel;
        this.director = director;
        this.elenco = elenco;
        this.fav = fav;
    }

    public Anime findUsingIterator(int i, List<Anime> list) {
        return null;
    }
}
