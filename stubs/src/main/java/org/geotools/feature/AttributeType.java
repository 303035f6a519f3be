/*
 * Stand-in for GeoTools' AttributeType: an attribute's name and value class, and for the geometry its
 * coordinate reference system.
 */
package org.geotools.feature;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class AttributeType {
	private final String name;
	private final Class type;
	private final CoordinateReferenceSystem crs;

	public AttributeType(String name, Class type, CoordinateReferenceSystem crs) {
		this.name = name;
		this.type = type;
		this.crs = crs;
	}

	public String getName() {
		return name;
	}

	public Class getType() {
		return type;
	}

	public CoordinateReferenceSystem getCoordinateSystem() {
		return crs;
	}
}
