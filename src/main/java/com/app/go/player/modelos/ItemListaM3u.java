/*
 * Mutable holder for one item of a ListaM3u list. Every attribute, including id and duracion, is
 * kept as a String, and with no explicit constructor each one starts null. The fields are
 * package-private, so classes in this package can read and write them without the accessors.
 */
package com.app.go.player.modelos;

public class ItemListaM3u {
    /**
     * duracion stays text; nothing converts it to a number or checks it.
     */
    String duracion;
    String group;
    String id;
    /**
     * idLista is stored apart from id, and nothing here links it to any ListaM3u instance.
     */
    String idLista;
    String logo;
    String name;
    String url;

    public String getId(){
        return this.id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getDuracion(){
        return this.duracion;
    }

    public void setDuracion(String duracion){
        this.duracion = duracion;
    }

    public String getIdLista(){
        return this.idLista;
    }

    public void setIdLista(String idLista){
        this.idLista = idLista;
    }

    public String getName(){
        return this.name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getUrl(){
        return this.url;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getLogo(){
        return this.logo;
    }

    public void setLogo(String logo){
        this.logo = logo;
    }

    public String getGroup(){
        return this.group;
    }

    public void setGroup(String group){
        this.group = group;
    }
}
