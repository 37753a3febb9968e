/*
 * Edits a saved network: its SSID, whether it is shared, three share limits set by seek bars, and
 * the users it is shared with. The model is rebuilt from the string in the "network" extra and the
 * views are filled from it. The activity registers with the application so that onDone can swap in
 * a reloaded copy with the same BSSID and refill the views. Saving first writes the view state
 * into the model in saveChanges, then logs in through LoginManager with a NetworkSaveCallback. The
 * seek bars, switch, dialog confirm and user removal are handled by listener classes that are
 * given this activity.
 */
package com.evtavel.wi_share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

@SuppressWarnings("deprecation")
public class EditNetworkActivity extends OptionsActivity implements DoneCallback{

	WifiNetwork networkModel;
	private AlertDialog editDialog;
	/**
	 * This user id stands for sharing with everyone; displayName shows it as the localized
	 * "everyone" text.
	 */
	private final String everyoneUserId = "global@global.global";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_network);
		tintProgressBar();
		
		String serializedNetwork = getIntent().getStringExtra("network");

		try{
			// A parse failure or any view setup error shows a toast and closes the screen; the
			// listener is registered only on success.
			networkModel = new WifiNetwork(serializedNetwork);
			populateViews();
			getCustomApplication().addListener(this);
		}
		catch(Exception e){
			Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
			finish();
		}
		
		com.a.a.g.a("EditNetworkActivity Loaded");
	}

	@Override
	public void onMyNetworksOptionClicked(MenuItem menuItem){
	}

	private void populateViews(){
		((TextView)findViewById(R.id.ssidText)).setText(networkModel.getSsid());
		((TextView)findViewById(R.id.network_bandwidth)).setText(String.format("%.2f Mbps", networkModel.getBandwidth()));
		((TextView)findViewById(R.id.network_latency)).setText(String.format("%.2f ms", networkModel.getLatency()));
		
		setupSharingSwitch();
		setupSeekBars();
		populateSharedUsers();	
	}

	private void setupSeekBars(){
		
		SeekBar bandwidthSeekBar = ((SeekBar)findViewById(R.id.bandwidth_seek_bar));
		SeekBar trafficSeekBar = ((SeekBar)findViewById(R.id.traffic_seek_bar));
		SeekBar maxUsersSeekBar = ((SeekBar)findViewById(R.id.max_users_seek_bar));
		
		// limits is null when the network is not shared, and the seek bars then stay at their
		// reset values.
		ShareLimits limits = networkModel.getShare();
		
		SeekBarListener seekListener = new SeekBarListener(this);
		
		bandwidthSeekBar.setOnSeekBarChangeListener(seekListener);
		resetProgress(bandwidthSeekBar);
		
		trafficSeekBar.setOnSeekBarChangeListener(seekListener);
		resetProgress(trafficSeekBar);
		
		maxUsersSeekBar.setOnSeekBarChangeListener(seekListener);
		resetProgress(maxUsersSeekBar);
		
		if(limits != null){
			// The bandwidth bar counts steps of 50, so 500 becomes progress 10.
			bandwidthSeekBar.setProgress((int)(limits.getMaxBandwidth() / 50));
			// The traffic bar counts quarter GBs: 3221225472 bytes (3 GB) becomes 12, and floor
			// drops any partial quarter.
			trafficSeekBar.setProgress((limits.getMaxTraffic() == 0) ? 0 : (int)Math.floor(4.0 * limits.getMaxTraffic().doubleValue()/1024/1024/1024));
			maxUsersSeekBar.setProgress(limits.getMaxUsers());
		}
	}
	
	private void resetProgress(SeekBar seekBar){
		// nudge the progress forth and back so the change listener runs for the initial value
		seekBar.incrementProgressBy(1);
		seekBar.incrementProgressBy(-1);		
	}

	private void setupSharingSwitch(){
		SwitchCompat switchCompat = (SwitchCompat)findViewById(R.id.sharing_enabled_switch);
		switchCompat.setOnCheckedChangeListener(new SharedWithToggleListener(this));
		// The listener is attached before this call, so it also reacts when a shared network turns
		// the switch on here.
		switchCompat.setChecked(networkModel.getShare() != null);
	}
	
	public void onEditSsidClick(View gestureOverlay){

		AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(this);
		
		editDialogBuilder.setTitle(getString(R.string.edit));
		editDialogBuilder.setPositiveButton(getString(R.string.ok), new ConfirmListener(this));
		editDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
		// The EditText exists only inside the shown dialog, which is why the dialog is kept in
		// editDialog for applySsidEdit.
		editDialogBuilder.setView(R.layout.edit_network_ssid);
		
		editDialog = editDialogBuilder.create();
		editDialog.show();
	}
	
	/**
	 * Blank input keeps the previous text; only the label changes here, and the model takes the
	 * new SSID in saveChanges.
	 */
	final void applySsidEdit(){
		CharSequence newSsid = ((EditText) editDialog.findViewById(R.id.edit_ssid)).getText();

		if(!newSsid.toString().equals("")){
			((TextView)findViewById(R.id.ssidText)).setText(newSsid);
		}
	}

	final void populateSharedUsers(){
		LinearLayout sharedUsersContainer = (LinearLayout)findViewById(R.id.shared_users_container);
		// Rows are cleared first because onDone calls populateViews again; without this the rows
		// would duplicate.
		sharedUsersContainer.removeAllViewsInLayout();
		if(networkModel.getShare() != null){
			List<String> sharedUsers = networkModel.getShare().getUsers();
			
			for(String userId : sharedUsers){
				// The tag is the user's index, which onDeleteClick reads back; indexOf returns the
				// first match, so duplicate ids share one index.
				RelativeLayout userRow = createUserRow(sharedUsers.indexOf(userId), sharedUsersContainer);
				TextView userText = createUserText(displayName(userId), userRow);
				ImageView deleteButton = createDeleteButton(userRow);
				addUserEntry(sharedUsersContainer, userRow, userText, deleteButton);
				addSeparator(sharedUsersContainer);
			}

			sharedUsersContainer.invalidate();
		}
	}

	private void addUserEntry(LinearLayout itemContainer, RelativeLayout userRow, TextView userText, ImageView deleteButton){
		userRow.addView(userText);
		userRow.addView(deleteButton);
		itemContainer.addView(userRow);
	}

	private void addSeparator(LinearLayout itemContainer){
		itemContainer.addView(getLayoutInflater().inflate(R.layout.separator, itemContainer, false));
	}

	private RelativeLayout createUserRow(int tag, LinearLayout sharedUsersContainer){
		RelativeLayout userRow = (RelativeLayout)getLayoutInflater().inflate(R.layout.my_networks_entry, sharedUsersContainer, false);
		userRow.setTag(tag);
		return userRow;
	}

	private TextView createUserText(CharSequence text, RelativeLayout userRow){
		TextView userText = (TextView)getLayoutInflater().inflate(R.layout.my_networks_entry_text, userRow, false);
		userText.setText(text);

		return userText;
	}

	private ImageView createDeleteButton(RelativeLayout userRow){
		return (ImageView)getLayoutInflater().inflate(R.layout.my_networks_entry_delete, userRow, false);
	}

	
	public void onShareClick(View shareButton){
		com.a.a.g.a("Sharing the Network");
		
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("network", networkModel.toString());
		startActivity(intent);
	}

	public void onSaveClick(View saveButton){
		
		com.a.a.g.a("Saving the Changes");
		
		saveChanges();
		
		LoginManager loginManager = new LoginManager(this, getCustomApplication(), new NetworkSaveCallback(this));
		
		loginManager.login();
	}
	

	
	/**
	 * Only the model is written here, nothing is sent. A network without a share does not gain one
	 * even if the switch is on, so limits are saved only for networks already shared.
	 */
	private void saveChanges() {

		CharSequence ssid =  ((TextView)findViewById(R.id.ssidText)).getText();
		boolean editEnabled = ((SwitchCompat)findViewById(R.id.sharing_enabled_switch)).isChecked();
		
		ShareLimits limits = networkModel.getShare();

		// Apply network SSID
		if(!ssid.toString().equals(networkModel.getSsid())){
			networkModel.setSsid(ssid);
		}

		// Apply share limits if sharing is enabled, otherwise stop sharing
		if(limits != null){
			
			if(editEnabled){
				// This reverses setupSeekBars: bandwidth progress 10 becomes 500.
				int maxBandwidth = 50 * ((SeekBar) findViewById(R.id.bandwidth_seek_bar)).getProgress();
				// Traffic progress 12 becomes 12 × 1073741824 / 4 = 3221225472 bytes; the L suffix
				// keeps the product in long range.
				long maxTraffic = ((SeekBar)findViewById(R.id.traffic_seek_bar)).getProgress() * 1073741824L / 4L;
				int maxUsers = ((SeekBar)findViewById(R.id.max_users_seek_bar)).getProgress();
	
				limits.setMaxBandwidth(maxBandwidth);
				limits.setMaxTraffic(maxTraffic);
				limits.setMaxUsers(maxUsers);
			}
			else{
				networkModel.setShare(null);
			}
		}
	}

	public void onDeleteClick(View imageView){
		
		com.a.a.g.a("Removing a User from the Share");
		
		// The delete icon sits directly in the user row, so its parent carries the index tag set
		// in createUserRow.
		View listItem = (View) imageView.getParent();
		final int userPosition = (Integer) listItem.getTag();

		AlertDialog.Builder removeUserDialog = new AlertDialog.Builder(this);

		// Any failure looking up the user at this index shows an error dialog and closes the
		// screen.
		try{
			removeUserDialog.setTitle(getString(R.string.delete))
			.setMessage(getString(R.string.confirm_remove) + displayName((String) networkModel.getShare().getUsers().get(userPosition)) + "?");
		}
		catch(Exception e){ 
			DialogFactory.unexpectedErrorDialog(this).show();
			finish();
			return;
		}
		// The actual removal is left to RemoveUserListener, which receives the index.
		removeUserDialog.setPositiveButton(getString(R.string.ok), new RemoveUserListener(this, userPosition));
		removeUserDialog.setNegativeButton(getString(R.string.cancel), null);

		removeUserDialog.create().show();
	}
	
	private String displayName(String userId){
		return (userId.equals(everyoneUserId) ? getString(R.string.everyone) : userId);
	}

	public void onShowLocationClick(View mapButton){
		com.a.a.g.a("Showing the Network location");
		
		openMap(networkModel.getLatitude(), networkModel.getLongitude());
	}

	private void openMap(double latitude, double longitude){
		// Builds a geo URI; for example, 51.5 and -0.12 give "geo:51.5,-0.12".
		Uri geoUri = Uri.parse( "geo:" + latitude +
				"," + longitude );
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
		// The intent is limited to the Google Maps package; if nothing resolves it, the click does
		// nothing.
		mapIntent.setPackage("com.google.android.apps.maps");
		
		if(mapIntent.resolveActivity(getPackageManager()) != null){
			startActivity(mapIntent);
		}
	}

	public void onCancelClick(View cancelButton){
		com.a.a.g.a("Canceling the Edit");
		finish();
	}

	/**
	 * Called when the application's network lists have been reloaded; refreshes
	 * the views with the updated copy of this network.
	 */
	@Override
	public void onDone() {
		// look for the current network by its BSSID
		for(WifiNetwork network : getCustomApplication().getCurrentNetworks()){
			// Matches on BSSID because the SSID may have been edited; the loop does not stop at a
			// match, so the last match wins.
			if(networkModel.getBssid().equals(network.getBssid())){
				networkModel = network;
				populateViews();
			}
		}
	}
}
