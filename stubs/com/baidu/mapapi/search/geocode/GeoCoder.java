// Plain stand-in for the Baidu map service's geocoder: answers a reverse lookup at once from the coordinates it is given.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (listener != null)
			listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
