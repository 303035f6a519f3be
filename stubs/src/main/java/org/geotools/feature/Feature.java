/*
 * Stand-in for GeoTools' Feature: one record, its attribute values in schema order, attribute 0 being
 * the geometry.
 */
package org.geotools.feature;

import com.vividsolutions.jts.geom.Geometry;

public class Feature {
	private final FeatureType type;
	private final Object[] values;

	public Feature(FeatureType type, Object[] values) {
		this.type = type;
		this.values = values;
	}

	public Geometry getDefaultGeometry() {
		return (Geometry) values[0];
	}

	/** The attribute values, copied into the array given if it is large enough. */
	public Object[] getAttributes(Object[] array) {
		if (array == null || array.length < values.length) array = new Object[values.length];
		System.arraycopy(values, 0, array, 0, values.length);
		return array;
	}

	/** The value of the named attribute, or null where the schema has no such attribute. */
	public Object getAttribute(String name) {
		for (int i = 0; i < type.getAttributeCount(); i++) {
			if (type.getAttributeType(i).getName().equals(name)) return values[i];
		}
		return null;
	}
}
