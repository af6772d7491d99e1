// Stand-in for the Google Tag Manager library: no network. A container load finishes at once
// with an empty container and a successful status, as a load from the bundled default container
// would; the holder is delivered to the result callback as soon as it is set.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public class TagManager {

	private static TagManager sInstance;

	private final DataLayer mDataLayer = new DataLayer();

	private TagManager() {
	}

	public static synchronized TagManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TagManager();
		}
		return sInstance;
	}

	public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
	}

	public DataLayer getDataLayer() {
		return mDataLayer;
	}

	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId,
			int defaultContainerResourceId) {
		final ContainerHolder holder = new LoadedContainerHolder();
		return new PendingResult<ContainerHolder>() {
			@Override
			public void setResultCallback(ResultCallback<? super ContainerHolder> callback,
					long time, TimeUnit units) {
				callback.onResult(holder);
			}
		};
	}

	private static class LoadedContainerHolder implements ContainerHolder {

		private final Container mContainer = new Container();
		private final Status mStatus = new Status(0);

		@Override
		public Container getContainer() {
			return mContainer;
		}

		@Override
		public Status getStatus() {
			return mStatus;
		}

		/** The container never changes, so the listener is never called. */
		@Override
		public void setContainerAvailableListener(ContainerAvailableListener listener) {
		}
	}
}
