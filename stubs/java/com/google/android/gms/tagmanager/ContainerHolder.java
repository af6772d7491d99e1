// Stand-in for the Google Tag Manager library: holds the container a load produced.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public interface ContainerHolder {

	Container getContainer();

	Status getStatus();

	void setContainerAvailableListener(ContainerAvailableListener listener);

	interface ContainerAvailableListener {

		void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
	}
}
