// Stand-in for the Google Tag Manager library: the data layer. Without tags to fire, pushed
// events are ignored.
package com.google.android.gms.tagmanager;

import java.util.Map;

public class DataLayer {

	DataLayer() {
	}

	public void pushEvent(String eventName, Map<String, ?> update) {
	}
}
