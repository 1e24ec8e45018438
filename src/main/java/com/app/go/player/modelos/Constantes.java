/*
 * Keeps static state shared by the whole process. The GET_* strings are encrypted endpoints that
 * the getters decode through one CryptoUtils instance on each call. The other fields are mutable
 * strings, an int, a raw list and a HurlStack that other code writes and reads through plain
 * static accessors. The decode fallbacks are built from SERVIDOR at the moment of the call, so
 * setServidor must run first for a failed decode to yield a full url. No field is volatile or
 * synchronized, so a value written on one thread has no visibility guarantee on another.
 */
package com.app.go.player.modelos;

import com.android.volley.toolbox.HurlStack;

import com.app.go.player.utilidades.CryptoUtils;

import java.util.ArrayList;
import java.util.TimeZone;

public class Constantes {
    /**
     * Each GET_* endpoint string is ciphertext passed to decoder.decrypt and must stay in the form
     * CryptoUtils accepts; otherwise its getter always takes the fallback branch.
     */
    public static final String GET_ANIMES = "50e3dbb89e74175eec1373aff33245dfb174629eb1406df3e3ad0e04a70387a8e8136ccf1c55dc4c84d5a441183ef30f";
    public static final String GET_CANAL = "50e3dbb89e74175eec1373aff33245df259cb7664eaf0543c766d68cb3b9a538a7ed8feec1601f69df3aac9e389b6f7d";
    public static final String GET_CANALES = "50e3dbb89e74175eec1373aff33245df259cb7664eaf0543c766d68cb3b9a5387a70b80fee26f33aae1f539a4195fa14";
    public static final String GET_CANALES_ADULTO = "50e3dbb89e74175eec1373aff33245df259cb7664eaf0543c766d68cb3b9a538d4ce01c4750cbb56e95eb9a3308724e948c7d88075f83644b31fe35ff2473d98";
    public static final String GET_CANAL_ADULTO = "50e3dbb89e74175eec1373aff33245df259cb7664eaf0543c766d68cb3b9a538b3593d19f1b47bce8ae234c215ccb371";
    public static final String GET_CONTACTO = "50e3dbb89e74175eec1373aff33245df30d17efbc78f027c6705feb6563bf818904dd11529f2df77c6f8d201b03b8df1";
    public static final String GET_EVENTO = "50e3dbb89e74175eec1373aff33245df259cb7664eaf0543c766d68cb3b9a53871d541b1a817b10d7c172ee4cbd8206b";
    public static final String GET_EVENTOS = "50e3dbb89e74175eec1373aff33245df259cb7664eaf0543c766d68cb3b9a5387f2113633923e2fa5db8aa3022a16ffd";
    public static final String GET_PELICULA = "50e3dbb89e74175eec1373aff33245dfb174629eb1406df3e3ad0e04a70387a8556a852c0840034404869a9f3b8c715f";
    public static final String GET_PELICULAS = "50e3dbb89e74175eec1373aff33245dfb174629eb1406df3e3ad0e04a70387a80957b82ee83acf6c2068dc4598e1ff73";
    public static final String GET_SERIE = "50e3dbb89e74175eec1373aff33245dfb174629eb1406df3e3ad0e04a70387a8c49e984673ffc7f92b4f79bce22073c9";
    public static final String GET_SERIES = "50e3dbb89e74175eec1373aff33245dfb174629eb1406df3e3ad0e04a70387a883e5f49780167bb794e2f3e42ec2ebc2";
    public static final String GET_TOKEN = "50e3dbb89e74175eec1373aff33245df30d17efbc78f027c6705feb6563bf818591443ffae3a1ccbbf10408fe0daa252";
    /**
     * Final and returned unchanged by getV, unlike the GET_PUB, GET_TK and GET_UID fields below,
     * which are mutable despite the same prefix.
     */
    public static final String GET_V = "1.2";
    /**
     * Resolved once when the class loads. TimeZone.getTimeZone returns GMT instead of failing when
     * it does not recognize an ID.
     */
    public static final TimeZone GET_TIMEZONE = TimeZone.getTimeZone( "Europe/Paris");
    /**
     * A string flag, not a boolean, so callers must compare text. It starts as "true" and setPub
     * replaces it.
     */
    public static  String GET_PUB = "true";
    /**
     * GET_TK and GET_UID start empty and change only through setTk and setUid.
     */
    public static  String GET_TK = "";
    public static  String GET_UID = "";
    public static  String PUBID = "";
    public static  String PUB01 = "";
    public static  String PUB02 = "";
    public static  String PUB03 = "";
    public static  String PUB04 = "";
    public static  String PUB05 = "";
    public static  String PUBAO = "";
    public static  String PUBCI = "";
    public static  String PUBC1 = "";
    public static  String PUBC2 = "";
    public static  String PUBC3 = "";
    public static  String PUBC4 = "";
    public static  String PUBUI = "";
    public static  String MODAL = "";
    /**
     * Defaults to 0 until setPUBTIPO is called.
     */
    public static  int PUBTIPO = 0;
    public static  String PNAME = "";
    /**
     * Raw ArrayList, so its element type is not checked. getNOAPPS hands out this same object, so
     * callers can change its contents in place.
     */
    public static  ArrayList NOAPPS = new ArrayList();
    public static  String APPBLOCK = "";
    public static  String PCKBLOCK = "";
    public static  String DRM = "";
    // Base url of the server, set from the app's settings; the endpoints below fall back to it
    public static  String SERVIDOR = "";
    // Decodes the encrypted endpoint constants above
    static CryptoUtils decoder = new CryptoUtils();


