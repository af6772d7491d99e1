// Stand-in for the Google Tag Manager library: a loaded container. The stand-in loads nothing,
// so the container holds no tags, triggers or values.
package com.google.android.gms.tagmanager;

public class Container {

	Container() {
	}
}
