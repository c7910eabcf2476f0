/*
 * Shows where a student's school vehicle is. It posts a request to a transport-details endpoint,
 * parses the JSON reply into instance fields, fills the route labels and drops a coloured marker
 * on a Google map. onCreate adds the screen layout to the navigation frame, binds its views, asks
 * for the map asynchronously and sends a first request once a connectivity check passes. onResume
 * starts a timer that repeats the request every 30 seconds through the UI thread, and onPause and
 * onDestroy cancel it. The parsed fields are shared by the response handler and by the bottom
 * sheet that opens when the vehicle marker is tapped, and marker drawing uses the map object that
 * onMapReady stores.
 */
package com.soltarex.dpsmobile;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.anuja.chkinternet.CheckInternet;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.android.gms.maps.model.Polyline;
import com.soltarex.dpsmobile.app.AppController;
import com.soltarex.dpsmobile.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends NavigationActivity, whose content supplies the R.id.frame container and R.id.toolbar
 * that onCreate and showactionbar look up. It implements OnMapReadyCallback so getMapAsync can
 * hand the ready map back to this activity.
 */
public class ViewStatus extends NavigationActivity implements OnMapReadyCallback
{
    /////// MAP APIS VARIABLES
    private static final int[] COLORS = new int[]{
            R.color.colorPrimary,
            R.color.black,
            R.color.colorPrimary,
            R.color.colorAccent,
            R.color.primary_dark_material_light
    };

    private List<Polyline> polylines;
    private static final String LOG_TAG = "MovingMarkerActivity";
    private GoogleMap mMap;
    private double mLatitude = 12.321432423;
    private double mLongitude = 77.2342345;
    private List<Marker> markers=new ArrayList<Marker>();
    private final Handler mHandler = new Handler();
    Boolean isMarkerRotating = false;
    private boolean timerHasStarted = false;
    /**
     * Bumped on each onResume, written to the saved-state bundle in onSaveInstanceState and read
     * back in onRestoreInstanceState, so its value survives the activity being recreated.
     */
    int counter;
    private final long startTime = 20 * 1000;
    private final long interval = 1 * 1000;
    /**
     * Built in onCreate as a non-cancelable "Loading..." dialog. onDestroy dismisses it through
     * hideProgressDialog if it is showing.
     */
    private ProgressDialog pDialog;
    SupportMapFragment mSupportMapFragment;
    private CountDownTimer countDownTimer;
    private double toLongitude;
    private double toLatitude;
    /**
     * Boxed coordinates start at 0.0. Each response row overwrites them, so after a multi-row
     * reply they hold the last row's position.
     */
    private Double Latitude=0.0;
    private Double Longitude=0.0;
    /**
     * Tag under which the request is added to AppController's request queue.
     */
    private String tag_json_obj = "jobj_req";
    private String TAG = ViewStatus.class.getSimpleName();
    /**
     * These strings hold the values from the last row parsed by GetVehicleStudentTracking1. Until
     * a row arrives they are null, and showBottomDialog reads them as they stand.
     */
    String classname,Section_Name,vehicletype,vehicleno,DriverName,DriverPhoto,
            PickupRouteName,PickUpRoutePointName,StartTime,DropRouteName,DropRoutePointName,EndTime,ConductorName,ConductorPhoto,pickup,drivername,
            driverno,JsonRes,VehicleId,Vehicle_Number,TransportMessage,Status,ack,TripStatus,ShowMap,NearestLandMark,GeoFenceStatusType,Speed,TrackedOn,IgnitionStatus;
    String DropSectorName,PickSectorName,transportmode,lat,longi,code,nearest,tracked;
    int StudentId;
    TextView vehiclenumber,pickpointname,droppoint,pickroutename,droproutename,pickpointnametext,geofencename,
            scrollingtxt,speed,emptytext,landm,vehiclnotext,vehicleno1,drno,drname,vehno,tv6,tv7,tv8,tv9,droppointnametext,transmode,notuse,pickuppt,conductortext;
    ImageView img1,img0,imagemap;
    ScrollView scroll;
    LinearLayout innerlay;
    private Marker selectedMarker;
    Button btnRefreshHomeActivity;
    static boolean flag;
    protected LatLng start1;
    protected LatLng end;
    protected LatLng middle;
    protected GoogleApiClient mGoogleApiClient;
    TextView drivernametext,mqtext,textmap,geofencevalue;
    private Context context;
    /**
     * One dialog instance reused for every "no connection" message. Its message is set again
     * before each show.
     */
    private AlertDialog alt_Dialog;
    /**
     * Remembers the dialog the error listener last created, so a later failure can see whether it
     * is still on screen.
     */
    private AlertDialog errorDialog;
    private ConnectivityManager connectivityManager;
    /**
     * Cached connectivity result. It is set in onCreate and refreshed only by
     * checkInternetConnection. The two refresh buttons read this cached value instead of checking
     * again.
     */
    private boolean connectivityState;
    private CheckInternet checkInternet;
    LinearLayout lineardetails1;
    FrameLayout frameLayout1;
    /**
     * The single vehicle marker. Markers are added only in the response handler, and each add is
     * preceded by removing this one, so at most one vehicle marker is on the map.
     */
    Marker destinationmarker;
    private double middlelatitude,middlelongitude;
    LocationManager locationManager;
    Dialog dialog;
    LinearLayout refreshlinear;

