package com.soltarex.dpsmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltarex.dpsmobile.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * A POST of a JSON body to the school's API, as the sign-in, list and profile screens send it:
 * "Loading..." while it runs, the "Error Message" dialog with Retry and Close when it fails.
 */
public class JsonPost extends StringRequest {
    private final Map<String, String> params;

    private JsonPost(String url, Map<String, String> params, Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    public static void send(final Activity activity, String url, Map<String, String> params,
                            final Response.Listener<String> listener) {
        final ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        JsonPost request = new JsonPost(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                new AlertDialog.Builder(activity)
                        .setTitle("Error Message")
                        .setMessage(Util.ErrorResonseMsg)
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                activity.recreate();
                            }
                        })
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                System.exit(0);
                            }
                        }).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request, activity.getClass().getSimpleName());
    }

    /**
     * The JSON text of a wrapped answer (one JSON string literal), read as such so that escapes
     * inside values stay, with escaped newlines as <br>; an answer that is no such literal as is.
     */
    public static String unwrap(String response) {
        try {
            return new JSONTokener(response).nextValue().toString().replaceAll("\\\\r", "").replaceAll("\\\\n", "<br>");
        } catch (JSONException e) {
            return response;
        }
    }

    @Override
    public byte[] getBody() {
        return new JSONObject(params).toString().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