    /**
     * Null until setHurlStack runs, so getHurlStack returns null before then.
     */
    public static  HurlStack hurlStack;


    public static String getAPPBLOCK() {
        return APPBLOCK;
    }

    /**
     * Decrypts again on every call; nothing is cached. Any exception is only printed and turns
     * into the server's url for the endpoint, SERVIDOR and its name. The same rule holds for every getter that decodes
     * a GET_* constant.
     */
    public static String getAnimes() {
        try {
            // new String(byte[]) decodes with the platform default charset.
            return new String(decoder.decrypt(GET_ANIMES));
        } catch (Exception e) {
            e.printStackTrace();
            // Example: with SERVIDOR set to base/, a failed decode returns base/animes; if
            // SERVIDOR is still empty, the result is just animes.
            return SERVIDOR + "animes";
        }
    }

    public static String getCanal() {
        try {
            return new String(decoder.decrypt(GET_CANAL));
        } catch (Exception e) {
            e.printStackTrace();
            // The fallbacks for singular names (canal/, canal-adulto/, evento/, pelicula/, serie/)
            // end in a slash while the plural ones do not, so text joined onto the result behaves
            // differently between the two groups.
            return SERVIDOR + "canal/";
        }
    }

    public static String getCanalAdulto() {
        try {
            return new String(decoder.decrypt(GET_CANAL_ADULTO));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "canal-adulto/";
        }
    }

    public static String getCanales() {
        try {
            return new String(decoder.decrypt(GET_CANALES));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "canales";
        }
    }

    public static String getCanalesAdulto() {
        try {
            return new String(decoder.decrypt(GET_CANALES_ADULTO));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "canales-adulto";
        }
    }

    public static String getContacto() {
        try {
            return new String(decoder.decrypt(GET_CONTACTO));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "contacto";
        }
    }

    public static String getDRM() {
        return DRM;
    }

    public static String getEvento() {
        try {
            return new String(decoder.decrypt(GET_EVENTO));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "evento/";
        }
    }

    public static String getEventos() {
        try {
            return new String(decoder.decrypt(GET_EVENTOS));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "eventos";
        }
    }

    public static HurlStack getHurlStack() {
        return hurlStack;
    }

    public static String getMODAL() {
        return MODAL;
    }

    public static ArrayList getNOAPPS() {
        return NOAPPS;
    }

    public static String getPCKBLOCK() {
        return PCKBLOCK;
    }

    public static String getPNAME() {
        return PNAME;
    }

    public static String getPUB01() {
        return PUB01;
    }

    public static String getPUB02() {
        return PUB02;
    }

    public static String getPUB03() {
        return PUB03;
    }

    public static String getPUB04() {
        return PUB04;
    }

