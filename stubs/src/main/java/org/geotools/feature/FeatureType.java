/*
 * Stand-in for GeoTools' FeatureType: a named list of attribute types, the first one the geometry.
 */
package org.geotools.feature;

public class FeatureType {
	private final String typeName;
	private final AttributeType[] attributes;

	public FeatureType(String typeName, AttributeType[] attributes) {
		this.typeName = typeName;
		this.attributes = attributes;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getAttributeCount() {
		return attributes.length;
	}

	public AttributeType getAttributeType(int index) {
		return attributes[index];
	}

	public AttributeType getDefaultGeometry() {
		return attributes[0];
	}
}
