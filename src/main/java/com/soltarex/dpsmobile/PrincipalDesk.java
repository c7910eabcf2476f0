/*
 * Posts the GETPRINCIPALDESK command with the user and school ids and parses each returned object
 * into Util.arrListPrincipal. It then rebuilds the rows from that list, so row positions index the
 * list directly. Subclasses reuse this: showMessages() redraws from whatever the list holds, and
 * details() chooses the activity a tapped message opens.
 */
package com.soltarex.dpsmobile;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.soltarex.dpsmobile.utils.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The principal's desk messages of the current account, from /Homework/SchoolCircular, into
 * Util.arrListPrincipal; a row opens PrincipalDesk_Details on it.
 */
public class PrincipalDesk extends ListScreen {

    @Override
    protected void load() {
        Map<String, String> params = new HashMap<>();
        params.put("Command", "GETPRINCIPALDESK");
        params.put("UserID", Util.strUserID);
        params.put("SchoolID", Util.SchoolID);
        JsonPost.send(this, Const.APPLICATION_HOST_URL + Const.URL_SchoolCircular, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is cleared before parsing, so a reload does not append duplicates.
                Util.arrListPrincipal.clear();
                String result = JsonPost.unwrap(response);
                try {
                    if (!result.equalsIgnoreCase("NO RECORD FOUND")) {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            // The badge number cycles with the index: items 0, 1, 2 and 3 get 1,
                            // 2, 3 and 1.
                            Util.arrListPrincipal.add(new SearchClassForPrincipalDesk(o.getString("CommunicationUserID"),
                                    o.getString("AttachmentID"), o.getString("Title"), o.getString("Message"),
                                    o.getString("Source"), o.getString("CreatedOn"), o.getString("Attachment"),
                                    i % 3 + 1, o.getString("ClassName")));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                }
                // This also runs after a parse error, showing the items parsed before it.
                showMessages();
            }
        });
    }

    /**
     * Uses only Util.arrListPrincipal, so it works the same for server and cached data.
     */
    protected void showMessages() {
        rows.clear();
        for (SearchClassForPrincipalDesk message : Util.arrListPrincipal) {
            rows.add(new Row(message.getSource(), message.getTitle(), message.getCreatedOn(), null));
        }
        showRows();
    }

    @Override
    protected void open(int position) {
        // CommunicationUserID must parse as an int. The position is valid because rows mirror the
        // list.
        Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get(position).getCommunicationUserID());
        Util.selectedpositionPrincipal = position;
        startActivity(new Intent(this, details()));
        finish();
    }

    /**
     * Subclasses override this to open a different details screen with the same selection.
     */
    protected Class<?> details() {
        return PrincipalDesk_Details.class;
    }
}
