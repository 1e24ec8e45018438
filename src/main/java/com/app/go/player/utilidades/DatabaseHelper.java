/*
 * Keeps the app's local SQLite store: four favourite tables keyed by a unique content id, a set of
 * watched episode ids, a points value with a timestamp, and user M3U playlists with their items.
 * The constructor opens one writable connection and runs the CREATE TABLE IF NOT EXISTS
 * statements, so every other method can query straight away. Favourites and watched episodes each
 * get check, add, remove and count calls per table. addPoints expects insertInitialPoints to have
 * seeded the points row first. Playlist items point to their list through idlista, which holds the
 * list's _id as text.
 */
package com.app.go.player.utilidades;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.go.player.modelos.ListaM3u2;
import com.app.go.player.modelos.Canal;
import com.app.go.player.modelos.ItemListaM3u;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Writable connection opened once in the constructor and used by every method below.
     */
    private SQLiteDatabase database;
    /**
     * Instance used by addPoints for decrypt and encrypt, while encode is called statically on
     * CryptoUtils.
     */
    CryptoUtils codec = new CryptoUtils();

    public DatabaseHelper(Context context) {
        // Version 1 with an onUpgrade that does nothing, so raising the version would leave
        // existing tables as they are.
        super(context, "Videoteca.db", null, 1);
        database = this.getWritableDatabase();
        // getWritableDatabase already runs onCreate on a fresh file, so this second pass only
        // matters for a file created earlier that lacks some table; IF NOT EXISTS makes repeating
        // it harmless.
        createTables(database);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    /**
     * In the favourite tables _id is the row key and id is the external content id; UNIQUE on id
     * makes a second insert of the same id fail instead of duplicating it.
     */
    private void createTables(SQLiteDatabase sqLiteDatabase){
        // Creamos las tablas que utilizaremos en base al codigo SQL.
        String strSql = "CREATE TABLE IF NOT EXISTS  favoritos(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL UNIQUE,nombre TEXT NOT NULL,genero TEXT NOT NULL,imagen TEXT NOT NULL);";
        sqLiteDatabase.execSQL(strSql);
        strSql = "CREATE TABLE IF NOT EXISTS  favoritos_pelis(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL UNIQUE,nombre TEXT NOT NULL,genero TEXT NOT NULL,imagen TEXT NOT NULL);";
        sqLiteDatabase.execSQL(strSql);
        strSql = "CREATE TABLE IF NOT EXISTS  favoritos_series(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL UNIQUE,nombre TEXT NOT NULL,genero TEXT NOT NULL,imagen TEXT NOT NULL);";
        sqLiteDatabase.execSQL(strSql);
        strSql = "CREATE TABLE IF NOT EXISTS  favoritos_animes(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL UNIQUE,nombre TEXT NOT NULL,genero TEXT NOT NULL,imagen TEXT NOT NULL);";
        sqLiteDatabase.execSQL(strSql);
        // puntos is TEXT because it holds either the plain seed 0 or the encoded ciphertext
        // written by addPoints.
        strSql = "CREATE TABLE IF NOT EXISTS  popup(_id INTEGER PRIMARY KEY AUTOINCREMENT,codigo TEXT NOT NULL,estado INTEGER NOT NULL);";
        sqLiteDatabase.execSQL(strSql);
        strSql = "CREATE TABLE IF NOT EXISTS  puntos_usuario(_id INTEGER PRIMARY KEY AUTOINCREMENT,puntos TEXT NOT NULL,fecha TEXT NOT NULL);";
        sqLiteDatabase.execSQL(strSql);
        // UNIQUE on id_episodio means marking an already-watched episode again adds no row;
        // SQLiteDatabase.insert reports the conflict by returning -1 rather than throwing.
        strSql = "CREATE TABLE IF NOT EXISTS  episodios_vistos(_id INTEGER PRIMARY KEY AUTOINCREMENT,id_episodio INTEGER NOT NULL UNIQUE);";
        sqLiteDatabase.execSQL(strSql);
        // All item columns are nullable; idlista stores the owning listam3u _id as text and is the
        // key used by removeLista and getItemsByList.
        strSql = "CREATE TABLE IF NOT EXISTS  itemm3u(_id INTEGER PRIMARY KEY AUTOINCREMENT,nombre TEXT,duracion TEXT,icono TEXT,idlista TEXT,url TEXT);";
        sqLiteDatabase.execSQL(strSql);
        strSql = "CREATE TABLE IF NOT EXISTS  listam3u(_id INTEGER PRIMARY KEY AUTOINCREMENT,nombre TEXT NOT NULL);";
        sqLiteDatabase.execSQL(strSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * True when at least one row matches; the cursor is closed on both branches before returning,
     * and the other is* methods follow the same pattern on their own tables.
     */
    public boolean isFavorito(int id){
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        Cursor c = database.rawQuery("SELECT * FROM favoritos where id=?" ,whereArgs);
        if(c.moveToFirst()){
            c.close();
            return true;
        }else{
            c.close();
            return false;
        }
    }

    public boolean isFavoritoPeli(int id){
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        Cursor c = database.rawQuery("SELECT * FROM favoritos_pelis where id=?" ,whereArgs);
        if(c.moveToFirst()){
            c.close();
            return true;
        }else{
            c.close();
            return false;
        }
    }

    public boolean isEpisodioVisto(int id){
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        Cursor c = database.rawQuery("SELECT * FROM episodios_vistos where id_episodio=?" ,whereArgs);
        if(c.moveToFirst()){
            c.close();
            return true;
        }else{
            c.close();
            return false;
        }
    }

    public void addEpisodioVisto(int id) {
        ContentValues values = new ContentValues();
        values.put("id_episodio", id);
        database.insert("episodios_vistos", null, values);
    }

    public boolean isFavoritoSerie(int id){
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        Cursor c = database.rawQuery("SELECT * FROM favoritos_series where id=?" ,whereArgs);
        if(c.moveToFirst()){
            c.close();
            return true;
        }else{
            c.close();
            return false;
        }
    }

    public boolean isFavoritoAnime(int id){
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        Cursor c = database.rawQuery("SELECT * FROM favoritos_animes where id=?" ,whereArgs);
        if(c.moveToFirst()){
            c.close();
            return true;
        }else{
            c.close();
            return false;
        }
    }

    public int countFavoritos(){
        // count(*) always yields exactly one row, so moveToFirst needs no check; an empty table
        // gives 0.
        Cursor mcursor = database.rawQuery("SELECT count(*) FROM favoritos", null);
        mcursor.moveToFirst();
        int count= mcursor.getInt(0);
        mcursor.close();
        return count;
    }

    public int countFavoritosPelis(){
        Cursor mcursor = database.rawQuery("SELECT count(*) FROM favoritos_pelis", null);
        mcursor.moveToFirst();
        int count= mcursor.getInt(0);
        mcursor.close();
        return count;
    }

    public int countFavoritosSeries(){
        Cursor mcursor = database.rawQuery("SELECT count(*) FROM favoritos_series", null);
        mcursor.moveToFirst();
        int count= mcursor.getInt(0);
        mcursor.close();
        return count;
    }

    public int countFavoritosAnimes(){
        Cursor mcursor = database.rawQuery("SELECT count(*) FROM favoritos_animes", null);
        mcursor.moveToFirst();
        int count= mcursor.getInt(0);
        mcursor.close();
        return count;
    }

    /**
     * A duplicate id or a null name, genre or image breaks a constraint, insert returns -1 and the
     * result is ignored, so the call silently leaves the table unchanged.
     */
    public void addFavorito(Canal canal) {
        ContentValues values = new ContentValues();
        values.put("id", canal.getId());
        values.put("nombre", canal.getNombre());
        values.put("genero", canal.getGenero());
        values.put("imagen", canal.getImagen());
        database.insert("favoritos", null, values);
    }

    /**
     * genero arrives as an int but the column is TEXT, so SQLite stores its text form, e.g. 12
     * becomes "12".
     */
    public void addFavoritoSerie(int id, String nombre, int genero, String imagen) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("nombre", nombre);
        values.put("genero", genero);
        values.put("imagen", imagen);
        database.insert("favoritos_series", null, values);
    }

    public void addFavoritoPeli(int id, String nombre, int genero, String imagen) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("nombre", nombre);
        values.put("genero", genero);
        values.put("imagen", imagen);
        database.insert("favoritos_pelis", null, values);
    }

    public void addFavoritoAnime(int id, String nombre, int genero, String imagen) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("nombre", nombre);
        values.put("genero", genero);
        values.put("imagen", imagen);
        database.insert("favoritos_animes", null, values);
    }

    /**
     * Matches the content id column, not _id; if no row matches, nothing is deleted and no error
     * is raised.
     */
    public void removeFavorito(int id) {
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        database.delete("favoritos", "id=?", whereArgs);
    }

    public void removeFavoritoPeli(int id) {
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        database.delete("favoritos_pelis", "id=?", whereArgs);
    }

    public void removeFavoritoSerie(int id) {
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        database.delete("favoritos_series", "id=?", whereArgs);
    }

    public void removeFavoritoAnime(int id) {
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        database.delete("favoritos_animes", "id=?", whereArgs);
    }

    public void removeSeenEpisode(int id) {
        String[] whereArgs = new String[] {
                String.valueOf(id)
        };
        database.delete("episodios_vistos", "id_episodio=?", whereArgs);
    }

    /**
     * Adds a new row on every call, with puntos 0 as plain text and fecha in whole seconds, e.g.
     * 12345678 ms gives 12345. Any exception is printed and swallowed.
     */
    public void insertInitialPoints() {
        ContentValues values = new ContentValues();
        try {
            long millis = System.currentTimeMillis() / 1000;

            String strSql = "INSERT INTO puntos_usuario(puntos, fecha) VALUES(0, '"+ millis +"')";
            database.execSQL(strSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored value, adds the increment, then encrypts and encodes the decimal string.
     * The UPDATE has no WHERE, so it rewrites every row's puntos and fecha. Trace: stored "0",
     * increment 5 gives 5, and encode(encrypt("5")) is stored; the next call with 3 decrypts that
     * back to "5" and stores the ciphertext of "8". If no row exists, getPoints yields "0" and the
     * UPDATE changes nothing. A null increment or a failed decrypt is caught and printed, leaving
     * the stored value as it was.
     */
    public void addPoints(Integer pointsToIncrement) {
        try {
            String puntos = getPoints();
            Integer points = 0;
            // The seed written by insertInitialPoints is plain text, so it must not go through
            // decrypt. Every later value is the encoded ciphertext written below.
            if(!puntos.equals("0")) {
                puntos = new String(codec.decrypt(puntos));
                points = Integer.parseInt(puntos);
            }
            points = points + pointsToIncrement;
            String encode = CryptoUtils.encode(codec.encrypt(points + ""));

            long millis = System.currentTimeMillis() / 1000;

            String strSql = "UPDATE puntos_usuario SET puntos='" + encode + "',fecha='" + millis + "'";
            database.execSQL(strSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row's puntos as stored, either the plain seed or encoded ciphertext, or
     * "0" when the table is empty; callers get the raw text, not a number.
     */
    public String getPoints() {
        String points = "0";
        String query = "SELECT puntos FROM puntos_usuario";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            points = cursor.getString(0);
        }
        cursor.close();

        return points;
    }

    /**
     * Returns the first row's fecha, the seconds string written by insertInitialPoints or
     * addPoints, or "0" when the table is empty.
     */
    public String getPointsDate() {
        String points = "0";
        String query = "SELECT fecha FROM puntos_usuario";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            points = cursor.getString(0);
        }
        cursor.close();

        return points;
    }

    /**
     * Returns the new row's _id, the value items should carry as idlista, or -1 if the insert
     * fails, for example on a null name.
     */
    public long insertListaM3u(ListaM3u2 list) {
        ContentValues values = new ContentValues();
        values.put("nombre", list.getText());
        return database.insert("listam3u", null, values);
    }

    /**
     * Returns the new item's _id or -1 on failure; getIdLista is stored as text in idlista.
     */
    public long insertItemM3u(ItemListaM3u item) {
        ContentValues values = new ContentValues();
        values.put("nombre", item.getName());
        values.put("duracion", item.getDuracion());
        values.put("icono", item.getLogo());
        values.put("idlista", item.getIdLista());
        values.put("url", item.getUrl());
        return database.insert("itemm3u", null, values);
    }

    /**
     * Deletes the list row and then its items as two separate statements outside a transaction; id
     * is already a String, so String.valueOf passes it through unchanged.
     */
    public void removeLista(String id){
        database.delete("listam3u", "_id= ?", new String[]{String.valueOf(id)});
        database.delete("itemm3u", "idlista= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Each item row becomes a Canal built from its _id, nombre and url, with the other constructor
     * arguments fixed to empty strings, 30 and false; no matching rows gives an empty list.
     */
    public ArrayList<Canal> getItemsByList(String id) {
        ArrayList<Canal> items = new ArrayList<>();
        String query = " SELECT _id,nombre,url FROM itemm3u WHERE idlista=? ";

        Cursor cursor = database.rawQuery(query, new String[]{id});
        if (cursor.moveToFirst()) {
            do {

                int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                Canal canal = new Canal(itemId, nombre,"",url,"","",30,"",false);
                items.add(canal);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return items;
    }

    /**
     * Each list becomes a Canal carrying its _id and nombre plus a fixed image address; an empty
     * table gives an empty list.
     */
    public ArrayList<Canal> getListasM3u() {
        ArrayList<Canal> listas = new ArrayList<>();
        String query = "select * from listam3u";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String nombre = cursor.getString(cursor.getColumnIndex("nombre"));

                Canal canal = new Canal(id,nombre,"","","https://i.imgur.com/B9xG9FE.jpg","",30,"",false);
                listas.add(canal);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return listas;
    }

    /**
     * Names are not unique, so with duplicates the first row returned wins. With no match it
     * prints a message and returns 0, which no AUTOINCREMENT _id uses because those start at 1.
     */
    public int getListaId(String name) {
        int id=0;
        Cursor cursor = database.query("listam3u", new String[]{"_id"}, "nombre=?", new String[]{name}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        } else {
            System.out.println("Error en la consulta");
        }
        cursor.close();
        return id;
    }
}
