/*
 * Fetches the current student's parent record by posting StudentID (Util.STID) to the profile
 * endpoint. It copies the father and mother fields into Util statics, then swaps
 * FragmentFatherDetails into the profile frame. The request goes through JsonPost, so a network
 * failure shows its retry dialog. A malformed or incomplete answer shows a toast and leaves the
 * frame empty.
 */
package com.soltarex.dpsmobile;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.soltarex.dpsmobile.utils.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent details: loads the current student's parents from the server into Util, then shows
 * FragmentFatherDetails, whose edit/save button is this screen's Util.viewprofile.
 */
public class EditProfile extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContent(R.layout.edit_profile);
        // The button is stored in Util before the request starts, so it is set by the time the
        // fragment is shown.
        Util.viewprofile = findViewById(R.id.btnEditProfile);
        Map<String, String> params = new HashMap<>();
        params.put("StudentID", Util.STID);
        JsonPost.send(this, Const.APPLICATION_HOST_URL + Const.URL_ProfileUser, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first object of the returned array is read. Any missing field
                    // throws JSONException, which skips the rest of the block, including the
                    // fragment.
                    JSONObject parents = new JSONArray(JsonPost.unwrap(response)).getJSONObject(0);
                    Util.uFatherName = parents.getString("FatherName");
                    Util.uFatherEmail = parents.getString("FatherEmail");
                    Util.uFatherOccupation = parents.getString("FatherOccupation");
                    Util.uFatherContactNo = parents.getString("FatherContactNo");
                    // The nationality also seeds the selected father nationality, so the picker
                    // value and the stored value start out equal.
                    Util.uFatherNationality = Util.selectednationalitynamefather = parents.getString("FatherNationality");
                    Util.uMotherName = parents.getString("MotherName");
                    Util.uMotherEmail = parents.getString("MotherEmail");
                    Util.uMotherOccupation = parents.getString("MotherOccupation");
                    Util.uMotherContactNo = parents.getString("MotherContactNo");
                    Util.uMotherNationality = Util.selectednationalitynamemother = parents.getString("MotherNationality");
                    // The fragment is swapped in only after every parent field has been set in
                    // Util.
                    getFragmentManager().beginTransaction().replace(R.id.profileFrame, new FragmentFatherDetails()).commit();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Details are not available..!!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
