/*
 * Starts the app in online mode: it looks up the school's API host, collects device identity and
 * network details, checks runtime permissions and the store version, then registers the device
 * with the server and opens the home screen for the stored user. onCreate queues the school-code
 * lookup and then either requests permissions or calls start directly. Granted permissions lead
 * through GetVersionCode to start. After a 1.5 s background wait, start calls MobileDetails, or
 * re-registers for push and runs it again through the handler runnable r 5 s later. MobileDetails
 * saves each returned user to the local database with a profile image and copies the per-user
 * lists into Util's static lists. BitmapImage then downloads the images and routes on the first
 * user's type, with much of the state shared through static fields on Util and Const.
 */
package com.soltarex.dpsmobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.anuja.chkinternet.CheckInternet;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.PushwooshNotificationSettings;
import com.soltarex.dpsmobile.app.AppController;
import com.soltarex.dpsmobile.database.DatabaseHandler;
import com.soltarex.dpsmobile.utils.Const;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SplashScreen extends FragmentActivity
{
	/**
	 * Log tag for the Volley error listeners in MobileDetails and makeJsonObjReq.
	 */
	private String TAG = SplashScreen.class.getSimpleName();
	URL url = null;
	Boolean splash = false;
	/**
	 * Static, so every instance of this activity shares it. It stays null until a MobileDetails
	 * response succeeds, which is why each show or dismiss first checks for null.
	 */
	private static ProgressDialog pDialog;
	/**
	 * Request code passed by checkPermission and matched in onRequestPermissionsResult. The
	 * request covers phone state, storage and both location permissions.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
	String IPaddress;
	private List<String> Permissions = new ArrayList<>();
	/**
	 * Counts granted permissions across result callbacks and is never reset.
	 */
	int permisioncount = 0;
	/**
	 * Set to true in onRequestPermissionsResult when any permission is denied. Nothing here sets
	 * it back to false, so it stays true for the rest of this instance's life.
	 */
	Boolean flag = false;
	/**
	 * Holds "Permission Granted:<name>" or "Permission Denied:<name>" entries, built in the same
	 * order as the permissions array of the result.
	 */
	List<String> permissionslist = new ArrayList<>();
	/**
	 * Tag attached to both Volley requests when they are added to the AppController queue.
	 */
	private String tag_json_obj = "ljson_string";
	/**
	 * Parallel lists filled by MobileDetails: index i of each list belongs to the i-th entry of
	 * the server's MobileDetails array.
	 */
	ArrayList<String> Responcelist;
	ArrayList<String> STUserId;
	ArrayList<String> UserID;
	ArrayList<String> LoginIdArray;
	ArrayList<String> UserName;
	ArrayList<String> UserTypeConst;
	ArrayList<String> ClassName;
	ArrayList<String> DivisionName;
	ArrayList<String> Designation;
	ArrayList<String> Path;
	ArrayList<String> AcademicYear;
	ArrayList<String> ClassDivMappedID;
	ArrayList<String> Code;
	ArrayList<String> Changpassword;
	ArrayList<String> schoolIDs;
	private DatabaseHandler db;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//To hide the top bar which shows battery status Immediately after creating setContentView()
		setContentView(R.layout.activity_splashscreen);

		db = new DatabaseHandler(SplashScreen.this);
		// Marks the session as online; the offline splash that networkReceiver switches to is a
		// separate screen.
		Util.offline = false;

		// Queued before the connectivity check so the school-host lookup runs alongside the rest
		// of startup. Its response sets Const.APPLICATION_HOST_URL asynchronously, while start()
		// also sets it from saved preferences, so whichever runs last decides where MobileDetails
		// posts.
		makeJsonObjReq();

		// Drops profile URLs left from a previous launch in this process, because Util's lists are
		// static and outlive the activity.
		Util.profile_url.clear();
		pd = new ProgressDialog(SplashScreen.this);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Sent to the server in MobileDetails and compared with the store version in
			// GetVersionCode. If the lookup fails it stays null.
			currentVersion = pInfo.versionName;
			Log.v("Current version", currentVersion);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The permit-all thread policy lets blocking network calls run on the main thread. The
		// profile-image downloads in MobileDetails' response listener rely on this, because Volley
		// delivers responses on the main thread by default.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		osversion = Build.VERSION.RELEASE;
		Log.v("osversion", osversion);
		sdkversion = String.valueOf(Build.VERSION.SDK_INT);
		Log.v("sdkversion", sdkversion);
		checkinternet = new CheckInternet(getApplicationContext());
		connectivitymanager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity is read once here to choose the startup path; start() and the retry
		// runnable read it again later.
		connectivitystate = checkinternet.isConnected(connectivitymanager);

		// A single error dialog reused for every "no connection" case. Its OK button finishes the
		// activity and ends the whole process.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setCanceledOnTouchOutside(false);
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				System.exit(0);
			}
		});
		// The push token may still be null right after registering, so start() and the runnable r
		// read it again before MobileDetails runs.
		Pushwoosh.getInstance().registerForPushNotifications();
		PushwooshNotificationSettings.setMultiNotificationMode(true);
		Util.RegistrationId = Pushwoosh.getInstance().getPushToken();
		// Created on the main thread, so runnables posted to it, such as r, run on the UI thread.
		handler = new Handler();

		// Retries the mobile details request once a push token may be available
		r = new Runnable()
		{
			public void run() {
				Log.e("inhandlerstart", "same");
				Util.RegistrationId = Pushwoosh.getInstance().getPushToken();
				Log.e("Util.RegistrationIdout", "" + Util.RegistrationId);
				// Removes any other queued copies of r, so each post leads to one MobileDetails
				// call at most.
				if (handler != null) {
					handler.removeCallbacks(r);
				}

				// Connectivity is read again when the retry fires, because the network may have
				// dropped during the 5 s delay.
				connectivitystate = checkinternet.isConnected(connectivitymanager);
				if (connectivitystate)
				{
					MobileDetails();
				} else {
					alt_Dialog.setMessage("The Internet connection is currently not available..");
					alt_Dialog.show();
				}
			}
		};

		if (connectivitystate)
		{
			// Below API 23 permissions are granted at install, so both the permission request and
			// the store-version check are skipped and start() runs at once.
			if (Build.VERSION.SDK_INT >= 23)
			{
				checkPermission();// runtime permissions are needed from Android 6
			} else {
				start();
			}
		} else {
			alt_Dialog.setMessage("Internet Connection not Available..");
			alt_Dialog.show();
		}
	}

	/**
	 * Ends the whole process instead of returning to a previous screen, which also abandons any
	 * request still pending.
	 */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void onBackPressed() {
		System.exit(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// pDialog is static, so a dialog shown by this instance is dismissed here before the
		// window goes away.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}

	}

	/**
	 * Does nothing until MobileDetails has created pDialog.
	 */
	public void showProgressDialog() {
		if (pDialog != null && !pDialog.isShowing()) {
			pDialog.show();
		}
	}

	private void hideProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Requests any missing phone, storage and location permissions;
	 * if all are granted, checks the Play Store version.
	 */
	private void checkPermission() {
		// Checks four permissions; each missing one is added to the request below.
		int hasphone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
		int has_external_storage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int hasher = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
		int hasper = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

		// A new list on each call, so calling again does not request the same permission twice.
		Permissions = new ArrayList<>();

		if (hasphone != PackageManager.PERMISSION_GRANTED) {
			Permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (has_external_storage != PackageManager.PERMISSION_GRANTED) {
			Permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (hasher != PackageManager.PERMISSION_GRANTED) {
			Permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (hasper != PackageManager.PERMISSION_GRANTED) {
			Permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		// The user's answer arrives in onRequestPermissionsResult, which runs the version check
		// only if nothing was denied.
		if (!Permissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, Permissions.toArray(new String[Permissions.size()]), MY_PERMISSIONS_REQUEST_READ_CONTACTS);
		} else {
			new GetVersionCode().execute();
		}
	}

	/**
	 * Filled in onCreate and sent in the MobileDetails request body.
	 */
	String currentVersion;
	String osversion;
	String sdkversion;
	boolean connected;
	CheckInternet checkinternet;
	ConnectivityManager connectivitymanager;
	boolean connectivitystate;
	Handler handler;
	Runnable r;
	/**
	 * Shown while waiting for a push token before the retry; it is dismissed once a token exists
	 * and MobileDetails is called.
	 */
	ProgressDialog pd;
	/**
	 * al_dialog is built in start() for unexpected errors; alt_Dialog is built in onCreate for
	 * connection errors. Both end the process from their OK button.
	 */
	private AlertDialog al_dialog, alt_Dialog;

	@SuppressLint("MissingPermission")
	private void start()
	{
		// Picks a device identifier for Util.MobileIMEI. If the telephony service is null, the
		// previous value is kept.
		TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
		// From API 26 the identifier depends on the radio type: MEID for CDMA, IMEI for GSM,
		// otherwise the secure Android ID, then the Wi-Fi MAC address if that is null.
		if (Build.VERSION.SDK_INT >= 26)
		{
			if (telephonyManager != null) {

				if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					Util.MobileIMEI = telephonyManager.getMeid();
				} else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
					Util.MobileIMEI = telephonyManager.getImei();
				} else {
					Util.MobileIMEI = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
					if (Util.MobileIMEI == null) {
						WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						Util.MobileIMEI = wifiManager.getConnectionInfo().getMacAddress();
					}
				}
			}

		} else {

			// Below API 26 the single device id is used when present, with the same Android ID and
			// MAC fallbacks when it is null.
			if (telephonyManager != null) {
				if (telephonyManager.getDeviceId() != null) {
					Util.MobileIMEI = telephonyManager.getDeviceId();

				} else {
					Util.MobileIMEI = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
					if (Util.MobileIMEI == null) {
						WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						Util.MobileIMEI = wifiManager.getConnectionInfo().getMacAddress();
					}
				}
			}
		}
		connected = Util.isNetworkConnected(this);
		if (connected) {
			Util.NetworkType = Util.getNetworkType(this);
			Log.v("Network type", Util.NetworkType);
		}
		// Sets Util.IPaddress, which is sent in the MobileDetails body.
		NetwordDetect();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
		// Restores the saved login; these Util values feed the MobileDetails request, so they must
		// be set before that call.
		Util.UserID = preferences.getString("userId", null);
		Util.UserTypeConst = preferences.getString("usertype", null);
		Util.UserName = preferences.getString("username", null);
		Util.Password = preferences.getString("password", null);

		Util.ApiLink = preferences.getString("ApiLink", null);
		// Points requests at the saved API link. This can overwrite the link already set by the
		// makeJsonObjReq response if that arrived first.
		Const.APPLICATION_HOST_URL = Util.ApiLink;
		Util.SchoolLogo = preferences.getString("SchoolLogo", null);
		Util.SchoolName = preferences.getString("SchoolName", null);

		try {
			if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
				t = new Thread() {
					public void run() {
						try {
							super.run();
							// Steps i through 0, 100, …, 1400, which is 15 sleeps of 100 ms, so
							// about 1.5 s pass before the checks below.
							for (int i = 0; i < 1500; i += 100) {
								sleep(100);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							// The finally block runs after the wait even if the thread is
							// interrupted, so startup always continues to the connectivity check.
							connectivitystate = checkinternet.isConnected(connectivitymanager);
							if (connectivitystate) {
								try {
									splash = true;

									if (new ConnectionDetector(SplashScreen.this.getApplicationContext()).isConnectingToInternet()) {
										try {
											Log.v("Util.RegistrationId", Util.RegistrationId);
											// A null token makes this check throw, which sends
											// control to the catch below. Any non-null token,
											// including an empty one, takes the else branch to
											// MobileDetails.
											if (Util.RegistrationId == null && Util.RegistrationId.equals("")) {
											} else {
												if (pd.isShowing()) {
													pd.dismiss();
												}

												Log.e("In doOnRegister", "Navigate");

												// Called on this background thread; Volley delivers
												// the response to the listeners later.
												MobileDetails();
											}
										} catch (Exception e) {
											Log.e("NUll pointer", "Exc " + e.toString());

											// The no-token path registers for push again, shows
											// the waiting dialog and posts r to run 5 s later. UI
											// work is posted with runOnUiThread because this code
											// runs off the main thread.
											new Thread() {

												@Override
												public void run() {
													runOnUiThread(new Runnable() {
														public void run() {
															Pushwoosh.getInstance().registerForPushNotifications();
															PushwooshNotificationSettings.setMultiNotificationMode(true);
															pd.setMessage("Loading Data, Please Wait...");
															// Skips showing the dialog on an activity that is
															// already finishing, since its window may be gone.
															if (isFinishing()) {

															} else {
																pd.show();
															}
															pd.setCancelable(false);

															handler.postDelayed(r, 5000);
															Log.e("handlerstartelse", "same");


														}
													});
												}
											}.start();
										}
									} else {
										// Dialogs must be shown on the UI thread, so the message
										// is posted there from this background thread.
										runOnUiThread(new Runnable() {
											public void run() {
												alt_Dialog.setMessage("Internet Connection not Available..");
												alt_Dialog.show();
											}
										});
									}
								} catch (Exception e) {
									// Any other failure shows the server error message; OK ends
									// the process.
									Log.v("Exception", e + "");
									try {
										runOnUiThread(new Runnable() {
											public void run() {
												al_dialog = new AlertDialog.Builder(SplashScreen.this).create();
												al_dialog.setTitle("Error Message");
												al_dialog.setIcon(R.drawable.error);
												al_dialog.setCanceledOnTouchOutside(false);
												al_dialog.setMessage(Util.ErrorResonseMsg);
												al_dialog.setButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														System.exit(0);

													}
												});
												al_dialog.show();

											}
										});
									} catch (Exception e4) {
										Log.e("Exce", "e " + e4.toString());
									}
								}
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										alt_Dialog.setMessage("Internet Connection not Available..");
										alt_Dialog.show();
									}
								});
							}
						}
					}
				};
				t.start();


			} else {
				alt_Dialog.setMessage("Internet Connection not Available..");
				alt_Dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
				// If request is cancelled, the result arrays are empty.
				for (int i = 0; i < permissions.length; i++) {
					// grantResults[i] is the answer for permissions[i], and both arrays are filled
					// in the order requested.
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						permisioncount++;

						Log.d("Permissions", "Permission Granted: " + permissions[i]);
						// Inserts at index i, so entry j matches permissions[j] when the list
						// started empty.
						permissionslist.add(i, "Permission Granted:" + permissions[i]);
					} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Log.d("Permissions", "Permission Denied: " + permissions[i]);
						permissionslist.add(i, "Permission Denied:" + permissions[i]);
					}
				}

				// Sets flag when any entry is a denial. An empty result adds nothing, so flag
				// keeps its previous value.
				for (int j = 0; j < permissionslist.size(); j++) {
					if (permissionslist.get(j).equals("Permission Granted:" + permissions[j])) {
					} else if (permissionslist.get(j).equals("Permission Denied:" + permissions[j])) {
						flag = true;
					}
				}

				// With every permission granted, startup continues through the store-version check
				// and then start().
				if (!flag) {
					// all permissions granted, continue with the version check
					new GetVersionCode().execute();
				} else {
					// A denial closes the splash screen without starting the app.
					Toast.makeText(this, "Permission denied Please go in App Settings and enable all permissions. ", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	/**
	 * Sets Util.IPaddress from the connected network. When Wi-Fi and mobile are both connected,
	 * the mobile address wins because it is read second.
	 */
	private void NetwordDetect() {
		int wifiStatus = 0;

		int MobileStatus = 0;

		ConnectivityManager cm =
				(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each entry is matched by its type name, ignoring case: "WIFI" or "MOBILE".
		NetworkInfo[] netInfos = cm.getAllNetworkInfo();
		for (NetworkInfo netInfo : netInfos) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (netInfo.isConnected()) {
					wifiStatus = 1;
				}
			}
			if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (netInfo.isConnected()) {
					MobileStatus = 1;

				}
			}


		}

		if (wifiStatus == 1) {
			{
				IPaddress = GetDeviceipWiFiData();
				Util.IPaddress = IPaddress;

			}
		}


		if (MobileStatus == 1) {
			{
				IPaddress = GetDeviceipMobileData();
				Util.IPaddress = IPaddress;
			}


		}
	}

	/**
	 * Returns the first non-loopback address found on any interface, not only the mobile one.
	 * Returns null if there is none or if listing the interfaces throws.
	 */
	public String GetDeviceipMobileData() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface networkinterface = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Formatter.formatIpAddress turns an int into dotted-quad text; here the
						// int is the address object's hash code.
						String ipaddress = Formatter.formatIpAddress(inetAddress.hashCode());
						return ipaddress;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("Current IP", ex.toString());
		}
		return null;
	}

	public String GetDeviceipWiFiData() {


		// WifiInfo.getIpAddress gives the current Wi-Fi IPv4 address as an int, which is turned
		// into dotted-quad text.
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		return ip;


	}

	/**
	 * Posts the device and user details and handles three kinds of reply: an invalid school code,
	 * a failed insertion (which logs the user out), or the user list that fills the database and
	 * Util. The URL is built from Const.APPLICATION_HOST_URL at call time.
	 */
	private void MobileDetails() {
		StringRequest strReq = new StringRequest(Request.Method.POST,
				Const.APPLICATION_HOST_URL + "/MobileDetails/MobileDetails", new Response.Listener<String>() {

			@SuppressLint("WrongConstant")
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "Response length " + response.length());
				try {
					// Removes the first and last characters, so the response must be at least two
					// characters long. For example, the text "{\"A\":1}" including its quotes
					// becomes {\"A\":1}, and the backslash removal below turns it into {"A":1}.
					String result = response.substring(1, response.length() - 1);
					if (result.toString().equalsIgnoreCase("Invalid School Code")) {
						Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
					} else if (result.toString().equalsIgnoreCase("Mobile Details Insertion Failed.")) {


						// Clears the saved user id, type and credentials, sets the logout flag and
						// opens the login screen, so the next launch starts logged out.
						Intent intent = new Intent(SplashScreen.this, LoginScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						Util.UserID = String.valueOf(0);
						Util.UserTypeConst = "";

						Util.bitmapimg = null;
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit();
						editor.putString("userId", Util.UserID);
						editor.putString("firstTime", "yes");
						editor.putString("username", "");
						editor.putString("password", "");
						editor.putString("usertype", Util.UserTypeConst);
						editor.commit();

						finish();
						Util.logoutflag = true;
						startActivity(new Intent(SplashScreen.this, LoginScreen.class));
						finish();


					} else {
						String str1 = result.toString().replaceAll("\\\\", "");
						Log.v("Response", "MobileDetails received");

						try {
							// Empties the stored children list before the new entries are written.
							// A failure here is only logged.
							db.deleteChildrenList();
						} catch (Exception e) {
							Log.v("Exception", e.getMessage());
						}
						// The body must be an object with a MobileDetails array and an FTPDetails
						// array; a missing key throws a JSONException that the outer catch logs,
						// and parsing stops there.
						JSONObject jsonObj = new JSONObject(str1.toString());
						JSONArray updat_usersstatus = jsonObj.getJSONArray("MobileDetails");
						int lengthdaripssc = updat_usersstatus.length();
						Responcelist = new ArrayList<String>();
						STUserId = new ArrayList<String>();
						UserID = new ArrayList<String>();
						LoginIdArray = new ArrayList<String>();
						schoolIDs = new ArrayList<String>();
						UserName = new ArrayList<String>();
						UserTypeConst = new ArrayList<String>();
						ClassName = new ArrayList<String>();
						DivisionName = new ArrayList<String>();
						Designation = new ArrayList<String>();
						Path = new ArrayList<String>();
						AcademicYear = new ArrayList<String>();
						ClassDivMappedID = new ArrayList<String>();
						Code = new ArrayList<String>();
						Changpassword = new ArrayList<String>();

						// Util's lists are static and filled with addAll below, so they are
						// cleared first to avoid keeping entries from an earlier run.
						Util.uauserimages.clear();
						Util.uaResponcelist.clear();
						Util.uaSTUserId.clear();
						Util.uaUserID.clear();
						Util.uaUserName.clear();
						Util.LoginId.clear();
						Util.uaUserTypeConst.clear();
						Util.uaClassName.clear();
						Util.uaDivisionName.clear();
						Util.uaDesignation.clear();
						Util.uaPath.clear();
						Util.uaAcademicYear.clear();
						Util.uaClassDivMappedID.clear();
						Util.uaCoad.clear();
						Util.uaChangepassword.clear();
						Util.uaSchoolIDs.clear();
						// Ends as the last parsed index, not the count: with three users it is 2.
						Util.countuser = 0;
						for (int i = 0; i < lengthdaripssc; i++) {
							try {
								JSONObject updatuser = updat_usersstatus.getJSONObject(i);
								Responcelist.add(updatuser.getString("ACK"));
								STUserId.add(updatuser.getString("SUserId"));
								UserID.add(updatuser.getString("UserID"));
								UserName.add(updatuser.getString("UserName"));
								UserTypeConst.add(updatuser.getString("UserTypeConst"));
								ClassName.add(updatuser.getString("ClassName"));
								DivisionName.add(updatuser.getString("DivisionName"));
								Designation.add(updatuser.getString("Designation"));
								Path.add(updatuser.getString("Path"));
								AcademicYear.add(updatuser.getString("AcademicYear"));
								ClassDivMappedID.add(updatuser.getString("ClassDivMappedID"));
								Code.add(updatuser.getString("Code"));
								Changpassword.add(updatuser.getString("IsPasswordChanged"));
								LoginIdArray.add(updatuser.getString("LoginID"));
								schoolIDs.add(updatuser.getString("SchoolID"));
								Log.v("kUser", String.valueOf(i));
								Util.countuser = i;
							} catch (JSONException e) {
								e.printStackTrace();
								// If a field is missing and the first entry's ACK is "USER NOT
								// FOUND", the user is sent to the login screen.
								if (updat_usersstatus.getJSONObject(0).getString("ACK").equalsIgnoreCase("USER NOT FOUND")) {

									startActivity(new Intent(SplashScreen.this, LoginScreen.class));
									finish();

								}
							}
							// If the download below throws an IOException, the inner catch handles
							// it and this 800-byte array is stored as the image.
							byte[] blob = new byte[800];

							try {
								try {
									// A synchronous download on the response thread, allowed by
									// the StrictMode policy set in onCreate.
									URL url = new URL(Path.get(i));
									HttpURLConnection connection = (HttpURLConnection) url.openConnection();
									connection.setDoInput(true);
									connection.connect();
									Bitmap myBitmap = BitmapFactory.decodeStream(connection.getInputStream());
									connection.disconnect();

									int sizeofbitmap = byteSizeOf(myBitmap);

									// The integer division by 1024 runs first, then the float
									// division: 2,097,152 bytes becomes 2048, then 2.0 MB, which
									// takes the resize branch with 800.
									float bitmapmegabyte = sizeofbitmap / 1024 / 1024.0F;
									String bitmapMB = Float.toString(bitmapmegabyte);
									Log.e("Sizeexact", String.valueOf(sizeofbitmap));
									if (bitmapmegabyte >= 1) {
										Bitmap mBitmap = Util.getResizedBitmap(myBitmap, 800);
										int sizeofbitmapnew = byteSizeOf(mBitmap);
										Log.v("Sizeofbitmapnew", String.valueOf(sizeofbitmapnew));
										blob = convertBitmapToByteArray(getApplicationContext(), mBitmap);
									} else {
										blob = convertBitmapToByteArray(getApplicationContext(), myBitmap);
									}
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							} catch (Exception e) {
								Log.d("ImageManager", "Error: " + e.toString());
								Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bdefault_img);
								ByteArrayOutputStream blob2 = new ByteArrayOutputStream();
								bm.compress(Bitmap.CompressFormat.PNG, 100, blob2);
								blob = blob2.toByteArray();
							}
							try {

								// Updates the row if one exists for this student user id, and
								// inserts one otherwise. Database errors are only logged, so the
								// loop goes on to the next user.
								boolean flag = db.hasObject(String.valueOf(STUserId.get(i)));
								Log.v("boolean", String.valueOf(flag));
								if (flag == false) {
									db.addGetChildrenList(new GetChildrenList(STUserId.get(i), UserID.get(i), UserName.get(i), UserTypeConst.get(i), ClassName.get(i), DivisionName.get(i),
											Designation.get(i), blob, AcademicYear.get(i), ClassDivMappedID.get(i),Code.get(i),Changpassword.get(i),LoginIdArray.get(i), schoolIDs.get(i)));
								} else {
									db.updateChildrenList(new GetChildrenList(STUserId.get(i), UserID.get(i), UserName.get(i), UserTypeConst.get(i), ClassName.get(i), DivisionName.get(i),
											Designation.get(i), blob, AcademicYear.get(i), ClassDivMappedID.get(i),Code.get(i),Changpassword.get(i),LoginIdArray.get(i), schoolIDs.get(i)));
								}
							} catch (Exception e) {
								Log.v("Exception", String.valueOf(e.getMessage()));
							}
						}

						// Util.profile_url now refers to this same list, not a copy.
						Util.profile_url = Path;


						JSONArray jsonArray = jsonObj.getJSONArray("FTPDetails");
						int size=jsonArray.length();
						Log.e("FTP details","size "+size);

						// Each FTP entry i fills index i of the four Util FTP arrays.
						for(int i=0; i<size; i++){

							JSONObject object=jsonArray.getJSONObject(i);

							Util.FTPServerName[i]=object.getString("ServerName");
							Util.FTPUserName[i]=object.getString("UserName");
							Util.FTPPassword[i]=object.getString("Password");
							Util.FTPURL[i]=object.getString("URL");

							Log.e("FTP URL","URL "+Util.FTPURL[i]);

						}


						Util.uaResponcelist.addAll(Responcelist);
						Util.uaSTUserId.addAll(STUserId);
						Util.uaUserID.addAll(UserID);
						Util.uaUserName.addAll(UserName);
						Util.LoginId.addAll(LoginIdArray);
						Util.uaUserTypeConst.addAll(UserTypeConst);
						Util.uaClassName.addAll(ClassName);
						Util.uaDivisionName.addAll(DivisionName);
						Util.uaDesignation.addAll(Designation);
						Util.uaPath.addAll(Path);
						Util.uaAcademicYear.addAll(AcademicYear);
						Util.uaClassDivMappedID.addAll(ClassDivMappedID);
						Util.uaCoad.addAll(Code);
						// Left empty so BitmapImage can fill it in path order.
						Util.uauserimages.clear();
						Util.uaChangepassword.addAll(Changpassword);
						Util.uaSchoolIDs.addAll(schoolIDs);

						pDialog = new ProgressDialog(SplashScreen.this);
						pDialog.setMessage("Loading Data, Please Wait...");
						pDialog.setCancelable(false);
						pDialog.show();


						// Util.uaPath is the list just filled. BitmapImage downloads each path and
						// then navigates, dismissing the dialog shown above.
						new BitmapImage(SplashScreen.this, Util.uaPath).execute();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// On a network or server error, offers Retry, which sends the same request again, or
			// Close, which ends the process.
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());

				AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
				builder.setMessage(Util.ErrorResonseMsg);
				builder.setTitle("Error Message");
				builder.setCancelable(false)
						.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								MobileDetails();

							}
						})
						.setNegativeButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								System.exit(0);

							}
						});
				// No dialog is shown while the activity is finishing, since its window may already
				// be gone.
				if (isFinishing()) {

				} else {
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}

		}) {

			@Override
			public byte[] getBody() {
				// Body fields are read from Util and this activity when Volley builds the request,
				// not when MobileDetails was called.
				Map<String, String> params = new HashMap();
				params.put("UserID", Util.UserID);
				params.put("MobileIMEI", Util.MobileIMEI);
				params.put("MobileNo", null);
				params.put("ApplicationType", "ANDROID");
				params.put("MobileOSVersion", osversion);
				params.put("MobileSDKVersion", sdkversion);
				params.put("MobileAppVersion", currentVersion);
				params.put("IP", Util.IPaddress);
				params.put("NetworkType", Util.NetworkType);
				params.put("UserName", null);
				params.put("Password", null);
				params.put("Command", "MOBILEDETAILS");
				params.put("NotificationID", Util.RegistrationId);
				Log.v("Req_Par_GetMobileMenu: ", String.valueOf(params));
				// Sent as JSON text in the platform's default charset, labelled as UTF-8 by
				// getBodyContentType.
				return new JSONObject(params).toString().getBytes();
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
	}

	/**
	 * Bytes held by the bitmap's pixels, using the most precise call the running API offers. For
	 * example, on old APIs 100 rows of 400 bytes give 40,000.
	 */
	@SuppressLint("NewApi")
	public static int byteSizeOf(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bitmap.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * PNG is lossless, so the quality value has no effect. The stream starts with a capacity of
	 * one byte per pixel and grows if needed.
	 */
	public byte[] convertBitmapToByteArray(Context context, Bitmap bitmap) {
		int queality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
		bitmap.compress(Bitmap.CompressFormat.PNG, queality, baos);
		return baos.toByteArray();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a dialog left showing from before the pause.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Watches connectivity only while this screen is in the foreground; onPause unregisters
		// the receiver.
		registerReceiver(networkReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (handler != null) {
			// Cancels a pending push-token retry. Nothing re-posts it on resume.
			handler.removeCallbacks(r);
		}
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);

	}

	private Thread t;
	/**
	 * Reads the published version from the store page in the background and decides whether to
	 * prompt for an update before start() runs.
	 */
	private class GetVersionCode extends AsyncTask<Void, String, String> {
		@Override
		protected String doInBackground(Void... voids) {
			String newVersion = null;
			try {
				// Fetches the store's HTML page with a desktop browser agent and a 30 s timeout.
				Document document = Jsoup
						.connect("https://play.google.com/store/apps/details?id=com.soltarex.dpsmobile&hl=it")
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get();
				if (document != null) {
					Elements element = document.select(".hAyfc .htlgb");
					// The version is taken as the text of the eighth matching element. Any
					// failure, such as too few elements or a network error, is caught, and null is
					// returned.
					newVersion = element.get(7).ownText();
					return newVersion;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newVersion;
		}

		@Override
		protected void onPostExecute(String onlineVersion) {
			super.onPostExecute(onlineVersion);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				Log.v("OnlineVersion version", "" + onlineVersion);
			}
			// With no version read, the update check is skipped and startup continues.
			if (onlineVersion != null && !onlineVersion.isEmpty()) {
				// Exact string match: "1.2" and "1.2.0" count as different, so the update prompt
				// appears.
				if (SplashScreen.this.currentVersion.equals(onlineVersion)) {
					start();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
					builder.setIcon(R.drawable.fulbari_school_logo)
							.setTitle("Update available")
							.setMessage("An update for Application is available on Play Store.")
							.setNegativeButton("Update now", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
									} catch (ActivityNotFoundException anfe) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
									}
								}
							}).setPositiveButton("Later", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							start();
						}
					}).show();
				}
			} else {
				start();
			}
			Log.d("update", "Current version " + currentVersion + " playstore version " + onlineVersion);
		}
	}


	/**
	 * Downloads every profile image into Util.uauserimages off the main thread, then opens the
	 * first user's home screen.
	 */
	public class BitmapImage extends AsyncTask<Void, Void, Void> {

		Context context;
		ArrayList<String> path;

		/**
		 * The stored fields are unused by doInBackground, which reads Util.uaPath directly; in the
		 * MobileDetails call the same list is passed in.
		 */
		public BitmapImage(SplashScreen splashScreen, ArrayList<String> uaPath) {
			context = splashScreen;
			path = uaPath;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < Util.uaPath.size(); i++) {

				// The literal text "null" marks a user without a photo and gets the default image,
				// keeping image i aligned with path i.
				if (!Util.uaPath.get(i).equalsIgnoreCase("null")) {

					URL url = null;
					try {
						url = new URL(Util.uaPath.get(i));
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
						// A malformed URL adds the default image and moves on to the next path.
						Util.uauserimages.add(BitmapFactory.decodeResource(getResources(), R.drawable.bdefault_img));
						continue;
					}
					HttpURLConnection connection = null;
					try {
						connection = (HttpURLConnection) url.openConnection();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					connection.setDoInput(true);
					try {
						connection.connect();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					try {
						// A failed read adds the default image, so the list still grows by one for
						// this path.
						Bitmap myBitmap = BitmapFactory.decodeStream(connection.getInputStream());
						Util.uauserimages.add(myBitmap);
						Log.v("  Util.uauserimages", "added");
					} catch (IOException e) {
						e.printStackTrace();
						Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bdefault_img);
						Util.uauserimages.add(myBitmap);
					}
				} else {

					Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bdefault_img);
					Util.uauserimages.add(myBitmap);

				}
			}

			return null;
		}


		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// pDialog was created by MobileDetails before this task started, so it is not null
			// here.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (Util.uauserimages != null) {
				new Thread() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									// Only the first user (index 0) decides the session's school,
									// ids and home screen.
									Util.SchoolID = Util.uaSchoolIDs.get(0);
									Util.STID = Util.StudentId = Util.uaSTUserId.get(0);
									Util.strUserID = Util.uaUserID.get(0);

									// STF opens PrincipalDesk, STUD opens ViewStatus and PRN opens
									// DashBoard. Any other type leaves the splash screen open.
									if (Util.uaUserTypeConst.get(0).equalsIgnoreCase("STF")) {

										startActivity(new Intent(SplashScreen.this, PrincipalDesk.class));
										finish();
									} else if (Util.uaUserTypeConst.get(0).equalsIgnoreCase("STUD")) {
										{

											startActivity(new Intent(SplashScreen.this, ViewStatus.class));
											finish();

										}
									} else if (Util.uaUserTypeConst.get(0).equalsIgnoreCase("PRN")){
										startActivity(new Intent(SplashScreen.this, DashBoard.class));
										finish();

									}
								} catch (NullPointerException ne) {
									pDialog.setMessage("Loading Data, Please Wait...");
									pDialog.show();
									pDialog.setCancelable(false);


								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}.start();

			}


		}
	}


	/**
	 * Looks up the school code at the default host and, if the reply has an ApiLink, switches
	 * requests to that host and stores the school's database, server, logo and name in Util.
	 */
	private void makeJsonObjReq() {
		Volley.newRequestQueue(this);
		String url = Const.APPLICATION_HOST_URL_DEFAULT + Const.URL_SCHOOLCODE;
		StringRequest strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e(TAG, response.toString());
				try {
					// Strips the outer characters and backslashes, as in MobileDetails, but here
					// the result must parse as a JSON array.
					String result = response.substring(1, response.length() - 1);
					if (result.toString().equalsIgnoreCase("Invalid School Code")) {
						Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
					} else {
						String str1 = result.toString().replaceAll("\\\\", "");
						Log.e("Response", "" + str1);
						JSONArray updat_usersstatus = new JSONArray(str1.toString());
						int lengthdaripssc = updat_usersstatus.length();
						String SchoolId = null, ApiLink = null, DBName = null;
						String ServerIP = null;
						String SchoolLogo = null;
						String SchoolName = null;
						// Each entry overwrites the locals. Util is updated only for entries with
						// a non-empty ApiLink, so if the second of two entries has an empty link,
						// Util keeps the first entry's values.
						for (int i = 0; i < lengthdaripssc; i++) {
							try {
								JSONObject updatuser = updat_usersstatus.getJSONObject(i);
								SchoolId = updatuser.getString("SchoolID");
								ApiLink = updatuser.getString("ApiLink");
								DBName = updatuser.getString("DBName");
								ServerIP = updatuser.getString("ServerIP");
								SchoolLogo = updatuser.getString("SchoolLogo");
								SchoolName = updatuser.getString("SchoolName");


							} catch (JSONException e) {
								e.printStackTrace();
							}
							// An empty ApiLink is skipped, leaving the current host unchanged.
							if (ApiLink.length() == 0) {
							} else {
								Log.e("Host URL", "" + ApiLink);
								Const.APPLICATION_HOST_URL = ApiLink;

								Util.ApiLink = ApiLink;
								Util.DBName = DBName;
								Util.ServerIP = ServerIP;
								Util.SchoolLogo=SchoolLogo;
								Util.SchoolName=SchoolName;
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Offers Retry, which sends the lookup again, or Close, which ends the process.
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					Log.e("Host URL", "Truueeeee");

					AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
					builder.setMessage(Util.ErrorResonseMsg);
					builder.setTitle("Error Message");
					builder.setCancelable(false)
							.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									makeJsonObjReq();

								}
							})
							.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();

									System.exit(0);

								}
							});
					if (isFinishing()) {

					} else {
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}

				}catch(WindowManager.BadTokenException e){

					e.printStackTrace();
				}
			}

		}) {
			@Override
			public byte[] getBody() {
				// The only field sent is the school code held in Util.
				Map<String, String> params = new HashMap<>();
				params.put("SchoolCode", Util.mSchoolCode);
				Log.v("requestpar", String.valueOf(params));
				return new JSONObject(params).toString().getBytes();
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
	}


	/**
	 * On any broadcast whose network is missing or not connected, switches to the offline splash
	 * screen and closes this one. Connected states are ignored.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null) {
				NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
					Toast.makeText(context, "Internet Connection Lost. Switching to Offline Mode.", Toast.LENGTH_LONG).show();

					startActivity(new Intent(SplashScreen.this, SplashScreen_Offline.class));
					finish();
				}
			}
		}
	};


}
