// Plain stand-in for the Baidu map service's reverse geocoding result: the address is the coordinates' text.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;

	ReverseGeoCodeResult(LatLng location) {
		error = ERRORNO.NO_ERROR;
		address = location.latitude + "," + location.longitude;
	}

	public String getAddress() {
		return address;
	}
}
