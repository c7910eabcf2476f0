/*
 * Lets a user view and edit the father's and mother's contact number, email, occupation and
 * nationality, pre-filled from static fields on Util and saved back to a server. onCreateView
 * fills the fields and puts one click handler on the shared Util.viewprofile button, which flips
 * between a read-only state and an editing state and counts the flips in i. Entering the editing
 * state may call NationalityCountry. Its response fills the nationality and profession lists, and
 * only then attaches the picker dialogs to their fields. Leaving the editing state checks every
 * field, copies the text back into Util and calls UpdateStudentInfo, which posts those Util values
 * and reports the server's acknowledgement.
 */
package com.soltarex.dpsmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.soltarex.dpsmobile.app.AppController;
import com.soltarex.dpsmobile.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget references are looked up once in onCreateView. They are then read and written by the
 * toggle handler and by the listeners that the DefaultValues response installs, so they must be
 * assigned before any of those callbacks run.
 */
public class FragmentFatherDetails extends Fragment {
    LinearLayout nationalityselect,nationalityselectmother,arrownationality,arrownatinalitymother,arrowprofessionmother,arrowprofession,divisionhint,namehint,mobilehint,emailhint,professionfather,professionmother,linearpro;
    EditText nationalitytxt,nationalitytxtmother,divisionmother,fatherfirstname,fatherlastname,mobile,email,division,motherfirstname,motherlastname,mobilemother,emailmother;
    TextView nodetails, nodetailsmother,fatherinfo,motherinfo;
    /**
     * Edit toggle counter. An even value means the fields are read-only and the next click unlocks
     * them. An odd value means editing is open and the next click validates and saves. It only
     * ever moves up by one, so a click that fails validation leaves it odd and the form stays
     * open. Example: 2, click, 3 (editing), valid save, 4 (read-only again).
     */
    int i = 2 ;
    /**
     * Snapshot of the field text, retaken at the start of every click on the toggle button; only
     * the validation branch reads these values.
     */
    String email1,email1mother,mobile1,mobile1mother,occupation,occupationmother,nationality,nationalitymother;
    /**
     * Shared by both requests. showProgressDialog and hideProgressDialog test isShowing first, so
     * overlapping requests neither show it twice nor dismiss it twice. The first callback to
     * arrive hides it even if the other request is still pending.
     */
    private ProgressDialog pDialog;
    private AlertDialog alt_Dialog;
    /**
     * Nationality names and their IDs, read from the same elements of the "Table" array in the
     * DefaultValues response. The picker dialogs index both lists with the tapped row position.
     */
    ArrayList<String> NationalityArr;
    ArrayList<String> NationalityIDArr;
    /**
     * Occupation IDs and names from the "Profession" array, used by the four profession pickers
     * the same way the nationality lists are.
     */
    ArrayList<String> ProfessionIDArr;
    ArrayList<String> ProfessionNameArr;
    /**
     * Log tag for the Log.d and VolleyLog calls in both request callbacks.
     */
    private String TAG = FragmentFatherDetails.class.getSimpleName();
    /**
     * Tag value under which both requests in this class are handed to AppController.
     */
    private String tag_json_obj = "edit_profile_string";
    /**
     * Holds the ACK string from the last UpdateParentInfo response, cleared before each one is
     * read.
     */
    String res;

