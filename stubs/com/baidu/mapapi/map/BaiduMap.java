// Plain stand-in for the Baidu map renderer: keeps what the app hands the map (overlays, markers, info window, location, traffic, status, marker listener) so a run can read it back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;
	private MapStatus mapStatus;
	private boolean trafficEnabled, myLocationEnabled;
	private OnMarkerClickListener markerClickListener;

	/**
	 * In the Baidu SDK addOverlay returns the Overlay it draws. This stub draws and returns
	 * nothing; it only records the options and, for MarkerOptions, a Marker.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		if (options instanceof MarkerOptions)
			markers.add(new Marker((MarkerOptions) options));
	}

	public void clear() {
		overlays.clear();
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	/**
	 * Unlike the SDK, animateMapStatus takes effect at once here, with no animation.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on the marker, as the renderer would report it. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MyLocationData getMyLocationData() {
		return locationData;
	}

	public MyLocationConfiguration getMyLocationConfiguration() {
		return locationConfiguration;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
