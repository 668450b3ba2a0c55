/*
 * Shows a find-us web page in a WebView, adding the device's coordinates to the page address when
 * a location can be obtained. On create it checks whether the GPS provider is enabled. If it is,
 * the activity listens for fixes for GPS_DELAY, falls back to the last network-provider location,
 * and loads the page on the UI thread. If it is not, the user is asked either to load the page
 * without coordinates or to open location settings, and onStart re-checks on return. A progress
 * dialog shows while resources load and closes when a page finishes.
 */
package com.dralarex.familysecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

public class LocationsActivity extends Activity implements LocationListener {

	private WebView mLocWebView = null;
		
	/**
	 * Passed to _initialize to pick between waiting for a fix and loading the page at once without
	 * coordinates.
	 */
	private final int GPS_IS_ON = 0;
	private final int GPS_IS_OFF = 1;
	
	/**
	 * Set only when the user goes to location settings, so onStart re-checks the provider on
	 * return rather than on every start. onStart clears it once it has used it.
	 */
	private boolean returnFromGPSSettings;

	//Time that the system waits before reading the GPS
	private final int GPS_DELAY = 1000 * 10; //10 seconds
	
	private LocationManager locationManager;
	private Timer timer;
	/**
	 * Written by onLocationChanged on the main thread and read by the timer task on its own
	 * thread; it stays null if no fix arrives before GPS_DELAY runs out.
	 */
	private Location location;
	private String urlWithoutGPSZqqx = "https://m.sampleportal.example/gs?msestks=samplecu.xml&stk=findus";
	private CustomProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLocWebView = new WebView(this);
        setContentView(mLocWebView);
        mLocWebView.getSettings().setJavaScriptEnabled(true);
        mLocWebView.getSettings().setSupportZoom(true);
        returnFromGPSSettings = false;
        timer = new Timer();
        // Must run after timer is created, because the GPS-on path of _initialize schedules its
        // task on that timer.
        _verifyGPS();
    }
	
	public void onStart() {
		super.onStart();
		if (returnFromGPSSettings) {
			returnFromGPSSettings = false;
			_verifyGPS();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// locationManager is assigned in _verifyGPS from onCreate, which runs before the first
		// onResume.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);		
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
			// Stops the listener while the activity is in the background; onResume registers it
			// again.
			locationManager.removeUpdates(this);
		}
		catch (Exception ex) {}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		mProgressDialog = null;
		locationManager.removeUpdates(this);
		// Discards a pending delayed task so the page is not loaded after the activity is
		// destroyed.
		timer.cancel();
	}

	private void _verifyGPS()
	{
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			_initialize(GPS_IS_ON);
		else
			_userGPSPermission();
	}

	private void _userGPSPermission()
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Enable GPS...");
		alert.setMessage("This application would like to use your GPS Location." +
				"Would you like to enable it?");
		alert.setButton("Don't Enable", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				_initialize(GPS_IS_OFF);
			}

		});
		alert.setButton2("Enable GPS", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(myIntent);
				returnFromGPSSettings = true;
			}
		});
		alert.show();
	}

	private void _initialize(int gps)
	{
		showProgressDialog();
		switch(gps)
		{
			case GPS_IS_ON:
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				//Give gps some time to get the location
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						// If GPS produced no fix within the delay, the last network fix is used
						// instead; that can also be null, and then the page loads without
						// coordinates.
						if (location == null)
							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						locationManager.removeUpdates(LocationsActivity.this);
						// The TimerTask runs on the timer's background thread, so the WebView is
						// only touched from a task posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								_loadFindUsContent(location);
							}
						});
					}
				}, GPS_DELAY);
				break;
			case GPS_IS_OFF:
				_loadFindUsContent(null);
				break;
			default: break;
		}
	}

	private void _loadFindUsContent(Location location)
	{
		String url;
		// For example, a fix at latitude 40.5 and longitude -3.7 yields the base address followed
		// by "&lat=40.5&long=-3.7&zqqx=ap".
		if (location != null)
			url = urlWithoutGPSZqqx + "&lat=" + location.getLatitude() + "&long=" + location.getLongitude() + "&zqqx=ap";
		else
			url = urlWithoutGPSZqqx + "&zqqx=ap";
		/*
		 * Load the find us webpage
		 */ 
		Log.e("URL:",url);
		mLocWebView.loadUrl(url);
		mLocWebView.setWebViewClient(new LoadInWebView());
	}

	private class LoadInWebView extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Addresses containing these substrings are handed to another app through ACTION_VIEW,
			// and every other address stays in this WebView; returning true in both cases tells
			// the WebView the load has been handled here.
			if (url.contains("maps.google.com") || url.contains("www.google.com") || url.contains("tel:")) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
			else {
				//Load new information
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			showProgressDialog();
	    }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			dismissProgressDialog();
	    }
	}
	
	private void showProgressDialog() {
		// onLoadResource calls this once per resource, so a new dialog is created only when none
		// is showing, which keeps dialogs from stacking.
		if(mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = CustomProgressDialog.show(this, "", "Loading. Please wait...", true);
		}
	}
	
	private void dismissProgressDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
		location = loc;
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		// Back first steps through the WebView's history and only leaves the activity when no
		// earlier page remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mLocWebView.canGoBack() ){
            	mLocWebView.goBack();
            	result = true;
        }else{ 
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
	}
}
