/*
 * Posts the GetHomeworkList command with the account id to the homework endpoint. Each returned
 * object becomes a SearchClassForHomeWork kept in Util.arrListHomeWork and is mirrored as a list
 * row, so row positions equal list indexes. Subclasses change only the key the id is sent under,
 * through accountKey().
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
 * The homework sent to the current student, from /Homework/Homework, into Util.arrListHomeWork;
 * a row opens HomeWork_Details on it.
 */
public class HomeworkStudent extends ListScreen {

    /** The key under which the current account's id is sent. */
    protected String accountKey() {
        return "StudentID";
    }

    @Override
    protected void load() {
        Map<String, String> params = new HashMap<>();
        params.put("Command", "GetHomeworkList");
        // The value is always Util.STID; only its key differs between subclasses.
        params.put(accountKey(), Util.STID);
        JsonPost.send(this, Const.APPLICATION_HOST_URL + Const.URL_Homework, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both lists are cleared before parsing, so a reload does not duplicate entries
                // and positions in the two lists stay aligned.
                Util.arrListHomeWork.clear();
                rows.clear();
                String result = JsonPost.unwrap(response);
                try {
                    // The server's no-records text is matched case-insensitively. It leaves both
                    // lists empty, so the empty view shows.
                    if (!result.equalsIgnoreCase("NO RECORD FOUND")) {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            // A missing field throws JSONException and stops the loop. Items
                            // already parsed stay in both lists, and they are shown after the
                            // toast.
                            SearchClassForHomeWork homework = new SearchClassForHomeWork(o.getString("ID"),
                                    o.getString("Title"), o.getString("SubjectName"), o.getString("Message"),
                                    o.getString("CreatedOn"), o.getString("Attachment"), o.getString("AttachmentID"));
                            Util.arrListHomeWork.add(homework);
                            rows.add(new Row(homework.getSubjectName(), homework.getTitle(), homework.getCreatedOn(), null));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                }
                showRows();
            }
        });
    }

    @Override
    protected void open(int position) {
        // The position indexes arrListHomeWork directly because rows mirror it. The ID must be a
        // decimal integer string, or parseInt throws.
        Util.selectedDigitalDiaryID = Integer.parseInt(Util.arrListHomeWork.get(position).getID());
        Util.selectedpositionDigitalDiary = position;
        startActivity(new Intent(this, HomeWork_Details.class));
        // finish removes this list from the back stack, so the details screen does not return to
        // it.
        finish();
    }
}
