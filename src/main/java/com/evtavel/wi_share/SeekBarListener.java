/*
 * Updates the label next to each of the three restriction sliders as it moves. Start and stop
 * tracking are ignored. On every slider a value of 0 shows the unlimited string.
 */
package com.evtavel.wi_share;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final EditNetworkActivity activity;
	
	SeekBarListener(EditNetworkActivity act) {
		activity = act;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// required by interface
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// required by interface
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.bandwidth_seek_bar:
				TextView bandwidthValue = (TextView) activity.findViewById(R.id.bandwidth_value);
				// Each step is 50 KB/s, so a value of 3 shows "150KB/s".
				bandwidthValue.setText(
						value == 0 ? 
						activity.getString(R.string.unlimited) : 
						value * 50 + "KB/s"
				);
				break;
			case R.id.traffic_seek_bar:
				TextView trafficValue = (TextView) activity.findViewById(R.id.traffic_value);
				// Each step is a quarter GB, so a value of 5 shows "1.25GB"; the decimal separator
				// follows the default locale.
				trafficValue.setText(
						value == 0 ? 
						activity.getString(R.string.unlimited) : 
						String.format("%.2f", value / 4f) + "GB"
				);
				break;
			case R.id.max_users_seek_bar:
				TextView maxUsersValue = (TextView) activity.findViewById(R.id.max_users_value);
				// The step count is the user limit itself, so a value of 4 shows "4".
				maxUsersValue.setText(value == 0 ? 
						activity.getString(R.string.unlimited) :
						String.valueOf(value)
				);
				break;
		}
	}
}
