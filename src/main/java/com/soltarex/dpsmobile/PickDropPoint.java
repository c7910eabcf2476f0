/*
 * Shows a student's stored pickup and drop points on a map and lets the user set a missing or new
 * one. onCreate adds the screen to the navigation frame, asks for the map and, when a connection
 * exists, posts a GetPickDropPoints request. The reply fills shared fields (Flag, names,
 * coordinates, zoom) that decide which markers, labels and prompts appear. Setting a point is a
 * chain: a map tap stores setLatitude and setlongitude, pointNameDialog takes a name into
 * setPointName, and ChangePickDropPoint posts InsertRoutePoints from those fields. A reply to that
 * save restarts the activity, which loads the points again.
 */
package com.soltarex.dpsmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.anuja.chkinternet.CheckInternet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.soltarex.dpsmobile.app.AppController;
import com.soltarex.dpsmobile.utils.Const;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map callback: getMapAsync in onCreate leads to onMapReady, which sets mMap. The
 * screen is hosted in the frame of the NavigationActivity layout.
 */
public class PickDropPoint extends NavigationActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs. Every marker, camera and click-listener call goes through it.
     */
    private GoogleMap mMap;
    /**
     * Built once in onCreate and reused for every marker, so pickup and drop markers keep their
     * two distinct images.
     */
    private BitmapDescriptor pickLocationIcon, dropLocationIcon;
    private FloatingActionButton fabEdit;
    FrameLayout frameLayout1;
    LinearLayout laypickdropname;
    private String[] options;
    TextView droppointname;
    TextView pickpointname;
    TextView notuse;
    /**
     * Values copied from the reply row last read; Flag decides which points may be edited. Flag
     * stays null until a reply has been parsed.
     */
    private String StudentPickDropID, StudentID, PickPointName, DropPointName, CreatedOn, Flag, Message, MapZoomLevel;
    /**
     * The point waiting to be saved. Map taps write the coordinates as text and the Set button
     * writes the name and "PICK" or "DROP". ChangePickDropPoint reads all four when it builds its
     * body.
     */
    private String setPointName, setRouteCycleName, setLatitude, setlongitude;
    /**
     * Start at 0.0 and keep the last parsed values, since a reply that fails before a coordinate
     * leaves the old value in place.
     */
    private Double PickLatitude = 0.0, PickLongitude = 0.0, DropLatitude = 0.0, DropLongitude = 0.0;
    private ProgressDialog pDialog;
    /**
     * Tag given to every request this screen adds to the shared queue.
     */
    private String tag_json_obj = "jobj_req";
    private String TAG = PickDropPoint.class.getSimpleName();
    private boolean connectivityState;
    private CheckInternet checkInternet;
    private ConnectivityManager connectivityManager;
    /**
     * Built once in onCreate. checkInternetConnection sets its message again before each show.
     */
    private android.app.AlertDialog alt_Dialog;
    int StudentId;
    String vehicleno, code, ack;
    /**
     * The markers drawn now. The reply handler and the edit-button taps remove the old one before
     * adding another.
     */
    Marker pickupMarker, dropMarker;
    /**
     * Raised in each onResume and carried across recreation through the saved state bundle.
     */
    int counter;
    /**
     * The name prompt open now. pointNameDialog closes it before opening a new one, and a save
     * reply closes it before the restart.
     */
    Dialog dialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here and dismissed in onDestroy through hideProgressDialog, so its window
        // does not outlive the activity.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // This screen's views are inflated into the frame of the layout already set, and the
        // lookups below run after the addView so they can find them.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_pickdroppoint, null, false);
        frameLayout.addView(view);
        notuse = (TextView) findViewById(R.id.notuse);
        frameLayout1 = (FrameLayout) findViewById(R.id.frameLayut1);
        laypickdropname = (LinearLayout) findViewById(R.id.laypickdropname);
        pickpointname = (TextView) findViewById(R.id.pickpoint);
        droppointname = (TextView) findViewById(R.id.droppoint);
        fabEdit = (FloatingActionButton) findViewById(R.id.fabEdit);
        pickLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.picklocationicon);
        dropLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.droplocationicon);
        // The map is delivered later through onMapReady, so a reply handled before then finds mMap
        // still null.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        supportMapFragment.getMapAsync(this);
        showactionbar();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);
        connectivityState = checkInternet.isConnected(connectivityManager);
        // A single error dialog with one OK button that only dismisses it, shared by both
        // connection checks.
        alt_Dialog = new android.app.AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The edit button opens a chooser whose entries follow Flag from the last reply. For
        // example, "PICK/DROP" shows both, "PICK" shows only pickup and "NOSCH_TRP/DROP" shows
        // only drop. Any other Flag leaves both entries as the layout defines them.
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PickDropPoint.this);
                View layout = getLayoutInflater().inflate(R.layout.select_point_dialog, null);
                builder.setView(layout);
                final AlertDialog alert = builder.create();
                alert.show();
                final TextView pickup = (TextView) layout.findViewById(R.id.txtPickup);
                final TextView drop = (TextView) layout.findViewById(R.id.txtDrop);
                if (Flag.equalsIgnoreCase("PICK") || Flag.equalsIgnoreCase("PICK/NOSCH_TRD")) {
                    pickup.setVisibility(View.VISIBLE);
                    drop.setVisibility(View.GONE);
                } else if (Flag.equalsIgnoreCase("DROP") || Flag.equalsIgnoreCase("NOSCH_TRP/DROP")) {
                    drop.setVisibility(View.VISIBLE);
                    pickup.setVisibility(View.GONE);
                } else if (Flag.equalsIgnoreCase("PICK/DROP")) {
                    pickup.setVisibility(View.VISIBLE);
                    drop.setVisibility(View.VISIBLE);
                }
                pickup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(PickDropPoint.this, "Please select Pickup point on map.", Toast.LENGTH_LONG).show();
                        if (alert.isShowing()) {
                            alert.dismiss();
                        }
                        // Each choice replaces the map's single click listener, so the choice
                        // tapped last decides which marker later taps move. The listener stays set
                        // after the name dialog opens, so every further tap places a new point and
                        // opens a new name dialog in place of the last one.
                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                // Removing the old pickup marker first keeps one pickup marker on
                                // the map while the user taps again and again.
                                if (pickupMarker != null) {
                                    pickupMarker.remove();
                                }
                                pickupMarker = mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(latLng.latitude, latLng.longitude))
                                        .icon(pickLocationIcon));
                                // Stored as text because the request body is built from a map of
                                // strings. String.valueOf(double) gives a plain decimal such as
                                // "26.5".
                                setLatitude = String.valueOf(latLng.latitude);
                                setlongitude = String.valueOf(latLng.longitude);
                                pointNameDialog("PICK");
                            }
                        });
                    }
                });
                drop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(PickDropPoint.this, "Please select Drop point on map.", Toast.LENGTH_LONG).show();
                        if (alert.isShowing()) {
                            alert.dismiss();
                        }
                        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                // Same single-marker rule as the pickup path, for the drop marker.
                                if (dropMarker != null) {
                                    dropMarker.remove();
                                }
                                dropMarker = mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(latLng.latitude, latLng.longitude))
                                        .icon(dropLocationIcon));
                                // These shared fields are overwritten by whichever tap came last,
                                // pickup or drop. The save sends that tap's coordinates with the
                                // route name of the dialog whose Set is pressed.
                                setLatitude = String.valueOf(latLng.latitude);
                                setlongitude = String.valueOf(latLng.longitude);
                                pointNameDialog("DROP");
                            }
                        });
                    }
                });
            }
        });
        // Connectivity is read again just before deciding whether to load.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);
        connectivityState = checkInternet.isConnected(connectivityManager);
        // The first load is sent only when connected. Otherwise the error dialog shows and the map
        // frame and edit button stay as the layout left them.
        if (connectivityState) {
            SelectPickAndDropPoint();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }

    /**
     * Asks for a name for the tapped point, closing the one asked before. routecyclename is "PICK"
     * or "DROP" and is sent as RouteCycleName. Set does not close this dialog; a successful reply
     * closes it before the activity restarts.
     */
    private void pointNameDialog(final String routecyclename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PickDropPoint.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_pick_drop_name, null);
        builder.setView(view);
        final EditText edt = (EditText) view.findViewById(R.id.edtPickDropName);
        TextView dialogTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
        Button btnSet = (Button) view.findViewById(R.id.btnSet);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        builder.setCancelable(false);
        // Closing the earlier prompt first means repeated taps never leave more than one name
        // prompt from this method open.
        if (PickDropPoint.this.dialog != null) {
            PickDropPoint.this.dialog.dismiss();
        }
        final AlertDialog dialog = builder.create();
        // Kept in the field so the save reply in ChangePickDropPoint can close this prompt.
        PickDropPoint.this.dialog = dialog;
        dialog.show();
        if (routecyclename.equalsIgnoreCase("PICK")) {
            dialogTitle.setText("Enter Pickup point name");
        } else if (routecyclename.equalsIgnoreCase("DROP")) {
            dialogTitle.setText("Enter Drop point name");
        }
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set is enabled only while the text is not empty, so the name has at least one
                // character. A name of spaces alone still passes.
                setPointName = edt.getText().toString();
                setRouteCycleName = routecyclename;
                // Sends the name with the coordinates of the most recent tap stored in setLatitude
                // and setlongitude.
                ChangePickDropPoint();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the prompt. The marker placed by the tap stays, and
                // setLatitude and setlongitude keep the tap's values.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        //region the code to disable the set button when edittext is blank
        btnSet.setEnabled(false);
        edt.addTextChangedListener(new TextWatcher() {

            // TextUtils.isEmpty is true for null or for zero length, so typing then deleting every
            // character disables Set again.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    btnSet.setEnabled(false);
                } else {
                    btnSet.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        //endregion
    }

    /**
     * Builds the same name prompt as pointNameDialog but does not store it in the dialog field. It
     * neither closes an earlier prompt nor is closed by a save reply, so it stays open until
     * Cancel or the activity goes.
     */
    private void slectPointDialog(final String routecyclename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PickDropPoint.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_pick_drop_name, null);
        builder.setView(view);
        final EditText edt = (EditText) view.findViewById(R.id.edtPickDropName);
        TextView dialogTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
        Button btnSet = (Button) view.findViewById(R.id.btnSet);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (routecyclename.equalsIgnoreCase("PICK")) {
            dialogTitle.setText("Enter Pickup Point name");
        } else if (routecyclename.equalsIgnoreCase("DROP")) {
            dialogTitle.setText("Enter Drop Point name");
        }
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPointName = edt.getText().toString();
                setRouteCycleName = routecyclename;
                ChangePickDropPoint();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        //region the code to disable the set button when edittext is blank
        btnSet.setEnabled(false);
        edt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    btnSet.setEnabled(false);
                } else {
                    btnSet.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        //endregion
    }

    /**
     * Sets the toolbar title text and loads its font from the assets folder on each call. The call
     * throws if the font file is missing.
     */
    private void showactionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Pick & Drop Point");
        Typeface font = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        title.setTypeface(font);
    }


    /**
     * Posts a JSON body with StudentID, MobileIMEI and Command GetPickDropPoints. The reply is
     * read as an object whose "Table1" array holds the student's point rows, and those rows drive
     * the whole screen state.
     */
    private void SelectPickAndDropPoint() {
        StringRequest myrequest = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Transportation/SelectPickAndDropPoint", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                // The map frame and edit button are shown before parsing, so they stay visible
                // even when the reply cannot be read.
                notuse.setVisibility(View.GONE);
                frameLayout1.setVisibility(View.VISIBLE);
                fabEdit.setVisibility(View.VISIBLE);
                String obj = response.toString();
                Log.v("Response", obj);
                try {
                    JSONObject jsonObject1 = new JSONObject(obj.toString());
                    JSONArray jArray = jsonObject1.getJSONArray("Table1");
                    Log.v("Size of Json Array", "" + jArray.length());
                    Log.e("servicecall", "clicked");
                    try {
                        // Each row overwrites the same fields, so with several rows only the last
                        // one counts. With an empty array the fields keep their earlier values.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObjStudent = jArray.getJSONObject(i);
                            // getString never returns null; it throws when a key is absent and
                            // returns the text "null" for a JSON null. An empty name is a point
                            // not stored yet, kept as null, as it is when no row was read at all.
                            StudentPickDropID = jObjStudent.getString("StudentPickDropID");
                            StudentID = jObjStudent.getString("StudentID");
                            PickPointName = TextUtils.isEmpty(jObjStudent.getString("PickPointName")) ? null : jObjStudent.getString("PickPointName");
                            // Double.parseDouble throws NumberFormatException on text that is not
                            // a number, such as "null". The inner catch takes it, leaving the
                            // later fields of that row unread and the screen as drawn so far.
                            PickLatitude = Double.parseDouble(jObjStudent.getString("PickLatitude"));
                            PickLongitude = Double.parseDouble(jObjStudent.getString("PickLongitude"));
                            DropPointName = TextUtils.isEmpty(jObjStudent.getString("DropPointName")) ? null : jObjStudent.getString("DropPointName");
                            DropLatitude = Double.parseDouble(jObjStudent.getString("DropLatitude"));
                            DropLongitude = Double.parseDouble(jObjStudent.getString("DropLongitude"));
                            CreatedOn = jObjStudent.getString("CreatedOn");
                            Flag = jObjStudent.getString("Flag");
                            Message = jObjStudent.getString("Message");
                            MapZoomLevel = jObjStudent.getString("MapZoomLevelAndroid");

                        }
                        // The markers of an earlier reply go, so a reload does not stack them.
                        if (pickupMarker != null) {
                            pickupMarker.remove();
                        }
                        if (dropMarker != null) {
                            dropMarker.remove();
                        }
                        // The branches are tried in order and the first match wins. Example: Flag
                        // "PICK/DROP" with both names empty fails the drop-only and pick-only
                        // tests, which need a name present, and reaches the pickup prompt. The
                        // drop prompt comes only on the reload after the pickup is saved.
                        if (Flag.equalsIgnoreCase("NA") || Flag.equalsIgnoreCase("NOSCH_TRP/NOSCH_TRD")) {
                            notuse.setVisibility(View.VISIBLE);
                            notuse.setText(Message);
                            frameLayout1.setVisibility(View.GONE);
                            laypickdropname.setVisibility(View.GONE);
                            fabEdit.setVisibility(View.GONE);
                        } else if (PickPointName != null && DropPointName != null) {
                            pickupMarker = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(PickLatitude, PickLongitude))
                                    .title(PickPointName)
                                    .icon(pickLocationIcon));
                            dropMarker = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(DropLatitude, DropLongitude))
                                    .title(DropPointName)
                                    .icon(dropLocationIcon));
                            pickpointname.setText(PickPointName);
                            droppointname.setText(DropPointName);
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(PickLatitude, PickLongitude))
                                    .zoom(Integer.parseInt(MapZoomLevel))
                                    .build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else if (PickPointName == null && DropPointName != null && (Flag.equalsIgnoreCase("DROP") || Flag.equalsIgnoreCase("NOSCH_TRP/DROP"))) {
                            dropMarker = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(DropLatitude, DropLongitude))
                                    .title(DropPointName)
                                    .icon(dropLocationIcon));
                            droppointname.setText(DropPointName);
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(DropLatitude, DropLongitude))
                                    .zoom(Integer.parseInt(MapZoomLevel))
                                    .build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else if (DropPointName == null && PickPointName != null && (Flag.equalsIgnoreCase("PICK") || Flag.equalsIgnoreCase("PICK/NOSCH_TRD"))) {
                            pickupMarker = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(PickLatitude, PickLongitude))
                                    .title(PickPointName)
                                    .icon(pickLocationIcon));
                            pickpointname.setText(PickPointName);
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(PickLatitude, PickLongitude))
                                    .zoom(Integer.parseInt(MapZoomLevel))
                                    .build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else if (PickPointName == null && (Flag.equalsIgnoreCase("PICK/DROP") || Flag.equalsIgnoreCase("PICK") || Flag.equalsIgnoreCase("PICK/NOSCH_TRD"))) {
                            Log.e("dialog", "clicked");
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(26.7271, 88.3953))
                                    .zoom(Integer.parseInt(MapZoomLevel))
                                    .build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            AlertDialog.Builder builder = new AlertDialog.Builder(PickDropPoint.this);
                            builder.setMessage("Please tap on map to select pickup point location.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.e("okbtn", "clicked");
                                    dialog.dismiss();
                                    // Unlike the edit-button path, this listener does not remove
                                    // an earlier marker, so each tap here adds a pickup marker
                                    // until the reload after a save. Each tap still replaces the
                                    // name prompt.
                                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                        @Override
                                        public void onMapClick(LatLng latLng) {
                                            pickupMarker = mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(latLng.latitude, latLng.longitude))
                                                    .icon(pickLocationIcon));
                                            setLatitude = String.valueOf(latLng.latitude);
                                            setlongitude = String.valueOf(latLng.longitude);
                                            pointNameDialog("PICK");
                                        }
                                    });
                                }
                            });
                            // The prompt is shown only while the activity is not finishing, as a
                            // dialog needs a live window.
                            if (!isFinishing()) {
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        } else if (DropPointName == null && (Flag.equalsIgnoreCase("PICK/DROP") || Flag.equalsIgnoreCase("DROP") || Flag.equalsIgnoreCase("NOSCH_TRP/DROP"))) {
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(26.7271, 88.3953))
                                    .zoom(Integer.parseInt(MapZoomLevel))
                                    .build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            AlertDialog.Builder builder = new AlertDialog.Builder(PickDropPoint.this);
                            builder.setTitle("Please tap on map to select drop point location.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                        @Override
                                        public void onMapClick(LatLng latLng) {
                                            // As in the pickup prompt, earlier drop markers from
                                            // taps here stay until the reload after a save.
                                            dropMarker = mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(latLng.latitude, latLng.longitude))
                                                    .icon(dropLocationIcon));
                                            setLatitude = String.valueOf(latLng.latitude);
                                            setlongitude = String.valueOf(latLng.longitude);
                                            pointNameDialog("DROP");
                                        }
                                    });
                                }
                            });
                            if (!isFinishing()) {
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }
                        // The labels are filled again for any branch that left a name set,
                        // including the "NA" branch where their layout is hidden.
                        if (PickPointName != null) {
                            pickpointname.setText(PickPointName);
                        }
                        if (DropPointName != null) {
                            droppointname.setText(DropPointName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    System.out.println("NullPointerException::   " + e.getMessage());
                } catch (JSONException jse) {
                    jse.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, Retry starts a fresh copy of this activity and
                // finishes this one, which sends the load again through onCreate. Close ends the
                // whole process with System.exit(0).
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PickDropPoint.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Retry",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(PickDropPoint.this, PickDropPoint.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                builder.setNegativeButton(
                        "Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                System.exit(0);
                            }
                        });
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as JSON, matching the object built in getBody.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Every value is put as a string, so the server receives StudentID as text, for
                // example "42" and not 42.
                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("StudentID", String.valueOf(Util.StudentId));
                params1.put("MobileIMEI", String.valueOf(Util.MobileIMEI));
                params1.put("Command", "GetPickDropPoints");
                Log.v("requestpar", String.valueOf((params1)));
                // String.getBytes uses the platform default charset, which on Android is UTF-8 and
                // matches the declared content type.
                return new JSONObject(params1).toString().getBytes();
            }
        };
        // Sent through the app-wide queue under tag_json_obj. The reply and error listeners run on
        // the main thread, so they may touch views.
        AppController.getInstance().addToRequestQueue(myrequest, tag_json_obj);
    }

    /**
     * Posts the pending point (route name, name, latitude, longitude) with Command
     * InsertRoutePoints to the same endpoint as the load. It relies on setRouteCycleName,
     * setPointName, setLatitude and setlongitude being set by a tap and a Set press before the
     * call.
     */
    private void ChangePickDropPoint() {
        StringRequest myrequest = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Transportation/SelectPickAndDropPoint", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                notuse.setVisibility(View.GONE);
                frameLayout1.setVisibility(View.VISIBLE);
                fabEdit.setVisibility(View.VISIBLE);
                String obj = response.toString();
                Log.v("Response", obj);
                try {
                    JSONObject jsonObject1 = new JSONObject(obj.toString());
                    JSONArray jArray = jsonObject1.getJSONArray("Table1");
                    Log.v("Size of Json Array", "" + jArray.length());
                    try {
                        // For each reply row the ACK text is shown as a toast, the name prompt is
                        // closed and the activity restarts. Restarting reloads the points, so the
                        // map then shows the server's stored copy. If Table1 is empty, nothing
                        // happens and the prompt stays open.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObjStudent = jArray.getJSONObject(i);
                            String ack = jObjStudent.getString("ACK");
                            Toast.makeText(getApplicationContext(), ack, Toast.LENGTH_SHORT).show();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(PickDropPoint.this, PickDropPoint.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    System.out.println("NullPointerException::   " + e.getMessage());
                } catch (JSONException jse) {
                    jse.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same Retry and Close handling as the load request. Retry restarts the screen, so
                // the unsaved point and the typed name are lost.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PickDropPoint.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Retry",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(PickDropPoint.this, PickDropPoint.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                builder.setNegativeButton(
                        "Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                System.exit(0);
                            }
                        });
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("StudentID", String.valueOf(Util.StudentId));
                // The route name comes from the prompt whose Set was pressed, and the coordinates
                // from the last map tap.
                params1.put("RouteCycleName", setRouteCycleName);
                params1.put("PointName", setPointName);
                params1.put("Latitude", setLatitude);
                params1.put("Longitude", setlongitude);
                params1.put("MobileIMEI", String.valueOf(Util.MobileIMEI));
                params1.put("Command", "InsertRoutePoints");
                Log.v("requestpar", String.valueOf((params1)));
                return new JSONObject(params1).toString().getBytes();
            }
        };
        AppController.getInstance().addToRequestQueue(myrequest, tag_json_obj);
    }


    /**
     * The isShowing check keeps a second call from showing the dialog twice.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes, so the dialog does not leak past the activity.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Safe to call when the dialog was never shown, as the checks skip the dismiss.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and before onResume, so the restored value is raised by the following
        // onResume. For example, a saved 2 becomes 3 after recreation.
        counter = savedInstanceState.getInt("counter");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to a stopped screen, connectivity is checked and the points are
        // loaded again. A restart through startActivity and finish makes a new instance that loads
        // in onCreate instead.
        checkInternetConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        counter++;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void checkInternetConnection() {
        // Uses the checker and manager created in onCreate, so this runs only after onCreate.
        // onRestart always follows it.
        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {
            SelectPickAndDropPoint();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps counter across recreation, such as a rotation, so the restore step can read it
        // back.
        outState.putInt("counter", counter);
    }

    //For dialog on Exit
    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly. It opens a confirm dialog, and only OK ends the
        // app.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_app);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView oldText = (TextView) dialog.findViewById(R.id.txtOldPasswordtitle);
        oldText.setText("Exit Application?");

        Button forgot = (Button) dialog.findViewById(R.id.btnOK);
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        forgot.setOnClickListener(new View.OnClickListener() {
            // finishAffinity exists from API level 16, which is why this handler carries that
            // level.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // OK clears the shared lists and image holders in Util before finishAffinity,
                // which closes this activity and the ones below it in the same task.
                Util.uaResponcelist.clear();
                Util.uaSTUserId.clear();
                Util.uaUserID.clear();
                Util.uaUserName.clear();
                Util.uaUserTypeConst.clear();
                Util.uaClassName.clear();
                Util.uaDivisionName.clear();
                Util.uaDesignation.clear();
                Util.uaPath.clear();
                Util.uaAcademicYear.clear();
                Util.uaClassDivMappedID.clear();
                Util.uauserimages.clear();
                Util.uaPath.clear();

                Util.arrayimage.clear();
                Util.arrayimagenew.clear();
                Util.arrayimagenew1.clear();
                Util.bitmapimg = null;
                dialog.dismiss();
                finishAffinity();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the confirm dialog and the screen stays as it was.
                dialog.cancel();
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every other map call depends on this field being set here.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // A reply read before the map was ready drew nothing, so the points are asked for again.
        if (Flag != null) {
            SelectPickAndDropPoint();
        }
    }

}
