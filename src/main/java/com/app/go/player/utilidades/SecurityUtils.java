/*
 * Collects unrelated helpers: a grid column count derived from a measured layout and the screen
 * width, an MD5 hex digest, parsing of a JSON file list, checks against a configured list of
 * package names, and RSA encryption with a public key read from assets. Only getColumnCount needs
 * an instance, made by the constructor; the rest are static, and the RSA key is cached in a static
 * map after its first load.
 */
package com.app.go.player.utilidades;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.app.go.player.modelos.ValueHolder;
import com.app.go.player.modelos.Constantes;
import com.app.go.player.modelos.DatosJson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityUtils {
    private int itemWidth;
    private int remainder;
    private DisplayMetrics metrics;
    private static Cipher cipher;
    private static final Map<String, PublicKey> publicKeyCache = new HashMap<>();
    /**
     * Inflates the layout res once only to measure it; zero measure specs are unspecified, so the
     * width is the layout's natural width, less five pixels.
     */
    public SecurityUtils(Context context, int res) {
        //Template that will be measured to get the item width
        View inflatedView = View.inflate(context, res, null);
        inflatedView.measure(0, 0);
        this.itemWidth = inflatedView.getMeasuredWidth() - 5;

        //Metrics will be used to get size of the screen
        this.metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null if MD5 or UTF-8 is
     * unavailable.
     */
    public static String md5(String input) {
        try {
            //Create MessageDigest object for MD5 and hash the UTF-8 bytes of the input
            byte[] data = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));

            //Converts message digest value in base 16 (hex)
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Adding 0x100 forces three hex digits so substring keeps two with a leading zero:
                // byte 0x0A gives "10a", then "0a".
                stringBuffer.append( Integer.toHexString( 0x0100 + ( data[i] & 0x00FF ) ).substring( 1, 3 ));
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


    //Parse data from JSON into a list of DatosJson = (file, label, type)
    public static ArrayList<DatosJson> parseFileList(String data) {
        ArrayList<DatosJson> list = new ArrayList<>();
        try {
            //Creating JSONObject from the JSON string.
            JSONObject jsonObject = new JSONObject(data);

            //Creating JSONArray from the "data" entry of the JSONObject
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    DatosJson moviesData = new DatosJson(jsonObject1.getString("file"),
                            jsonObject1.getString("label"), jsonObject1.getString("type"));
                    list.add(moviesData);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * A package counts as installed when the package manager knows its name; NameNotFoundException
     * means false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Each entry must read "package:label"; both parts go into Constantes as the scan moves on, so
     * afterwards they hold the first installed match, or the last entry when none is installed.
     */
    public static boolean checkBlockedApps(boolean enabled, Context context) {
        ArrayList<ValueHolder> packages = Constantes.getNOAPPS();
        boolean found = false;
        for (int i = 0; i < packages.size(); i++) {

            String[] pckParts = packages.get(i).getValue().split(":");
            Constantes.setPCKBLOCK(pckParts[0]);
            Constantes.setAPPBLOCK(pckParts[1]);
            if (SecurityUtils.isPackageInstalled(context, pckParts[0])) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the Base64 ciphertext with no line breaks, or an empty string on any failure; PKCS#1
     * padding limits input to the key size minus 11 bytes, so longer text fails.
     */
    public static String encryptRsa(String text, Context context) {
        StringBuilder msgEncrypt = new StringBuilder();
        try {
            PublicKey publicKey = loadPublicKey("data.dat", context);
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes uses the platform default charset, UTF-8 on Android.
            msgEncrypt.append(Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            Log.e("Utilidad", "NoSuchAlgorithmException encryp");
        } catch (NoSuchPaddingException e) {
            Log.e("Utilidad", "NoSuchPaddingException encryp");
        } catch (BadPaddingException e) {
            Log.e("Utilidad", "BadPaddingException encryp");
        } catch (IllegalBlockSizeException e) {
            Log.e("Utilidad", "IllegalBlockSizeException encryp");
        } catch (InvalidKeyException e) {
            Log.e("Utilidad", "InvalidKeyException encryp");
        } catch (Exception e) {
            Log.e("Utilidad", "Exception encryp");
        }

        return msgEncrypt.toString();
    }

    /**
     * The cache key is fixed, so the first key loaded is returned for every later call whatever
     * filePath is given.
     */
    private static PublicKey loadPublicKey(String filePath, Context context) throws Exception {
        PublicKey cachedPubKey = publicKeyCache.get("public_key");
        if (cachedPubKey != null) {
            return cachedPubKey;
        } else {
            InputStream is = context.getAssets().open(filePath);

            int size = is.available();
            byte[] modulo = new byte[size];
            is.read(modulo);

            is.close();
            // The asset must hold a DER-encoded X.509 SubjectPublicKeyInfo for KeyFactory to
            // accept it.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(modulo);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);
            publicKeyCache.put("public_key", pubKey);
            return pubKey;
        }

    }

    /**
     * Opens the system uninstall prompt for the package; the user confirms it, and the new-task
     * flag lets a non-Activity context start it.
     */
    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Integer division throughout: width 1920 and item width 300 give 6 columns and 120 left over;
     * 120 / 12 is 10, under 15, so it returns 5 columns with 420 left as margin.
     */
    public int getColumnCount() {
        int columns = Math.max(1, metrics.widthPixels / itemWidth);
        remainder = metrics.widthPixels - itemWidth * columns;

        if (columns > 1 && remainder / (columns * 2) < 15) {
            columns -= 1;
            remainder = metrics.widthPixels - itemWidth * columns;
        }

        return columns;
    }

}
