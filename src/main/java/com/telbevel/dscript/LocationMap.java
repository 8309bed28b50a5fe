/*
 * Maps names to screen points and returns a fixed default point for any unknown name; getInstance
 * lazily creates one shared map whose default is the origin.
 */
package com.telbevel.dscript;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public class LocationMap {
	private Map map;
	private Point defaultLocation;
	
	private static LocationMap instance = null;
	
	public LocationMap(Point defaultLocation) {
		map = new HashMap();
		this.defaultLocation = defaultLocation;
	}
	
	public void put(String name, Point location) {
		map.put(name, location);
	}
	
	public Point get(String name) {
		Point d = (Point)map.get(name);
		return d == null ? defaultLocation : d;
	}
	
	public static LocationMap getInstance() {
		if(instance == null) instance = new LocationMap(new Point(0,0));
		return instance;
	}
}
