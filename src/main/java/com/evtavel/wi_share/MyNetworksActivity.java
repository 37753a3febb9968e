/*
 * Lists the user's own networks from getCurrentNetworks, each with an edit and a delete button
 * followed by a separator. It keeps the list current by registering as a listener in onCreate and
 * unregistering in onDestroy. Each entry's tag is its list position; onEditClick and onDeleteClick
 * read it from the clicked button's parent to find the network again. onDone rebuilds the list on
 * the UI thread through ReloadRunnable.
 */
package com.evtavel.wi_share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MyNetworksActivity
	extends OptionsActivity
	implements DoneCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_networks);
		try {
			// getSupportActionBar can return null when the theme has no action bar. Any exception
			// here is ignored, so the screen still loads without the up button.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (Exception e) {
		}
		tintProgressBar();
		renderNetworks();
		getCustomApplication().addListener(this);
		com.a.a.g.a("MyNetworks Loaded");
	}

	@Override
	public void onMyNetworksOptionClicked(MenuItem item) {
		//we are on my networks already
	}

	final void renderNetworks() {
		// Nothing is drawn when getCustomApplication returns null.
		if (getCustomApplication() != null) {
			LinearLayout container = (LinearLayout) findViewById(R.id.networkContainer);
			// All old entries are removed first, so each render rebuilds the whole list; with an
			// empty network list the container ends up empty.
			container.removeAllViewsInLayout();
			List<WifiNetwork> myNetworks = getCustomApplication().getCurrentNetworks();
			for (WifiNetwork network : myNetworks) {
				// The indexOf position becomes the tag, and the click handlers pass it to get on
				// the same list. The list must therefore not change between a render and a click
				// unless a re-render follows.
				RelativeLayout networkEntry = createEntryLayout(myNetworks.indexOf(network), container);
				TextView networkName = createEntryText(network.getSsid(), networkEntry);
				ImageView networkEdit = createEditButton(networkEntry);
				ImageView networkDelete = createDeleteButton(networkEntry);
				addEntryViews(container, networkEntry, networkName, networkEdit, networkDelete);
				addSeparator(container);
			}
			container.invalidate();
		}
	}

	private void addEntryViews(LinearLayout container, RelativeLayout networkEntry,
		TextView networkName, ImageView networkEdit, ImageView networkDelete) {
		networkEntry.addView(networkName);
		networkEntry.addView(networkEdit);
		networkEntry.addView(networkDelete);
		container.addView(networkEntry);
	}

	private void addSeparator(LinearLayout container) {
		container.addView(
			getLayoutInflater().inflate(R.layout.separator, container, false));
	}

	private RelativeLayout createEntryLayout(int index, LinearLayout container) {
		RelativeLayout networkEntry = (RelativeLayout) getLayoutInflater()
			.inflate(R.layout.my_networks_entry, container, false);
		networkEntry.setTag(index);
		return networkEntry;
	}

	private TextView createEntryText(CharSequence ssid, RelativeLayout networkEntry) {
		TextView networkName = (TextView) getLayoutInflater().inflate(R.layout.my_networks_entry_text,
			networkEntry, false);
		networkName.setText(ssid);
		return networkName;
	}

	private ImageView createEditButton(RelativeLayout networkEntry) {
		return (ImageView) getLayoutInflater().inflate(R.layout.my_networks_entry_edit, networkEntry, false);
	}

	private ImageView createDeleteButton(RelativeLayout networkEntry) {
		return (ImageView) getLayoutInflater().inflate(R.layout.my_networks_entry_delete, networkEntry, false);
	}

	public void onDeleteClick(View view) {
		com.a.a.g.a("Deleting a Network");
		// The button's parent is the entry layout from createEntryLayout, which carries the index
		// tag.
		View container = (View) view.getParent();
		int index = (Integer) container.getTag();
		List<WifiNetwork> networks = getCustomApplication().getCurrentNetworks();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message is confirm_delete, directly followed by the SSID and a question mark, with
		// no space added between them.
		builder.setMessage(getString(R.string.confirm_delete) + networks.get(index).getSsid() + "?").setTitle(getString(R.string.delete));
		// The network is deleted only through DeleteNetworkListener on the positive button. The
		// negative button has no listener, so it just closes the dialog.
		builder.setPositiveButton(getString(R.string.delete), new DeleteNetworkListener(this, networks, index));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}

	public void onEditClick(View view) {
		com.a.a.g.a("Editing a Network");
		View container = (View) view.getParent();
		int index = (Integer) container.getTag();
		WifiNetwork network = getCustomApplication().getCurrentNetworks().get(index);
		Intent editNetwork = new Intent(this, EditNetworkActivity.class);
		// The network is passed as the string from network.toString(), not as an object.
		editNetwork.putExtra("network", network.toString());
		startActivity(editNetwork);
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate, so the application stops calling onDone on a
		// destroyed activity.
		getCustomApplication().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onDone() {
		com.a.a.g.a("Re-Rendering the Networks");
		// runOnUiThread keeps the view rebuild on the UI thread, whatever thread calls onDone.
		runOnUiThread(new ReloadRunnable(this));
	}
}
