/*
 * Walks the user through adding a scanned Wi-Fi network in three steps: connect with a password,
 * run a speed test, then record a location. The ScanResult passed under the "network" extra seeds
 * networkModel with SSID, BSSID and security type, and every later step adds to that same model.
 * Connecting goes through WifiConnector, which reports back through onConnected or onCancelled on
 * this activity. The speed test and location lookups report through callback objects that are
 * handed this activity, and the package-visible methods are reachable from them. The speed test
 * button appears only after a matching connection, and the location button only after
 * showLocationStep.
 */
package com.evtavel.wi_share;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class AddNetworkActivity extends OptionsActivity implements ConnectionListener{

	WifiNetwork networkModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_network);
		tintProgressBar();

		networkModel = new WifiNetwork();
		// Expects a ScanResult under "network", since its fields are read directly; at this point
		// the model holds only the scan's identity and security.
		populateFromScanResult((ScanResult)getIntent().getParcelableExtra("network"));

		com.a.a.g.a("Adding a Network");
	}

	private void populateFromScanResult(ScanResult scanResult){
		networkModel.setSsid(scanResult.SSID);
		networkModel.setBssid(scanResult.BSSID);
		networkModel.setSecurity(WifiConnector.getSecurityType(scanResult.capabilities));
	}
	
	public void onConnectClick(View button){
		
		com.a.a.g.a("Connecting to the Network");
		
		hideErrorBox();

		// The password is read at click time, so a retry after a failed attempt uses whatever the
		// user has since typed.
		networkModel.setPassword(((EditText)findViewById(R.id.networkPassword)).getText());

		NetworkUtils.showProgress(this);

		// This activity is the listener, and the progress indicator stays up until onConnected or
		// onCancelled hides it.
		WifiConnector.getInstance().connect(getCustomApplication(), this, networkModel, 10);
	}	
	
	/**
	 * Checks that we are connected to the same network by comparing the SSID.
	 */
	@Override
	public void onConnected(CharSequence ssid, CharSequence bssid) {

		com.a.a.g.a("Connected to the Network");

		// onConnected can fire for a different network, so the reported SSID is checked against
		// the model before the flow moves on.
		boolean correctSsid = matchesSsid(ssid.toString());

		if(correctSsid){
			showSpeedTestView();
		}
		else{
			showError(getString(R.string.try_again_error));
		}

		NetworkUtils.hideProgress(this);
	}

	/**
	 * Swapping the connect widgets for the speed test button is the only way the speed test step
	 * becomes reachable.
	 */
	private void showSpeedTestView(){
		hideErrorBox();
		findViewById(R.id.connectButton).setVisibility(View.GONE);
		findViewById(R.id.networkPassword).setVisibility(View.GONE);
		findViewById(R.id.show_password).setVisibility(View.GONE);
		findViewById(R.id.speedTestButton).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title)).setText(R.string.speed_test_title);
		((TextView)findViewById(R.id.addNetworkText)).setText(R.string.speedtest_text);
	}

	@Override
	public void onCancelled() {
		// Every cancellation is shown to the user as a wrong password.
		showError(getString(R.string.connect_error) + "\n" + getString(R.string.incorrect_password));
		NetworkUtils.hideProgress(this);	
	}

	@Override
	public void onMaxUsersError(){
		
	}

	public void onGetLocationClick(View button){
		
		com.a.a.g.a("Getting a location");

		hideErrorBox();
		NetworkUtils.showProgress(this);
		// The found location comes back through AddNetworkLocationCallback, which is given this
		// activity.
		new LocationFinder(this, new AddNetworkLocationCallback(this)).start();
	}

	void updateLocation(Location location){
		networkModel.setLatitude(location.getLatitude());
		networkModel.setLongitude(location.getLongitude());
	}

	/**
	 * Stores the model's string form under "my_networks_current"; any failure only shows the error
	 * box and is not rethrown.
	 */
	final void saveNetwork(){
		try{
			NetworkPrefs.addToPrefs(networkModel.toString(), "my_networks_current", this);
		}
		catch(Exception e){
			showError(getString(R.string.unexpected_error));
		}
	}

	final void addNetworkAsync(){
		LoginManager loginManager = new LoginManager(this, getCustomApplication(), new AddNetworkCallback(this));

		loginManager.login();
	}

	public void showError(CharSequence error){
		findViewById(R.id.errorBox).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.error)).setText(error);
	}

	public void hideErrorBox(){
		findViewById(R.id.errorBox).setVisibility(View.GONE);
	}

	public void onCancelClick(View view){
		this.finish();
	}

	/**
	 * Checks the shared list using WifiNetwork.equals; any exception while reading the list counts
	 * as "not contained".
	 */
	boolean containsNetwork(WifiNetwork network){

		try{
			for(WifiNetwork wifiNetwork : getCustomApplication().getSharedNetworks()){
				if(wifiNetwork.equals(network)){
					return true;
				}
			}
		}
		catch(Exception e){}

		return false;
	}
	
	/**
	 * The reported SSID may be wrapped in double quotes: "\"Home\"" becomes Home before the
	 * comparison, while a quote on one side only is left as is.
	 */
	private boolean matchesSsid(String ssid){
		String sanitisedSsid = ssid;
		
		if(sanitisedSsid.startsWith("\"") && sanitisedSsid.endsWith("\"")){
			sanitisedSsid = sanitisedSsid.substring(1, sanitisedSsid.length() - 1);
		}
		
		return sanitisedSsid.equals(networkModel.getSsid());
	}


	final void showLocationStep(){
		hideErrorBox();

		findViewById(R.id.speedTestButton).setVisibility(View.GONE);
		findViewById(R.id.getLocationButton).setVisibility(View.VISIBLE);

		((TextView)findViewById(R.id.title)).setText(R.string.location_title);
		((TextView)findViewById(R.id.addNetworkText)).setText(R.string.location_text);
	}

	/**
	 * Re-checks at click time that Wi-Fi is on, connected and still on the model's SSID, because
	 * the user may have switched networks since connecting.
	 */
	public void onSpeedTestClick(View button){

		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		String connectedSsid = WifiConnector.stripQuotes(wifiManager.getConnectionInfo().getSSID());
		
		if(connectedSsid.equals(networkModel.getSsid()) && 
				wifiManager.isWifiEnabled() && mWifi.isConnected()){
			
			com.a.a.g.a("Speed testing");
			
			hideErrorBox();
			NetworkUtils.showProgress(this);
			// The SpeedTester is not kept; its results reach this activity only through the
			// callback.
			new SpeedTester(new AddNetworkSpeedTestCallback(this));
		}
		else{
			showError(getString(R.string.error_not_connected));
		}
	}

	/**
	 * Checked shows the password as plain text; unchecked restores the masked password variation.
	 */
	public void onShowPasswordClick(View checkbox){

		if(((CheckBox)checkbox).isChecked()){
			((EditText)findViewById(R.id.networkPassword)).setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else{
			((EditText)findViewById(R.id.networkPassword)).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}

}