    /**
     * Runs each time the view is built. It inflates the layout, pre-fills both parents' fields
     * from Util, applies fonts, prepares the progress and error dialogs, and installs the toggle
     * handler. The nationality and profession pickers are not wired here; they get their listeners
     * only after NationalityCountry's response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_father_details_new, container, false);
        // Reset on every view creation, so a rebuilt view starts read-only even if this fragment
        // instance was left with an odd count while editing.
        i = 2 ;


        fatherfirstname = (EditText) view.findViewById(R.id.name1);
        fatherlastname = (EditText) view.findViewById(R.id.name1last);
        mobile = (EditText) view.findViewById(R.id.mobile);
        email = (EditText) view.findViewById(R.id.email);
        division = (EditText) view.findViewById(R.id.division);
        arrownationality = (LinearLayout) view.findViewById(R.id.imageclick3);
        arrownatinalitymother = (LinearLayout) view.findViewById(R.id.imageclick3mother);
        arrowprofessionmother = (LinearLayout) view.findViewById(R.id.imageclick5);
        arrowprofession = (LinearLayout) view.findViewById(R.id.imageclick4);
        nationalitytxt = (EditText) view.findViewById(R.id.nationalitytxt);
        nodetails = (TextView) view.findViewById(R.id.nodetails);
        nodetailsmother = (TextView) view.findViewById(R.id.nodetailsmother);
        // Header labels use the HindSiliguri-Medium font and input fields use OpenSans-Light_0,
        // each loaded from the app's assets folder by file name. A missing asset would fail here,
        // before any field is filled.
        nodetails.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"HindSiliguri-Medium.ttf"));
        nodetailsmother.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"HindSiliguri-Medium.ttf"));

        // Father's name is copied in only when it is non-null and non-empty. The last-name field
        // is never filled from Util.
        if(Util.uFatherName !=null && Util.uFatherName.isEmpty() ==false && !Util.uFatherName.equalsIgnoreCase(null)){
            fatherfirstname.setText(""+Util.uFatherName);
            Log.v("fname",""+Util.uFatherName);
        }

        // The father's number is copied only when it is a non-empty string.
        if(Util.uFatherContactNo.equalsIgnoreCase("") == false && Util.uFatherContactNo.equalsIgnoreCase(null)==false && Util.uFatherContactNo!=null && Util.uFatherContactNo.isEmpty() == false){
            mobile.setText(""+Util.uFatherContactNo);
            Log.v("fno",""+Util.uFatherContactNo);
        }

        // The father's email additionally skips the literal text "null" in any letter case, so a
        // stored "NULL" leaves the field blank instead of showing the word.
        if(Util.uFatherEmail.equalsIgnoreCase("") == false && Util.uFatherEmail.equalsIgnoreCase("null") == false && Util.uFatherEmail.equalsIgnoreCase(null)==false && Util.uFatherEmail!=null && Util.uFatherEmail.isEmpty() == false){
            email.setText(""+Util.uFatherEmail);
            Log.v("fmail",""+Util.uFatherEmail);
        }

        // Any non-empty occupation is shown as is, including the placeholders "Select occupation"
        // and "0". The toggle handler later tests for those same placeholders to decide whether to
        // fetch the profession list.
        if(Util.uFatherOccupation.equalsIgnoreCase("") == false && Util.uFatherOccupation.equalsIgnoreCase(null)==false && Util.uFatherOccupation!=null && Util.uFatherOccupation.isEmpty() == false){
            division.setText(""+Util.uFatherOccupation);
        }

        // A nationality of "0" is treated as no value and leaves the field blank. Any other
        // non-empty text is shown unchanged.
        if(Util.uFatherNationality.equalsIgnoreCase(null) ==false && Util.uFatherNationality.isEmpty() == false && (Util.uFatherNationality.equalsIgnoreCase("0") ==false)){
            nationalitytxt.setText(""+Util.uFatherNationality);
        }

        fatherfirstname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        fatherlastname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        mobile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        email.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        division.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        nationalitytxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));

        // Tappable containers for the father's nationality and both parents' professions. They
        // stay inert until NationalityCountry's response installs their listeners.
        nationalityselect = (LinearLayout) view.findViewById(R.id.spi_arr3);
        professionfather = (LinearLayout) view.findViewById(R.id.professionlinear);
        professionmother = (LinearLayout) view.findViewById(R.id.professionmotherlinear);

        // Not cancelable, so the back key does not remove it. Only hideProgressDialog does, and
        // that is called first in both the response and the error callback of each request.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        // Error dialog that cannot be closed by touching outside it. Its OK button finishes the
        // host activity and then calls System.exit(0), which ends the whole process.
        alt_Dialog = new AlertDialog.Builder(getActivity()).create();
        alt_Dialog.setCanceledOnTouchOutside(false);
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
                System.exit(0);
            }
        });

        motherfirstname = (EditText) view.findViewById(R.id.name1mother);
        motherlastname = (EditText) view.findViewById(R.id.name1motherlast);
        mobilemother = (EditText) view.findViewById(R.id.mobilemother);
        emailmother = (EditText) view.findViewById(R.id.emailmother);
        divisionmother = (EditText) view.findViewById(R.id.divisionmother);
        nationalitytxtmother = (EditText) view.findViewById(R.id.nationalitytxtmother);
        fatherinfo = (TextView) view.findViewById(R.id.fatherinfotext);
        motherinfo = (TextView) view.findViewById(R.id.motherinfotext);
        nationalitytxtmother.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        fatherinfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"HindSiliguri-Medium.ttf"));
        motherinfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"HindSiliguri-Medium.ttf"));

        // Mother's name follows the same non-null, non-empty rule as the father's; her last-name
        // field is likewise never filled.
        if(Util.uMotherName !=null && Util.uMotherName.isEmpty() ==false && !Util.uMotherName.equalsIgnoreCase(null)){
            motherfirstname.setText(""+Util.uMotherName);
            Log.v("mname",""+Util.uMotherName);
        }

        // The mother's number is skipped when empty or when it holds the literal text "null" in
        // any case.
        if(Util.uMotherContactNo != null && Util.uMotherContactNo.isEmpty() == false && Util.uMotherContactNo.equalsIgnoreCase("null") == false && Util.uMotherContactNo.equalsIgnoreCase(null)==false){
            mobilemother.setText(""+Util.uMotherContactNo);
            Log.v("mno",""+Util.uMotherContactNo);
        }

        // The mother's email uses the same rule: non-null, non-empty and not the text "null".
        if(Util.uMotherEmail != null  && Util.uMotherEmail.isEmpty() == false && Util.uMotherEmail.equalsIgnoreCase("null") == false && Util.uMotherEmail.equalsIgnoreCase(null)==false){
            emailmother.setText(""+Util.uMotherEmail);
            Log.v("mmail",""+Util.uMotherEmail);
        }

        // Mother's occupation is shown as is when non-empty, placeholders included, matching the
        // father's rule.
        if(Util.uMotherOccupation != null && Util.uMotherOccupation.isEmpty() == false && Util.uMotherOccupation.equalsIgnoreCase(null)==false){
            divisionmother.setText(""+Util.uMotherOccupation);
        }

        // Same "0" rule as the father's nationality.
        if(Util.uMotherNationality.equalsIgnoreCase(null) ==false && Util.uMotherNationality.isEmpty() == false && (Util.uMotherNationality.equalsIgnoreCase("0") ==false)){
            nationalitytxtmother.setText(""+Util.uMotherNationality);
        }

        motherfirstname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        motherlastname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        mobilemother.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        emailmother.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        divisionmother.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        nationalitytxtmother.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light_0.ttf"));
        // Mother's nationality container; like nationalityselect, it gets its listener only from
        // NationalityCountry's response.
        nationalityselectmother = (LinearLayout) view.findViewById(R.id.spi_arr3mother);


        // Validation below reports problems with toasts and never calls setError, so these calls
        // are the only error state the fields receive.
        fatherfirstname.setError(null);fatherlastname.setError(null);mobile.setError(null);email.setError(null);nationalitytxt.setError(null);nationalitytxtmother.setError(null);
        division.setError(null);divisionmother.setError(null);motherfirstname.setError(null);motherlastname.setError(null);mobilemother.setError(null);emailmother.setError(null);

        // Util.viewprofile is a static view held outside this fragment. setOnClickListener
        // replaces any listener already on it, so the most recently created view of this fragment
        // owns the button. The handler closes over this instance's fields.
        Util.viewprofile.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Every click first copies the current text of all eight editable fields; only the
                // odd-count branch uses the copies.
                mobile1 = mobile.getText().toString();
                email1 = email.getText().toString();
                occupation = division.getText().toString();
                nationality = nationalitytxt.getText().toString();
                mobile1mother = mobilemother.getText().toString();
                email1mother = emailmother.getText().toString();
                occupationmother = divisionmother.getText().toString();
                nationalitymother = nationalitytxtmother.getText().toString();

                // Even count: unlock the contact, email, occupation and nationality fields of both
                // parents. Name fields are left as the layout sets them. The handler also hides
                // the "no details" labels, switches the button icon to the check mark and makes
                // the count odd.
                if(i%2 == 0){
                    mobile.setEnabled(true);email.setEnabled(true);division.setEnabled(true);nationalitytxt.setEnabled(true);mobilemother.setEnabled(true);emailmother.setEnabled(true);
                    divisionmother.setEnabled(true);nationalitytxtmother.setEnabled(true);
                    nodetailsmother.setVisibility(View.GONE); nodetails.setVisibility(View.GONE);
                    Util.viewprofile.setBackgroundResource(R.drawable.checkbox_marked_circle); i = i+1;
                    // The lists are fetched only when the father's occupation is a placeholder:
                    // "Select occupation", "" or "0", in any case. If both parents match,
                    // NationalityCountry runs twice and the later response rebuilds the lists and
                    // listeners again. If neither matches, no request is made and the pickers keep
                    // whatever listeners an earlier fetch in this view attached, if any.
                    if(Util.uFatherOccupation.equalsIgnoreCase("Select occupation") || Util.uFatherOccupation.equalsIgnoreCase(null) || Util.uFatherOccupation.equalsIgnoreCase("") || Util.uFatherOccupation.equalsIgnoreCase("0")){
                        arrowprofession.setVisibility(View.VISIBLE);
                        NationalityCountry(); //Profession Father Call
                    }
                    // The mother's test uses the same placeholders and reveals her own arrow. The
                    // request it sends is the same one, and its response fills the lists and
                    // pickers for both parents.
                    if(Util.uMotherOccupation.equalsIgnoreCase("Select occupation") || Util.uMotherOccupation.equalsIgnoreCase(null) || Util.uMotherOccupation.equalsIgnoreCase("") || Util.uMotherOccupation.equalsIgnoreCase("0")){
                        arrowprofessionmother.setVisibility(View.VISIBLE);
                        NationalityCountry(); //Profession Mother Call
                    }
                }
                else{
                    // Odd count: the values are checked in a fixed order, mother's email, number,
                    // occupation and nationality, then the father's same four. The first failure
                    // shows one toast and stops. Because i stays odd, the form stays editable for
                    // another try. The toast texts are the same for both parents. Example: a valid
                    // mother block with father email "abc" shows "Please Enter Valid Email Id.". A
                    // nationality equal to "Select Nationality" counts as empty.
                    if(isValidEmail(email1mother.toString().trim()) == false)
                        Toast.makeText(getActivity(),"Please Enter Valid Email Id.", Toast.LENGTH_SHORT).show();
                    else if(isValidPone(mobile1mother.toString().trim()) == false)
                        Toast.makeText(getActivity(),"Please Enter Valid Mobile Number.", Toast.LENGTH_SHORT).show();
                    else if(occupationmother.equals("") || occupationmother.length() == 0 || occupationmother.equals(null))
                        Toast.makeText(getActivity(),"Please Enter Occupation", Toast.LENGTH_SHORT).show();
                    else if(nationalitymother.equals("") || nationalitymother.length() == 0 || nationalitymother.equals(null) || nationalitymother.equals("Select Nationality"))
                        Toast.makeText(getActivity(),"Please Select Nationality", Toast.LENGTH_SHORT).show();
                    else if (isValidEmail(email1.toString().trim()) == false)
                        Toast.makeText(getActivity(),"Please Enter Valid Email Id.", Toast.LENGTH_SHORT).show();
                    else if(isValidPone(mobile1.toString().trim()) == false)
                        Toast.makeText(getActivity(),"Please Enter Valid Mobile Number.", Toast.LENGTH_SHORT).show();
                    else if(occupation.equals("") || occupation.length() == 0 || occupation.equals(null))
                        Toast.makeText(getActivity(),"Please Enter Occupation", Toast.LENGTH_SHORT).show();
                    else if(nationality.equals("") || nationality.length() == 0 || nationality.equals(null) || nationality.equals("Select Nationality"))
                        Toast.makeText(getActivity(),"Please Select Nationality", Toast.LENGTH_SHORT).show();
                    else {
                        // Every check passed. The handler locks the fields, hides the four picker
                        // arrows and makes the count even. It then overwrites the Util values from
                        // the current field text before calling UpdateStudentInfo.
                        Util.viewprofile.setBackgroundResource(R.drawable.pencil_circle);
                        mobile.setEnabled(false);email.setEnabled(false);division.setEnabled(false);nationalitytxt.setEnabled(false);
                        mobilemother.setEnabled(false);emailmother.setEnabled(false);divisionmother.setEnabled(false);nationalitytxtmother.setEnabled(false);
                        arrownationality.setVisibility(View.GONE); arrownatinalitymother.setVisibility(View.GONE); arrowprofession.setVisibility(View.GONE); arrowprofessionmother.setVisibility(View.GONE);
                        i = i + 1;

                        // UpdateStudentInfo's getBody reads these statics, not the fields, so they
                        // must be assigned before the call. They keep the edited text even if the
                        // request later fails.
                        Util.uFatherContactNo = mobile.getText().toString(); Util.uFatherOccupation = division.getText().toString();  Util.uFatherNationality = nationalitytxt.getText().toString();
                        Util.uFatherEmail = email.getText().toString();
                        Util.uMotherOccupation = divisionmother.getText().toString(); Util.uMotherNationality = nationalitytxtmother.getText().toString();
                        Util.uMotherContactNo = mobilemother.getText().toString(); Util.uMotherEmail = emailmother.getText().toString();

                        UpdateStudentInfo();
                    }
                }
            }
            // Compiles the pattern on each call and requires the whole string to match, not just a
            // part of it.
            private boolean isValidEmail(String email) {

                Pattern pattern;
                Matcher matcher;
                String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                pattern = Pattern.compile(EMAIL_PATTERN);
                matcher = pattern.matcher(email);
                return matcher.matches();
            }

            // Whole-string match against the number as trimmed by the caller; inner spaces are
            // allowed only around the optional hyphen after the 91 prefix.
            private boolean isValidPone(String pone) {

                // The number must end in ten digits, the first of them 6, 7, 8 or 9. It may be
                // preceded by 91, optionally after "+" or up to two zeros, optionally followed by
                // a hyphen with spaces around it, or by a single "0". Examples: "9876543210",
                // "+91-9876543210", "0091 - 9876543210" and "09876543210" match; "5876543210"
                // fails on its first digit.
                String MOBILE_PATTERN = "^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$";
                Pattern pattern = Pattern.compile(MOBILE_PATTERN);
                Matcher matcher = pattern.matcher(pone);
                return matcher.matches();
            }
        });

        // The returned view holds every field and container referenced above; later callbacks
        // reach them through the fields, not through this view.
        return view;
    }

    /**
     * Safe to call again while a request is already pending; the dialog is only shown once.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Only dismisses when visible, so a second callback after the first has hidden it does
     * nothing.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Posts a JSON command to the DefaultValues endpoint. From the response it fills the
     * nationality and profession lists and attaches picker dialogs to eight views: two nationality
     * views and two profession views per parent. Each call replaces earlier lists and listeners.
     * Listeners are added in response order, so a parsing failure part way keeps those already
     * attached.
     */
    private void NationalityCountry() {
        // Shown before the request is queued; the response and error callbacks are the only places
        // that hide it.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Const.APPLICATION_HOST_URL+"/StudentInfo/DefaultValues", new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    // The body arrives as a quoted string with escaped quotes inside. Removing the
                    // first and last characters drops the outer quotes. Example:
                    // "{\"Table\":[...]}" with its quotes becomes {\"Table\":[...]}.
                    String responsetoclean = response.substring(1, response.length() - 1);
                    // An error text is compared once the quotes are gone. On a match only a toast
                    // is shown, and the lists and listeners from any earlier call stay as they
                    // were.
                    if(responsetoclean.toString().equalsIgnoreCase("Invalid School Code") == true)
                       Toast.makeText(getActivity(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    else {
                        // The Java literal "\\\\" is the regex for one backslash, so every
                        // backslash is removed. This turns {\"Table\":[...]} into {"Table":[...]},
                        // including any backslash that was part of a value.
                        String cleanapilists = responsetoclean.toString().replaceAll("\\\\", "");
                        Log.v("ResponseNationality", cleanapilists);
                        // getJSONArray throws if "Table" is missing, which jumps to the outer
                        // catch before any listener is attached.
                        JSONObject postjson1 = new JSONObject(cleanapilists.toString());
                        JSONArray ArrayName = postjson1.getJSONArray("Table");
                        int ArrayLength = ArrayName.length();
                        // Fresh lists on every response. The dialogs read these fields when they
                        // are opened, so a dialog opened after a later response shows that
                        // response's lists.
                        NationalityIDArr = new ArrayList<String>();
                        NationalityArr = new ArrayList<String>();
                        // A bad element is printed and skipped, and the loop continues with the
                        // next one.
                        for (int i1 = 0; i1 < ArrayLength; i1++) {
                            try {
                                JSONObject object = ArrayName.getJSONObject(i1);
                                NationalityIDArr.add(object.getString("NationalityID"));
                                NationalityArr.add(object.getString("Nationality"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Each tap builds a new dialog from the spinner_dailog layout. It is not
                        // cancelable, so back and outside taps are ignored; only the cancel icon
                        // or a pick closes it.
                        nationalityselect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                // The adapter gets both names and IDs; the tapped row position is
                                // used to index the same two lists below.
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),NationalityArr,NationalityIDArr));

                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Nationality");
                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // The picked name goes to three places. uFatherNationality
                                        // feeds the pre-fill. The field's text is what the save
                                        // sends. The ID is kept alongside.
                                        Util.selectednationalitynamefather = "";
                                        Util.uNationalityNamefather = NationalityArr.get(holder);
                                        Util.uNationalityIDfather = NationalityIDArr.get(holder);
                                        Util.selectednationalitynamefather = NationalityArr.get(holder);
                                        Util.uFatherNationality = Util.selectednationalitynamefather;

                                        // Without this setText the save would send the old field
                                        // text, because the click handler copies the Util
                                        // nationality from nationalitytxt, not from the picked
                                        // values.
                                        nationalitytxt.setText(Util.selectednationalitynamefather);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });


                        // Same dialog and same writes as the container above, so a tap on either
                        // the container or the text field itself picks the father's nationality.
                        nationalitytxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),NationalityArr,NationalityIDArr));

                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Nationality");
                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // Same four Util writes as the container's picker: the
                                        // name goes to three statics and the ID to one.
                                        Util.selectednationalitynamefather = "";
                                        Util.uNationalityNamefather = NationalityArr.get(holder);
                                        Util.uNationalityIDfather = NationalityIDArr.get(holder);
                                        Util.selectednationalitynamefather = NationalityArr.get(holder);
                                        Util.uFatherNationality = Util.selectednationalitynamefather;

