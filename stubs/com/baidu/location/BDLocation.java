/* Stand-in for the Baidu location SDK (a device): one position fix, latitude/longitude in degrees, radius (accuracy) and altitude in metres. */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;
	private double altitude;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude, float radius, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public double getAltitude() {
		return altitude;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + " r=" + radius + "]";
	}
}