    public static String getPUB05() {
        return PUB05;
    }

    public static String getPUBAO() {
        return PUBAO;
    }

    public static String getPUBC1() {
        return PUBC1;
    }

    public static String getPUBC2() {
        return PUBC2;
    }

    public static String getPUBC3() {
        return PUBC3;
    }

    public static String getPUBC4() {
        return PUBC4;
    }

    public static String getPUBCI() {
        return PUBCI;
    }

    public static String getPUBID() {
        return PUBID;
    }

    public static int getPUBTIPO() {
        return PUBTIPO;
    }

    public static String getPUBUI() {
        return PUBUI;
    }

    public static String getPelicula() {
        try {
            return new String(decoder.decrypt(GET_PELICULA));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "pelicula/";
        }
    }

    public static String getPeliculas() {
        try {
            return new String(decoder.decrypt(GET_PELICULAS));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "peliculas";
        }
    }

    public static String getPub() {
        return GET_PUB;
    }

    public static String getSerie() {
        try {
            return new String(decoder.decrypt(GET_SERIE));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "serie/";
        }
    }

    public static String getSeries() {
        try {
            return new String(decoder.decrypt(GET_SERIES));
        } catch (Exception e) {
            e.printStackTrace();
            return SERVIDOR + "series";
        }
    }

    public static TimeZone getTimezone() {
        return GET_TIMEZONE;
    }

    public static String getTk() {
        return GET_TK;
    }

    public static String getToken() {
        try {
            return new String(decoder.decrypt(GET_TOKEN));
        } catch (Exception e) {
            e.printStackTrace();
            // Same fallback rule as the other endpoints: SERVIDOR followed by token.
            return SERVIDOR + "token";
        }
    }

    public static String getUid() {
        return GET_UID;
    }

    public static void setAPPBLOCK(String value) {
        APPBLOCK = value;
    }

    public static void setDRM(String value) {
        DRM = value;
    }

    public static void setHurlStack(HurlStack stack) {
        hurlStack = stack;
    }

    public static void setMODAL(String value) {
        MODAL = value;
    }

    /**
     * Stores the caller's reference without copying it and accepts null, in which case getNOAPPS
     * returns null.
     */
    public static void setNOAPPS(ArrayList arrayList) {
        NOAPPS = arrayList;
    }

    public static void setPCKBLOCK(String value) {
        PCKBLOCK = value;
    }

    public static void setPNAME(String value) {
        PNAME = value;
    }

    public static void setPUB01(String value) {
        PUB01 = value;
    }

    public static void setPUB02(String value) {
        PUB02 = value;
    }

    public static void setPUB03(String value) {
        PUB03 = value;
    }

    public static void setPUB04(String value) {
        PUB04 = value;
    }

    public static void setPUB05(String value) {
        PUB05 = value;
    }

    public static void setPUBAO(String value) {
        PUBAO = value;
    }

    public static void setPUBC1(String value) {
        PUBC1 = value;
    }

    public static void setPUBC2(String value) {
        PUBC2 = value;
    }

    public static void setPUBC3(String value) {
        PUBC3 = value;
    }

    public static void setPUBC4(String value) {
        PUBC4 = value;
    }

    public static void setPUBCI(String value) {
        PUBCI = value;
    }

    public static void setPUBID(String value) {
        PUBID = value;
    }

    public static void setPUBTIPO(int value) {
        PUBTIPO = value;
    }

    public static void setPUBUI(String value) {
        PUBUI = value;
    }

    /**
     * Writes GET_PUB, the field that getPub reads.
     */
    public static void setPub(String value) {
        GET_PUB = value;
    }

    /**
     * Changes only the fallbacks of later getter calls. Urls already returned keep the old base,
     * and a successful decode never uses SERVIDOR.
     */
    public static void setServidor(String value) {
        SERVIDOR = value;
    }

    /**
     * Writes GET_TK, which getTk reads. setUid below pairs with GET_UID and getUid in the same
     * way.
     */
    public static void setTk(String value) {
        GET_TK = value;
    }

    public static void setUid(String value) {
        GET_UID = value;
    }

    public static String getV() {
        return GET_V;
    }
}