    /**
     * Sends a POST with a JSON body to GetStudentTransportDetails through the app's Volley queue.
     * Volley delivers the listener callbacks on the main thread, so they can touch views directly.
     * The method is called from onCreate, checkInternetConnection, both refresh buttons and every
     * timer tick. Each reply overwrites the shared fields and redraws, whichever request it
     * answers.
     */
    private void GetVehicleStudentTracking1()
    {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL+"/Transportation/GetStudentTransportDetails",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d(TAG, response.toString());
                        String Message = null;
                        // The server can answer with this plain-text sentence instead of JSON. The
                        // comparison ignores case. On a match the "not used" text is shown and
                        // both the details block and the map frame are hidden.
                        if (response.toString().equalsIgnoreCase("No details are available."))
                        {
                            notuse.setVisibility(View.VISIBLE);
                            lineardetails1.setVisibility(View.GONE);
                            frameLayout1.setVisibility(View.GONE);

                        }
                        else
                        {
                            // For any other reply the details and map are made visible first. The
                            // ShowMap check below may hide them again.
                            notuse.setVisibility(View.GONE);
                            lineardetails1.setVisibility(View.VISIBLE);
                            frameLayout1.setVisibility(View.VISIBLE);

                            String strJson = response.toString();
                            Log.v("Response",strJson);
                            try
                            {
                                // Expected shape is an object whose "Table1" key holds an array of
                                // rows. If the reply is not such an object, or Table1 is missing,
                                // a JSONException goes to the fallback catch further down.
                                JSONObject json = new JSONObject(response.toString());
                                JSONArray jsonarrayvisitor = json.getJSONArray("Table1");
                                Log.v("Size of Json Array",""+ jsonarrayvisitor.length());



                                try
                                {
                                    // Each row writes the same fields, so only the last row is
                                    // shown. For example, with two rows the second row's vehicle
                                    // number ends up in the label. An empty array leaves the
                                    // previous values in place. On the first call that means
                                    // ShowMap is still null, and the null check further down
                                    // raises a NullPointerException that the following catch
                                    // handles.
                                    for (int i = 0; i < jsonarrayvisitor.length(); i++)
                                    {
                                        JSONObject jsonrow = jsonarrayvisitor.getJSONObject(i);

                                        // getString throws JSONException when a key is absent.
                                        // That leaves this block for the outer JSONException
                                        // catch, and any fields already assigned from the row keep
                                        // their new values.
                                        VehicleId = jsonrow.getString("VTVehicleID");
                                        Vehicle_Number  =    jsonrow.getString("VTVehicleNo");
                                        DriverName = jsonrow.getString("DriverName");
                                        DriverPhoto = jsonrow.getString("DriverPhoto");
                                        ConductorName = jsonrow.getString("ConductorName");
                                        ConductorPhoto = jsonrow.getString("ConductorPhoto");
                                        PickupRouteName = jsonrow.getString("PickUpRouteName");
                                        PickUpRoutePointName = jsonrow.getString("PickUpRoutePointName");
                                        DropRouteName = jsonrow.getString("DropRouteName");
                                        DropRoutePointName  = jsonrow.getString("DropRoutePointName");
                                        classname  = jsonrow.getString("ClassName");
                                        Section_Name  = jsonrow.getString("DivisionName");
                                        TripStatus  = jsonrow.getString("TripStatus");
                                        ShowMap  = jsonrow.getString("ShowMap");
                                        TransportMessage = jsonrow.getString("TransportMessage");
                                        // Coordinates arrive as strings and are parsed to doubles.
                                        // For example, "12.97" becomes 12.97.
                                        Latitude  = Double.parseDouble(jsonrow.getString("Latitude"));
                                        Longitude  = Double.parseDouble(jsonrow.getString("Longitude"));
                                        Speed  = jsonrow.getString("Speed");
                                        TrackedOn  = jsonrow.getString("TrackedOn");
                                        GeoFenceStatusType  = jsonrow.getString("GeoFenceStatusType");
                                        NearestLandMark = jsonrow.getString("NearestLandMark");
                                        IgnitionStatus = jsonrow.getString("IgnitionStatus");
                                        System.out.println("Latitude:: "+ String.valueOf(Latitude));
                                        Log.v("Latitude",""+ String.valueOf(Latitude));
                                        System.out.println("Longitude:: "+ String.valueOf(Longitude));
                                        Log.v("Longitude",""+ String.valueOf(Longitude));

                                    }


                                    // ShowMap decides the view. "N" hides details and map and
                                    // shows the server's TransportMessage instead. "Y" fills the
                                    // labels and draws the vehicle. Any other value leaves the
                                    // details and map visible as set above, with nothing
                                    // refreshed.
                                    if (ShowMap.equalsIgnoreCase("N"))
                                    {
                                        notuse.setVisibility(View.VISIBLE);
                                        lineardetails1.setVisibility(View.GONE);
                                        frameLayout1.setVisibility(View.GONE);
                                        notuse.setText(TransportMessage);
                                    }
                                    else if (ShowMap.equalsIgnoreCase("Y"))
                                    {
                                        notuse.setVisibility(View.GONE);
                                        lineardetails1.setVisibility(View.VISIBLE);
                                        frameLayout1.setVisibility(View.VISIBLE);
                                        vehiclenumber.setText(Vehicle_Number);
                                        pickpointname.setText(PickUpRoutePointName);
                                        droppoint.setText(DropRoutePointName);
                                        pickroutename.setText(PickupRouteName);
                                        droproutename.setText(DropRouteName);
                                        // The previous marker is removed before a new one is
                                        // added, so repeated refreshes move the vehicle instead of
                                        // piling up markers.
                                        if (destinationmarker !=null)
                                        {
                                            destinationmarker.remove();
                                        }
                                        mqtext.setVisibility(View.VISIBLE);mqtext.setText(Speed);
                                        scrollingtxt.setVisibility(View.VISIBLE);scrollingtxt.setText(TrackedOn);
                                        geofencevalue.setText(GeoFenceStatusType);
                                        // The icon reflects ignition: "ON" gives a green marker
                                        // and "OFF" a red one. Any other value adds no marker, and
                                        // since the old one was just removed, the map is then left
                                        // without a vehicle marker.
                                        if(IgnitionStatus.equalsIgnoreCase("ON"))
                                        {

                                            BitmapDescriptor dia = BitmapDescriptorFactory.fromResource(R.drawable.marker_green);
                                            destinationmarker = mMap.addMarker(new MarkerOptions().position(new LatLng(Latitude, Longitude)).title("Location").icon(dia));
                                        }
                                        else if(IgnitionStatus.equalsIgnoreCase("OFF"))
                                        {
                                            BitmapDescriptor dd = BitmapDescriptorFactory.fromResource(R.drawable.marker_red);
                                            destinationmarker = mMap.addMarker(new MarkerOptions().position(new LatLng(Latitude, Longitude)).title("Location").icon(dd));
                                        }

                                        // Every successful refresh animates the camera back onto
                                        // the vehicle at zoom 18. A user's panning is therefore
                                        // undone by the next 30-second tick.
                                        final CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Latitude, Longitude)).zoom(18).build();
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                        // The listener is replaced on every refresh. The title
                                        // "Location" marks the vehicle marker: tapping it opens
                                        // the bottom sheet, and any other marker shows its title
                                        // in a toast. Returning true consumes the click, so the
                                        // map's default info window and camera move do not happen.
                                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
                                        {

                                            public boolean onMarkerClick(final Marker marker)
                                            {
                                                if (!marker.getTitle().equalsIgnoreCase("Location"))
                                                {
                                                    Toast.makeText(getApplicationContext(), marker.getTitle(), Toast.LENGTH_LONG).show();
                                                }
                                                if(marker.getTitle().equalsIgnoreCase("Location"))
                                                {
                                                    showBottomDialog();
                                                }
                                                return true;

                                            }
                                        });
                                    }

                                }
                                catch  (NullPointerException e)
                                {
                                    System.out.println("NullPointerException::   " + e.getMessage());
                                    for (int i = 0; i < jsonarrayvisitor.length(); i++) {
                                        JSONObject jsonrow = jsonarrayvisitor.getJSONObject(i);
                                        ack = jsonrow.getString("ACK");

                                    }
                                    // Putting the constant first keeps a null ack from throwing
                                    // here.
                                    if ("STUDENT_DOES_NOT_USE_SCHOOL_TRANSPORT".equalsIgnoreCase(ack))
                                    {
                                        notuse.setVisibility(View.VISIBLE);
                                        lineardetails1.setVisibility(View.GONE);
                                        frameLayout1.setVisibility(View.GONE);
                                    }

                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                try
                                {
                                    JSONArray jsonarrayvisitor = null;
                                    try {
                                        jsonarrayvisitor = new JSONArray(strJson.toString());
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    // If the reply was not an array, jsonarrayvisitor is still
                                    // null here. The NullPointerException that follows lands in
                                    // the generic catch below, and so does a missing ACK that
                                    // leaves ack null at the comparison.
                                    int i = jsonarrayvisitor.length();

                                    for (i = 0; i < jsonarrayvisitor.length(); i++)
                                    {
                                        JSONObject jsonrow = null;
                                        try {
                                            jsonrow = jsonarrayvisitor.getJSONObject(i);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            ack = jsonrow.getString("ACK");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                    }
                                    if (ack.equalsIgnoreCase("STUDENT_DOES_NOT_USE_SCHOOL_TRANSPORT")) {
                                        notuse.setVisibility(View.VISIBLE);
                                        lineardetails1.setVisibility(View.GONE);
                                        frameLayout1.setVisibility(View.GONE);
                                    }
                                }
                                catch (Exception e1)
                                {
                                    // Last fallback: the reply is parsed once more as an object
                                    // with Table1, and each row's "Message" is read.
                                    // "NO_DATA_RESPONSE" produces a toast. Any failure in this
                                    // step ends in the empty catch, leaving the screen as it was.
                                    e1.printStackTrace();


                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(strJson);
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                    JSONArray jsonarrayvisitor = null;
                                    try {
                                        jsonarrayvisitor = json.getJSONArray("Table1");
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                    Log.v("Size of Json Array",""+ jsonarrayvisitor.length());



                                    try
                                    {
                                        for (int i = 0; i < jsonarrayvisitor.length(); i++)
                                        {
                                            JSONObject jsonrow = jsonarrayvisitor.getJSONObject(i);
                                            //get the Error Message
                                            Message = jsonrow.getString("Message").toString();
                                        }
                                        if (Message.equalsIgnoreCase("NO_DATA_RESPONSE"))
                                        {
                                            Toast.makeText(getApplicationContext(), "The Vehicle Responce Not Found.", Toast.LENGTH_LONG).show();                                                }
                                    }
                                    catch (Exception e2)
                                    {

                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The error dialog cannot be dismissed by tapping outside it. Retry launches a
                // fresh ViewStatus and finishes this one, so the new instance's onCreate sends the
                // first request again. Close ends the whole process through System.exit(0).
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewStatus.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent i = new Intent(ViewStatus.this,ViewStatus.class);
                        startActivity(i);
                        finish();
                    }
                });
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        System.exit(0);
                    }
                });
                // Showing a dialog on an activity that is finishing throws a window token error,
                // so it is shown only while the activity is alive, and only when the one a
                // previous failure showed is gone, so the timer's failures do not stack dialogs.
                if (!isFinishing() && (errorDialog == null || !errorDialog.isShowing()))
                {
                    errorDialog = builder.create();
                    errorDialog.show();
                }

            }
        }){
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError
            {
                // The body is a JSON object of three strings built from Util's static session
                // data, using the first entry of uaUserID. The command name is fixed. For example,
                // a user ID of 42 gives a body whose UserID field is "42".
                Map<String, String> params = new HashMap<>();
                params.put("UserID", String.valueOf(Util.uaUserID.get(0)));
                params.put("MobileIMEI", String.valueOf(Util.MobileIMEI));
                params.put("Command", "GetTransportationDetails");

                Log.v("requestpar", String.valueOf(params));
                // JSONObject escapes the values. String.getBytes uses the platform default
                // charset, which is UTF-8 on Android and matches the declared content type.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType()
            {
                // StringRequest otherwise advertises a form-encoded body, so this override is what
                // makes the server read the body as JSON.
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    private void showProgressDialog()
    {
        if (pDialog != null && !pDialog.isShowing())
        {
            pDialog.show();
        }
    }
    /**
     * Dismissing the progress dialog keeps its window from outliving the activity. Cancelling the
     * timer stops further ticks from being posted to a destroyed activity.
     */
    @Override
    protected void onDestroy()
    {
        hideProgressDialog();
        if (myTimer != null)
        {
            myTimer.cancel();
        }
        super.onDestroy();
    }
    private void hideProgressDialog()
    {
        if (pDialog != null && pDialog.isShowing())
        {
            pDialog.dismiss();
        }
    }
    /**
     * Android calls this only when a saved bundle exists, so the bundle is non-null here. It
     * restores the counter written by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        counter = savedInstanceState.getInt("counter");
    }
    /**
     * Coming back from the stopped state checks connectivity and requests again. onResume runs
     * right after and also checks and requests, and its timer fires at once, so a return sends
     * several requests together.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        checkInternetConnection();
    }
    /**
     * Acts as a session gate. If Util.uaUserID is null or empty, the user is sent to SplashScreen
     * and this activity is finished. Otherwise polling starts.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (Util.uaUserID != null)
        {
            if (!Util.uaUserID.isEmpty())
            {
                // A new Timer is created on each resume because onPause cancels the old one, and a
                // cancelled java.util.Timer cannot schedule again. Delay 0 with period 30000 ms
                // means the first tick runs immediately, then every 30 seconds.
                myTimer = new Timer();
                myTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        TimerMethod();
                    }
                }, 0, 30000);
                counter++;
                checkInternetConnection();
            }
            else
            {
                startActivity(new Intent(ViewStatus.this, SplashScreen.class));
                ViewStatus.this.finish();
            }
        }
        else
        {
            startActivity(new Intent(ViewStatus.this, SplashScreen.class));
            ViewStatus.this.finish();
        }
    }
    /**
     * Polling stops while the screen is not in the foreground. onResume creates a new timer when
     * it returns.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (myTimer != null)
        {
            myTimer.cancel();
        }
    }
    /**
     * Re-evaluates connectivity and updates the cached state used by the refresh buttons. It then
     * either sends the request or shows the shared alert.
     */
    private void checkInternetConnection()
    {
        connectivityState = this.checkInternet.isConnected(this.connectivityManager);
        if (connectivityState)
        {
            GetVehicleStudentTracking1();
        }
        else
        {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }
    /**
     * Assigned in onResume and cancelled in onPause and onDestroy. It is null until the first
     * resume, hence the null checks before cancel.
     */
    private Timer myTimer;
    private void TimerMethod()
    {
        //This method is called directly by the timer and runs in the same thread as the timer.
        //We call the method that will work with the UI through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }
    /**
     * One Runnable reused for every tick. It runs on the main thread because TimerMethod posts it
     * through runOnUiThread.
     */
    private Runnable Timer_Tick = new Runnable()
    {
        public void run()
        {
            GetVehicleStudentTracking1();

        }
    };
    /**
     * Saves counter so onRestoreInstanceState can put it back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("counter", counter);
    }
    /**
     * Order matters here. The screen layout must be added to the navigation frame before
     * findViewById can find its children. alt_Dialog is created before the final connectivity
     * check that may show it. The click listeners only read alt_Dialog later, when tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        polylines = new ArrayList<>();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        // The container comes from the parent activity's layout. The screen is inflated without a
        // parent and then added to it.
        FrameLayout layout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.vehiclestatusnew, null, false);
        layout.addView(view);

        tv6=(TextView) findViewById(R.id.textView2);
        tv7=(TextView) findViewById(R.id.textView3);
        emptytext=(TextView) findViewById(R.id.emptytext);
        refreshlinear=(LinearLayout)findViewById(R.id.refreshlinear);
        btnRefreshHomeActivity=(Button) findViewById(R.id.btnRefreshHomeActivity);
        scrollingtxt=(TextView) findViewById(R.id.scrollingtxt);
        textmap=(TextView) findViewById(R.id.textmap);
        imagemap=(ImageView) findViewById(R.id.imagemap);
        geofencename=(TextView) findViewById(R.id.geofencename);
        geofencevalue=(TextView) findViewById(R.id.geofencevalue);
        notuse=(TextView) findViewById(R.id.notuse);
        lineardetails1=(LinearLayout)findViewById(R.id.lineardetails1);
        frameLayout1=(FrameLayout)findViewById(R.id.frameLayut1);

        ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(this);

        speed=(TextView)findViewById(R.id.speed);
        landm=(TextView)findViewById(R.id.landm);
        drivernametext=(TextView)findViewById(R.id.drivernametext);
        vehiclnotext=(TextView)findViewById(R.id.vehiclnotext);
        pickpointnametext=(TextView)findViewById(R.id.pickpointname);
        droppointnametext=(TextView)findViewById(R.id.droppointname);
        vehiclenumber=(TextView)findViewById(R.id.txtVehicleNoDetailsDialog);
        pickpointname=(TextView)findViewById(R.id.pickpoint);
        droppoint=(TextView)findViewById(R.id.droppoint1);
        pickroutename=(TextView)findViewById(R.id.pickroute);
        droproutename=(TextView)findViewById(R.id.droproute);
        img0=(ImageView)findViewById(R.id.secandimg);
        mqtext=(TextView) findViewById(R.id.marquee);
        // A TextView set to marquee ellipsizing only scrolls while it is selected, so selecting it
        // starts the speed text scrolling.
        mqtext.setSelected(true);
        // The same asset font is loaded twice, once for the value labels and once for the caption
        // labels.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular_0.ttf");
        mqtext.setTypeface(font);
        vehiclenumber.setTypeface(font);
        scrollingtxt.setTypeface(font);
        geofencevalue.setTypeface(font);

        Typeface font1 = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular_0.ttf");
        speed.setTypeface(font1);
        landm.setTypeface(font1);
        drivernametext.setTypeface(font1);
        vehiclnotext.setTypeface(font1);
        pickpointnametext.setTypeface(font1);
        droppointnametext.setTypeface(font1);
        geofencename.setTypeface(font1);


        showactionbar();
        // Sets up the cached connectivity state that the two refresh listeners below read.
        connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        checkInternet = new CheckInternet(context);
        connectivityState = checkInternet.isConnected(connectivityManager);

        refreshlinear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the cached state rather than a fresh check. The request is sent only if the
                // last check found a connection.
                if(connectivityState)
                    GetVehicleStudentTracking1();
                else
                {
                    alt_Dialog.setMessage("Internet Connection not Available..");
                    alt_Dialog.show();
                }

            }
        });
        btnRefreshHomeActivity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(connectivityState)
                    GetVehicleStudentTracking1();
                else
                {
                    alt_Dialog.setMessage("Internet Connection not Available..");
                    alt_Dialog.show();
                }

            }
        });
        // The shared "no connection" alert. Its OK button just dismisses it.
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The map-type button's icon and the label beside it show the type a tap will switch to.
        // For example, with label "Satellite", a tap switches to satellite imagery and relabels
        // the button "Default".
        Bitmap iconbitmap= BitmapFactory.decodeResource(getResources(),R.drawable.satellitemap);
        imagemap.setImageBitmap(iconbitmap);
        imagemap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current map type is read from the label text, so only the labels "Satellite"
                // and "Default" change anything.
                String text=textmap.getText().toString();
                if(text.equalsIgnoreCase("Satellite"))
                {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    textmap.setText("Default");
                    Bitmap iconbitmap= BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.defaultmap);
                    imagemap.setImageBitmap(iconbitmap);
                }
                else if(text.equalsIgnoreCase("Default"))
                {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    textmap.setText("Satellite");
                    Bitmap iconbitmap= BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.satellitemap);
                    imagemap.setImageBitmap(iconbitmap);
                }
            }
        });

        //This used to check is Internet Connection Available or not
        connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        checkInternet = new CheckInternet(context);
        connectivityState = checkInternet.isConnected(connectivityManager);
        // The initial load: the request is sent only if the check just made found a connection.
        if (connectivityState)
        {
            GetVehicleStudentTracking1();
        }
        else
        {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }

    /**
     * Sets the title text and font on the toolbar that the parent activity's layout provides.
     */
    private void showactionbar()
    {
        TextView appTitle;
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        appTitle=(TextView) toolbar.findViewById(R.id.toolbar_title);
        appTitle.setText("Transportation Status");
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        appTitle.setTypeface(myTypeface);

    }

    /**
     * Replaces the default back action with a confirmation dialog. Cancel only closes the dialog.
     * OK clears the static session data held in Util and closes every activity in the task.
     */
    @Override
    public void onBackPressed()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_app);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView tv=(TextView)dialog.findViewById(R.id.txtOldPasswordtitle);
        tv.setText("Exit Application?");
        final Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            // finishAffinity needs API 16 (Jelly Bean), which this annotation declares.
            @RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v)
            {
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
                // uaPath is cleared a second time. Clearing an already empty list does nothing.
                Util.uaPath.clear();
                Util.arrayimage.clear();
                Util.arrayimagenew.clear();
                Util.arrayimagenew1.clear();
                Util.bitmapimg = null;
                dialog.dismiss();
                // Finishes this activity and all activities below it in the same task, so back
                // does not return to earlier screens.
                finishAffinity();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    /**
     * Stores the map that the response handler uses for markers and camera moves. Until this runs,
     * mMap is null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {

        mMap=googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setOnMyLocationButtonClickListener(onMyLocationButtonClickListener);
    }

    /**
     * Registered in onMapReady. getLocation runs before the map's own my-location handling.
     */
    private GoogleMap.OnMyLocationButtonClickListener onMyLocationButtonClickListener =
            new GoogleMap.OnMyLocationButtonClickListener()
            {
                @Override
                public boolean onMyLocationButtonClick()
                {
                    // Return false so that we don't consume the event and the default behavior still occurs
                    // (the camera animates to the user's current position).
                    getLocation();
                    return false;
                }
            };

    /**
     * Asks for GPS updates at most every 5000 ms or every 5 metres of movement, then reads the
     * last known GPS fix. If location permission is missing, the SecurityException is caught and
     * only printed.
     */
    void getLocation()
    {
        try
        {
            locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, (LocationListener) this);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // No fix yet: leave the camera where it is
            if (location != null)
            {
                // moveCamera jumps to the user's position at zoom 17 without animation. The next
                // vehicle refresh moves the camera back to the vehicle.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(17).build();
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new bottom sheet on each marker tap. Its local views share names with the
     * activity's fields but belong to the sheet's own layout. They are filled from the fields set
     * by the last response, including NearestLandMark, which the main screen does not show.
     */
    private void showBottomDialog()
    {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.show_mapdata_lay);
        TextView txtVehicleNumberDialog = (TextView) bottomSheetDialog.findViewById(R.id.txtVehicleNoDetailsDialog);
        TextView geofencevalue = (TextView) bottomSheetDialog.findViewById(R.id.geofencevalue);
        TextView mqtext = (TextView) bottomSheetDialog.findViewById(R.id.marquee);
        TextView scrollingtxt = (TextView) bottomSheetDialog.findViewById(R.id.scrollingtxt);
        TextView pickroutename = (TextView) bottomSheetDialog.findViewById(R.id.pickroute);
        TextView pickpointname = (TextView) bottomSheetDialog.findViewById(R.id.pickpoint);
        TextView droproutename = (TextView) bottomSheetDialog.findViewById(R.id.droproute);
        TextView droppoint = (TextView) bottomSheetDialog.findViewById(R.id.droppoint1);
        TextView landmark = (TextView) bottomSheetDialog.findViewById(R.id.txtNearestLandMarkDetailsDialog);


        txtVehicleNumberDialog.setText(Vehicle_Number);
        geofencevalue.setText(GeoFenceStatusType);
        mqtext.setText(Speed);
        scrollingtxt.setText(TrackedOn);
        pickroutename.setText(PickupRouteName);
        pickpointname.setText(PickUpRoutePointName);
        droproutename.setText(DropRouteName);
        droppoint.setText(DropRoutePointName);
        landmark.setText(NearestLandMark);





        // If no response has been parsed yet, the fields are null and the labels show empty text.
        bottomSheetDialog.show();
    }
}
