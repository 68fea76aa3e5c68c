// Plain stand-in for the Baidu map renderer's info window: keeps its content, position, offset and click listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public final BitmapDescriptor bitmapDescriptor;
	public final View view;
	public final LatLng position;
	public final int yOffset;
	public final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this(bitmapDescriptor, null, position, yOffset, listener);
	}

	public InfoWindow(View view, LatLng position, int yOffset) {
		this(null, view, position, yOffset, null);
	}

	private InfoWindow(BitmapDescriptor bitmapDescriptor, View view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmapDescriptor = bitmapDescriptor;
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
