/*
 * Holds one Evento that can only be built through the sixteen-argument constructor. There are no
 * setters, so other classes cannot change an event once it is made and must build a new one
 * instead. Every field has a getter with a camel-case name, except getEstado, which returns
 * estado_evento.
 */
package com.app.go.player.modelos;

public class Evento {
    private int id;
    private String torneo;
    private String jornada;
    private String local;
    private String logo_local;
    private String visitante;
    private String logo_visitante;
    private String fondo_evento;
    /**
     * Kept as the raw String the caller supplied; nothing here parses or checks its format.
     */
    private String fecha;
    private String canales;
    private String url_web;
    /**
     * Plain int whose values are given no meaning in this class; getEstado returns it unchanged.
     */
    private int estado_evento;
    private String opciones;
    /**
     * An int rather than a boolean, stored next to patrocinado_url and patrocinado_nombre; nothing
     * here requires those two to be set when it is nonzero.
     */
    private int patrocinado;
    private String patrocinado_url;
    private String patrocinado_nombre;

    /**
     * The parameters follow the field order. Thirteen of the sixteen are Strings, so two swapped
     * arguments, such as local and logo_local, compile silently.
     */
    public Evento(int id, String torneo, String jornada, String local, String logo_local, String visitante, String logo_visitante, String fondo_evento, String fecha, String canales, String url_web, int estado_evento, String opciones, int patrocinado, String patrocinado_url, String patrocinado_nombre) {
        this.id = id;
        this.torneo = torneo;
        this.jornada = jornada;
        this.local = local;
        this.logo_local = logo_local;
        this.visitante = visitante;
        this.logo_visitante = logo_visitante;
        this.fondo_evento = fondo_evento;
        this.fecha = fecha;
        this.canales = canales;
        this.url_web = url_web;
        this.estado_evento = estado_evento;
        this.opciones = opciones;
        this.patrocinado = patrocinado;
        this.patrocinado_url = patrocinado_url;
        this.patrocinado_nombre = patrocinado_nombre;
    }

    public String getCanales() {
        return this.canales;
    }

    /**
     * The name differs from the field it returns, estado_evento.
     */
    public int getEstado() {
        return this.estado_evento;
    }

    public String getFecha() {
        return this.fecha;
    }

    public String getFondoEvento() {
        return this.fondo_evento;
    }

    public int getId() {
        return this.id;
    }

    public String getJornada() {
        return this.jornada;
    }

    public String getLocal() {
        return this.local;
    }

    public String getLogoLocal() {
        return this.logo_local;
    }

    public String getLogoVisitante() {
        return this.logo_visitante;
    }

    public String getOpciones() {
        return this.opciones;
    }

    public int getPatrocinado() {
        return this.patrocinado;
    }

    public String getPatrocinadoNombre() {
        return this.patrocinado_nombre;
    }

    public String getPatrocinadoUrl() {
        return this.patrocinado_url;
    }

    public String getTorneo() {
        return this.torneo;
    }

    public String getUrlWeb() {
        return this.url_web;
    }

    public String getVisitante() {
        return this.visitante;
    }
}
