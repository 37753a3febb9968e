/*
 * Receives lists pushed by NetworkPrefs, one method per stored list key.
 */
package com.evtavel.wi_share;

import java.util.List;

public interface NetworkListListener {
	void onCurrentNetworksLoaded(List networks);

	void onSharedNetworksLoaded(List networks);
}
