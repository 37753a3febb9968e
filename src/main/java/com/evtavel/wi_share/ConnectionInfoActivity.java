/*
 * Shows details for a scanned network and offers actions on it. The ScanResult from the "network"
 * extra is matched first against the application's current list and then against its shared list.
 * The matched WifiNetwork, or null, decides which rows and buttons appear. Rows are inflated into
 * connectionInfoContainer in the order they are added. Connect goes through WifiConnector with a
 * ConnectionInfoCallback; Add Network forwards the raw ScanResult to AddNetworkActivity, and Share
 * forwards the model's string form to ShareActivity.
 */
package com.evtavel.wi_share;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ConnectionInfoActivity extends OptionsActivity{

	private ScanResult scanResult;
	private WifiNetwork networkModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connection_info);
		tintProgressBar();

		scanResult = (ScanResult)getIntent().getParcelableExtra("network");
		// This is null when no list matches or the lookup throws, and everything below treats null
		// as an unknown network.
		networkModel = findNetwork(scanResult);

		populateDetails();
		updateButtons();

		com.a.a.g.a("ConnectionInfo Loaded");
	}

	/**
	 * Fills all details regarding the selected network.
	 */
	private void populateDetails(){
		int numberOfLevels = 4;
		// With 4 levels the result is 0 to 3 and indexes signalTexts directly; for example, a
		// strong signal that yields 3 shows the excellent text.
		int level = WifiManager.calculateSignalLevel(scanResult.level, numberOfLevels);

		String[] signalTexts = new String[]{
				getString(R.string.bad_signal), 
				getString(R.string.average_signal),
				getString(R.string.good_signal),
				getString(R.string.excellent_signal)};

		String signalStrengthText = signalTexts[level];

		setTitle(scanResult.SSID);

		addLabelRow(getString(R.string.general_info));
		addDetailRow(getString(R.string.signal_strength), signalStrengthText);	

		if(networkModel != null){
			// Bandwidth is shown with two decimals (12.345 becomes "12.35 Mbps"), while latency is
			// truncated by intValue.
			addDetailRow(getString(R.string.bandwidth), String.format("%.2f" , networkModel.getBandwidth()) + " Mbps");
			addDetailRow(getString(R.string.latency), networkModel.getLatency().intValue() + " ms");

			if(networkModel.getShare() != null){
				Integer bandwidth = networkModel.getShare().getMaxBandwidth();
				// Traffic is stored in bytes and divided by 1024 three times into GB: 2147483648
				// becomes 2.00.
				double traffic = ((double)networkModel.getShare().getMaxTraffic())/1024/1024/1024;
				Integer maxUsers = networkModel.getShare().getMaxUsers();

				addLabelRow(getString(R.string.restrictions));
				// For each of the three limits below, a zero value is shown as unlimited.
				addDetailRow(getString(R.string.bandwidth), (bandwidth == 0) ? getString(R.string.unlimited) : bandwidth.toString() + " KB/s");
				addDetailRow(getString(R.string.daily_traffic), (traffic == 0) ? getString(R.string.unlimited) : String.format("%.2f", traffic) + "  GB");
				addDetailRow(getString(R.string.connected_users), (maxUsers == 0) ? getString(R.string.unlimited) : maxUsers.toString());
			}
		}	
	}

	private void addDetailRow(CharSequence title, CharSequence value){
		LinearLayout container = (LinearLayout)findViewById(R.id.connectionInfoContainer);
		// Inflating with attachToRoot false keeps the container's layout params, and the row is
		// then added explicitly below.
		LinearLayout detail =  (LinearLayout)getLayoutInflater().inflate(R.layout.connection_info_detail, container, false);

		((TextView)detail.getChildAt(0)).setText(title);
		((TextView)detail.getChildAt(1)).setText(value);

		container.addView(detail);
	}

	private void addLabelRow(CharSequence text){
		LinearLayout container = (LinearLayout)findViewById(R.id.connectionInfoContainer);
		TextView label = (TextView)getLayoutInflater().inflate(R.layout.connection_info_label, container, false);
		label.setText(text);
		container.addView(label);
	}

	/**
	 * Connect needs a matched model. Share additionally needs the model to be in the current list.
	 * Add Network is always shown.
	 */
	private void updateButtons(){
		if(networkModel != null){
			// Share requires the model to be in the current list; a match from the shared list
			// alone shows only Connect.
			if(containsNetwork(networkModel)){
				showShareButton();
			}

			showConnectButton();
		}
		showAddNetworkButton();
	}

	/**
	 * Any exception while reading the current list is treated as "not contained".
	 */
	private boolean containsNetwork(WifiNetwork network){

		try{
			for(WifiNetwork wifiNetwork : getCustomApplication().getCurrentNetworks()){
				if(wifiNetwork.equals(network)){
					return true;
				}
			}
		}
		catch(Exception e){}

		return false;
	}

	private void showShareButton(){
		findViewById(R.id.info_share_button).setVisibility(View.VISIBLE);
	}

	private void showConnectButton(){
		findViewById(R.id.info_connect_button).setVisibility(View.VISIBLE);
	}

	private void showAddNetworkButton(){
		findViewById(R.id.info_add_network_button).setVisibility(View.VISIBLE);
	}

	/**
	 * Any exception from searchNetwork is swallowed and yields null.
	 */
	private WifiNetwork findNetwork(ScanResult scanResult){
		WifiNetwork matchingNetwork = null;

		try{
			matchingNetwork = searchNetwork(scanResult);
		}
		catch(Exception e){
		}

		return matchingNetwork;
	}

	private WifiNetwork searchNetwork(ScanResult scanResult){
		// The current list is searched first, so a network in both lists resolves to its current
		// copy.
		for(int i = 0; i < 2; i++){
			// if first round then get the current networks, else the shared networks
			List<WifiNetwork> list = (i == 0) ? getCustomApplication().getCurrentNetworks() : getCustomApplication().getSharedNetworks();

			for(WifiNetwork wifiNetwork : list){
				// Whether a list entry corresponds to the scan is decided entirely by
				// NetworkUtils.networkMatches.
				if(NetworkUtils.networkMatches(wifiNetwork, scanResult)){
					return wifiNetwork;
				}
			}
		}
		return null;
	}

	public void onAddNetworkClick(View button){
		com.a.a.g.a("Adding the Network");
		Intent intent = new Intent(this, AddNetworkActivity.class);
		// Forwards the ScanResult unchanged under the same key that AddNetworkActivity reads.
		intent.putExtra("network", scanResult);
		startActivity(intent);
	}

	public void onConnectClick(View button){
		com.a.a.g.a("Connecting to the Network");
		
		NetworkUtils.showProgress(this);

		// The connect button is shown only when networkModel matched, so the model passed here is
		// set.
		WifiConnector.getInstance().connect(getCustomApplication(), new ConnectionInfoCallback(this), networkModel, 10);

	}

	public void onShareClick(View button){

		com.a.a.g.a("Sharing the Network");

		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("network", networkModel.toString());
		startActivity(intent);
	}
}
