package com.app.go.player.modelos;

/** A genre as the server lists it; Gson fills the fields. */
public class Genero {
    private int id;
    private String nombre;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
