/*
 * Signs in through two chained posts. First the school code goes to the default host, whose answer
 * gives the school's API link, logo and name. Then the user name, password and school code go to
 * that school's host. On success the account details and credentials are stored in default shared
 * preferences with firstTime set to no, so later launches skip the form. Refusals and unparseable
 * answers show a toast and stay on the form; network errors go to JsonPost's dialog.
 */
package com.soltarex.dpsmobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.soltarex.dpsmobile.utils.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: signs in with school code, user name and password and saves what SplashScreen
 * reads. Once signed in ("firstTime" is "no"), it goes straight on to SplashScreen.
 */
public class LoginScreen extends AppCompatActivity {
    private EditText edtSchoolCode, edtUserName, edtPassword;
    /**
     * Held from the school-code answer until login succeeds, then written to preferences.
     */
    private String apiLink, schoolLogo, schoolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as null and shows the form; only the exact value "no" skips it.
        if ("no".equals(preferences.getString("firstTime", null))) {
            // Only the school code is restored into Util before leaving this screen.
            Util.mSchoolCode = preferences.getString("SchoolCode", "");
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        edtSchoolCode = findViewById(R.id.edtSchoolCode);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The school code and user name are checked after trimming, but the password is
                // checked as typed, so a password made only of spaces passes.
                if (edtSchoolCode.getText().toString().trim().isEmpty()
                        || edtUserName.getText().toString().trim().isEmpty()
                        || edtPassword.getText().toString().isEmpty()) {
                    Toast.makeText(LoginScreen.this, "Please enter School Code, User Name and Password", Toast.LENGTH_SHORT).show();
                } else {
                    validateSchool();
                }
            }
        });
    }

    private void validateSchool() {
        Map<String, String> params = new HashMap<>();
        params.put("SchoolCode", edtSchoolCode.getText().toString().trim());
        JsonPost.send(this, Const.APPLICATION_HOST_URL_DEFAULT + Const.URL_SCHOOLCODE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = JsonPost.unwrap(response);
                // The rejection text is compared case-insensitively before any JSON parsing, since
                // it is not an array.
                if (result.equalsIgnoreCase("Invalid School Code")) {
                    Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Only the first school object is read. A missing field ends in the toast, and
                    // login() is not called.
                    JSONObject school = new JSONArray(result).getJSONObject(0);
                    apiLink = school.getString("ApiLink");
                    schoolLogo = school.getString("SchoolLogo");
                    schoolName = school.getString("SchoolName");
                    // login() and the later screens build their URLs from this host, so it must be
                    // set before login() runs.
                    Const.APPLICATION_HOST_URL = apiLink;
                    login();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", edtUserName.getText().toString().trim());
        // The password is sent, and later stored, exactly as typed, matching the untrimmed check
        // above.
        params.put("Password", edtPassword.getText().toString());
        params.put("SchoolCode", edtSchoolCode.getText().toString().trim());
        JsonPost.send(this, Const.APPLICATION_HOST_URL + Const.URL_LOGIN, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The answer must be an array whose first object carries ACK. Any value other
                    // than SUCCESS is shown as the toast text.
                    JSONObject user = new JSONArray(JsonPost.unwrap(response)).getJSONObject(0);
                    String ack = user.getString("ACK");
                    if (!ack.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(getApplicationContext(), ack, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Util.mSchoolCode = edtSchoolCode.getText().toString().trim();
                    // commit() writes synchronously, so the values are on disk before SplashScreen
                    // starts.
                    PreferenceManager.getDefaultSharedPreferences(LoginScreen.this).edit()
                            .putString("userId", user.getString("UserID"))
                            .putString("usertype", user.getString("UserTypeConst"))
                            .putString("username", edtUserName.getText().toString().trim())
                            .putString("password", edtPassword.getText().toString())
                            .putString("ApiLink", apiLink)
                            .putString("SchoolLogo", schoolLogo)
                            .putString("SchoolName", schoolName)
                            .putString("SchoolCode", Util.mSchoolCode)
                            .putString("firstTime", "no")
                            .commit();
                    startActivity(new Intent(LoginScreen.this, SplashScreen.class));
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