                                        nationalitytxt.setText(Util.selectednationalitynamefather);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        // Mother's counterpart of the father's nationality picker. It reads the
                        // same shared lists but writes the mother's statics and
                        // nationalitytxtmother.
                        nationalityselectmother.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),NationalityArr,NationalityIDArr));

                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Nationality");
                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // The name lands in uMotherNationality, which drives
                                        // pre-fill, while the ID goes to uNationalityIDmother.
                                        Util.selectednationalitynamemother = "";
                                        Util.uNationalityNamemother = NationalityArr.get(holder);
                                        Util.uNationalityIDmother = NationalityIDArr.get(holder);
                                        Util.selectednationalitynamemother = NationalityArr.get(holder);
                                        Util.uMotherNationality = Util.selectednationalitynamemother;
                                        // The save copies the mother's nationality from this
                                        // field, so this setText is what reaches the server.
                                        nationalitytxtmother.setText(Util.selectednationalitynamemother);
                                        dialog.dismiss();
                                    }
                                });

                            }
                        });

                        // The mother's text field opens the same picker as her container, with
                        // identical writes.
                        nationalitytxtmother.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),NationalityArr,NationalityIDArr));
                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Nationality");
                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // Same writes as the mother's container picker above.
                                        Util.selectednationalitynamemother = "";
                                        Util.uNationalityNamemother = NationalityArr.get(holder);
                                        Util.uNationalityIDmother = NationalityIDArr.get(holder);
                                        Util.selectednationalitynamemother = NationalityArr.get(holder);
                                        Util.uMotherNationality = Util.selectednationalitynamemother;
                                        nationalitytxtmother.setText(Util.selectednationalitynamemother);
                                        dialog.dismiss();
                                    }
                                });

                            }
                        });

                        // The next two getJSONArray calls throw if "Table1" or "Profession" is
                        // absent. That jumps to the outer catch after the four nationality
                        // listeners are already attached, leaving the profession pickers without
                        // listeners.
                        JSONArray Array1 = postjson1.getJSONArray("Table1");
                        final int CountryLength = Array1.length();
                        final ArrayList<String> CountryIDArr = new ArrayList<String>();
                        final ArrayList<String> CountryNameArr = new ArrayList<String>();
                        // Country rows are read the same way as nationalities; a failing element
                        // is printed and skipped.
                        for (int i2 = 0; i2 < CountryLength; i2++) {
                            try {
                                JSONObject object = Array1.getJSONObject(i2);
                                CountryIDArr.add(object.getString("CountryID"));
                                CountryNameArr.add(object.getString("CountryName"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Occupations come from "Profession", keyed by OccupationID and
                        // OccupationName.
                        JSONArray Array2 = postjson1.getJSONArray("Profession");
                        int ProfessionLength = Array2.length();
                        // Replaced on each response; the profession dialogs read these fields when
                        // opened.
                        ProfessionIDArr = new ArrayList<String>();
                        ProfessionNameArr = new ArrayList<String>();
                        for (int i2 = 0; i2 < ProfessionLength; i2++) {
                            try {
                                JSONObject object = Array2.getJSONObject(i2);
                                ProfessionIDArr.add(object.getString("OccupationID"));
                                ProfessionNameArr.add(object.getString("OccupationName"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Opens the profession list for the father, with the same non-cancelable
                        // dialog rules as the nationality pickers.
                        professionfather.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),ProfessionNameArr,ProfessionIDArr));
                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Profession");

                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // uFatherOccupation is set on the pick itself, before any
                                        // save. After a pick, the toggle's placeholder test no
                                        // longer matches, so the next edit skips the fetch even if
                                        // this form was never saved.
                                        Util.selectedprofessionnamefather = "";
                                        Util.uProfessionNamefather = ProfessionNameArr.get(holder);
                                        Util.uFatherOccupation = Util.uProfessionNamefather;
                                        Util.uProfessionIDfather = ProfessionIDArr.get(holder);
                                        Util.selectedprofessionnamefather = ProfessionNameArr.get(holder);

                                        // The save copies the father's occupation from division,
                                        // so this text is what the server receives.
                                        division.setText(Util.selectedprofessionnamefather);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        // Tapping the father's occupation field opens the same profession picker
                        // as its container.
                        division.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),ProfessionNameArr,ProfessionIDArr));
                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Profession");

                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // Identical writes to the container picker: name,
                                        // occupation, ID and selected name for the father.
                                        Util.selectedprofessionnamefather = "";
                                        Util.uProfessionNamefather = ProfessionNameArr.get(holder);
                                        Util.uFatherOccupation = Util.uProfessionNamefather;
                                        Util.uProfessionIDfather = ProfessionIDArr.get(holder);
                                        Util.selectedprofessionnamefather = ProfessionNameArr.get(holder);

                                        division.setText(Util.selectedprofessionnamefather);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        // Profession picker for the mother, over the same shared profession lists.
                        professionmother.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),ProfessionNameArr,ProfessionIDArr));
                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Profession");

                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // uMotherOccupation changes on the pick, so the mother's
                                        // placeholder test in the toggle handler stops matching
                                        // from then on.
                                        Util.selectedprofessionnamemother = "";
                                        Util.uProfessionNamemother = ProfessionNameArr.get(holder);
                                        Util.uMotherOccupation = Util.uProfessionNamemother;
                                        Util.uProfessionIDmother = ProfessionIDArr.get(holder);
                                        Util.selectedprofessionnamemother = ProfessionNameArr.get(holder);

                                        // The save copies the mother's occupation from
                                        // divisionmother, so this text is what gets sent.
                                        divisionmother.setText(Util.selectedprofessionnamemother);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        // The mother's occupation field opens the same picker as her container.
                        divisionmother.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);

                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView listsenddigital = (ListView) dialog.findViewById(R.id.listsenddigital);
                                listsenddigital.setAdapter(new MyBaseAdpterforContry(getActivity(),ProfessionNameArr,ProfessionIDArr));
                                TextView title = (TextView) dialog.findViewById(R.id.titledialog);
                                title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Questrial-Regular.ttf"));
                                title.setText("Select Profession");

                                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int holder, long id) {
                                        // Same writes as the mother's container picker.
                                        Util.selectedprofessionnamemother = "";
                                        Util.uProfessionNamemother = ProfessionNameArr.get(holder);
                                        Util.uMotherOccupation = Util.uProfessionNamemother;
                                        Util.uProfessionIDmother = ProfessionIDArr.get(holder);
                                        Util.selectedprofessionnamemother = ProfessionNameArr.get(holder);

                                        divisionmother.setText(Util.selectedprofessionnamemother);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getActivity(), "Details are not available..!!", Toast.LENGTH_LONG).show();
                    // Reached when the cleaned text is not a JSON object or a required array is
                    // missing. Listeners attached before the failing step stay in place.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here rather than in the JSON catch, and the
                // progress dialog is hidden first.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                // The message comes from Util.ErrorResonseMsg. The dialog cannot be dismissed
                // without choosing one of its two buttons.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage(Util.ErrorResonseMsg);
                alertDialogBuilder.setTitle("Error Message");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Retry starts SplashScreen without finishing the current
                                // activity.
                                Intent refresh = new Intent(getActivity(), SplashScreen.class);
                                startActivity(refresh);
                            }
                        });
                alertDialogBuilder.setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Close ends the whole process, not just this screen.
                                System.exit(0);
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }) {
            // Overriding getBody makes Volley send this raw JSON instead of form-encoded
            // parameters. The body is {"SchoolID": Util.SchoolID, "Command":
            // "NATIONALITYANDCOUNTRY"}.
            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SchoolID", Util.SchoolID);
                params.put("Command", "NATIONALITYANDCOUNTRY");
                Log.v("RequestNationality",String.valueOf(params));
                // getBytes without a charset uses the platform default, which on Android is UTF-8
                // and matches the declared content type.
                return new JSONObject(params).toString().getBytes();
            }
            // Tells the server to read the body as UTF-8 JSON.
            @Override
            public String getBodyContentType(){
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Posts both parents' edited values to the UpdateParentInfo endpoint. It shows a success toast
     * only when the acknowledgement matches, and stays silent on any other acknowledgement.
     */
    private void UpdateStudentInfo() {
        // Shown until the response or error callback hides it; the fields are already locked by
        // the caller at this point.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Const.APPLICATION_HOST_URL+"/StudentInfo/UpdateParentInfo", new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    // Same quote stripping as the DefaultValues response. Example:
                    // "[{\"ACK\":\"UPDATEDSUCESSFULL\"}]" with outer quotes becomes
                    // [{"ACK":"UPDATEDSUCESSFULL"}] after the backslash removal below.
                    String responsetoclean = response.substring(1, response.length() - 1);
                    if(responsetoclean.toString().equalsIgnoreCase("Invalid School Code") == true)
                        Toast.makeText(getActivity(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    else {
                        String cleanapilists = responsetoclean.toString().replaceAll("\\\\", "");
                        Log.v("Response student update", cleanapilists);
                        // This endpoint's body is parsed as a JSON array, unlike the JSON object
                        // that DefaultValues returns.
                        JSONArray postjson1 = new JSONArray(cleanapilists.toString());
                        int ArrayLength = postjson1.length();

                        // Every element is read, and each ACK overwrites res, so the last element
                        // with an ACK decides the outcome; with none, res stays null.
                        res = null;
                        for (int i1 = 0; i1 < ArrayLength; i1++) {
                            try {
                                JSONObject object = postjson1.getJSONObject(i1);
                                res = object.getString("ACK");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // The constant is on the left, so a null res makes the test false instead
                        // of throwing. The comparison ignores case, and any other acknowledgement
                        // leads to no message.
                        if("UPDATEDSUCESSFULL".equalsIgnoreCase(res))
                            Toast.makeText(getActivity(),"Parent Profile Updated Successfully", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getActivity(), " Please try again ", Toast.LENGTH_LONG).show();
                    // Reached when the cleaned text is not a JSON array. The Util values already
                    // hold the edited text.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same handling as the DefaultValues error path. The Util fields keep the edited
                // values even though nothing reached the server.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage(Util.ErrorResonseMsg);
                alertDialogBuilder.setTitle("Error Message");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Retry restarts from SplashScreen rather than resending this
                                // request.
                                Intent refresh = new Intent(getActivity(), SplashScreen.class);
                                startActivity(refresh);
                            }
                        });
                alertDialogBuilder.setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Close ends the process after cancelling the dialog.
                                System.exit(0);
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }) {
            // The body is built from the Util statics at send time, so assignments made by the
            // toggle handler before the call are what gets posted. It holds ten string values:
            // both parents' email, occupation, contact number and nationality, plus StudentID and
            // UserID.
            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("StudentID", Util.STID);
                params.put("FatherEmail",Util.uFatherEmail);
                params.put("FatherOccupation",Util.uFatherOccupation);
                params.put("FatherContactNo",Util.uFatherContactNo);
                // Nationality is sent as shown in the field at save, whether picked or typed.
                params.put("FatherNationality",Util.uFatherNationality);
                params.put("MotherEmail", Util.uMotherEmail);
                params.put("MotherOccupation", Util.uMotherOccupation);
                params.put("MotherContactNo", Util.uMotherContactNo);
                params.put("MotherNationality", Util.uMotherNationality);
                params.put("UserID", Util.UserID);
                Log.v("requestpar",String.valueOf(params));
                // Same default-charset encoding as the DefaultValues body, matching the UTF-8
                // content type.
                return new JSONObject(params).toString().getBytes();
            }

            // Declares the body as UTF-8 JSON, as for the DefaultValues request.
            @Override
            public String getBodyContentType(){
                return "application/json; charset=utf-8";
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

}
