package com.app.go.player.utilidades;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.app.go.player.modelos.Constantes;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST to the server signed as the list screens sign it: package and version RSA-encrypted in
 * the headers, the session token and uid encrypted by CryptoUtils in the body.
 */
public class SignedRequest extends StringRequest {
    private final Context context;
    private final CryptoUtils cipher = new CryptoUtils();

    public SignedRequest(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("pkg-name", SecurityUtils.encryptRsa(context.getPackageName(), context));
        headers.put("version", SecurityUtils.encryptRsa(Constantes.getV(), context));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("tk", CryptoUtils.encode(cipher.encrypt("application/streamhub?" + Constantes.getTk() + "?"
                + Calendar.getInstance().getTime())));
        params.put("uid", CryptoUtils.encode(cipher.encrypt(Constantes.getUid())));
        return params;
    }
}
