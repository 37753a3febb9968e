package com.evtavel.wi_share;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

/**
 * Base activity for screens using the menu_custom options menu. It holds the shared register, sync
 * and my-networks click handlers and the progress-bar tint.
 */
public class OptionsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_custom, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
    	switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	        	return true;
	        // These items run through their android:onClick methods, so returning true keeps them
	        // from also reaching the superclass handler.
	        case R.id.option_my_networks:
	        case R.id.option_sync:
	        case R.id.option_register:
	        	// Handled by android:onClick - always return true
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
    	}
    }
    
    /**
     * 
     * @param m Method called by android:onClick from menu_custom - Handles register option click
     */
    public void onRegisterOptionClicked(MenuItem m) {
    	com.a.a.g.a("Register Option Clicked");
    	
    	RegisterDialog dialog = new RegisterDialog(this, getCustomApplication(), new RegisterCallback(this));
    	dialog.show();
    }
    
    /**
     * 
     * @param m Method called by android:onClick from menu_custom - Handles my networks option click
     */
    public void onMyNetworksOptionClicked(MenuItem m) {
    	com.a.a.g.a("My Networks Option Clicked");
    	
    	Intent myNetworks = new Intent(this, MyNetworksActivity.class);
    	startActivity(myNetworks);
    }
    
    /**
     * 
     * @param m Method called by android:onClick from menu_custom - Handles sync option click
     */
    public void onSyncOptionClicked(MenuItem m) {
    	com.a.a.g.a("Sync Option Clicked");
    	LoginManager loginManager = new LoginManager(this, getCustomApplication(), new SyncCallback(this));
    	loginManager.login();
    }
    
    /**
     * Tints progress bar with teal color
     */
    protected void tintProgressBar() {
    	// The current layout must contain progress_bar. Otherwise findViewById returns null and
    	// the next line throws.
    	ProgressBar progress = (ProgressBar) findViewById(R.id.progress_bar);

        Drawable draw = progress.getIndeterminateDrawable();
        // SRC_IN keeps the spinner's shape and replaces its colour with teal (0, 150, 136).
        draw.setColorFilter(Color.rgb(0, 150, 136), PorterDuff.Mode.SRC_IN);
    }
    
    protected CustomApplication getCustomApplication() {
    	// Throws ClassCastException unless the application object is a CustomApplication.
    	return (CustomApplication) getApplication();
    }
}
