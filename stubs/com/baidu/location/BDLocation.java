// Plain stand-in for the Baidu location device's fix: a value a run or test fills in and hands to LocationClient.deliver.
package com.baidu.location;

import java.util.List;

public class BDLocation {
	public static final int TypeGpsLocation = 61, TypeCriteriaException = 62, TypeNetWorkException = 63, TypeOffLineLocation = 66, TypeNetWorkLocation = 161, TypeServerError = 167;

	/**
	 * The Baidu SDK's BDLocation is filled through setters such as setLatitude, but this stub has
	 * none, so a caller assigns these public fields directly.
	 */
	public double latitude, longitude, altitude;
	public float radius, speed, direction;
	public int locType, satelliteNumber, operators;
	public String time, province, city, addrStr, locationDescribe;
	public List<Poi> poiList;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public float getDirection() {
		return direction;
	}

	public int getLocType() {
		return locType;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public int getOperators() {
		return operators;
	}

	public String getTime() {
		return time;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}
