// Plain stand-in for the Baidu location device: nothing arrives by itself; a run or test hands a fix to deliver(), as an emulator's geo fix would.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private BDLocation last;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public BDLocation getLastKnownLocation() {
		return last;
	}

	/** A fix of the device: kept as the last known one and, while started, reported to every listener. */
	public void deliver(BDLocation location) {
		last = location;
		if (started)
			for (BDLocationListener l : listeners)
				l.onReceiveLocation(location);
	}
}
