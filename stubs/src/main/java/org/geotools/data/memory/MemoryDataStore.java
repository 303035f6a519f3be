/*
 * Stand-in for GeoTools' MemoryDataStore: features of one schema held in memory.
 */
package org.geotools.data.memory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.FeatureSource;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureType;

public class MemoryDataStore {
	private FeatureType schema;
	private final List<Feature> features = new ArrayList<Feature>();

	public void createSchema(FeatureType featureType) throws IOException {
		// Holds one schema only: another call replaces it, where GeoTools keeps each type name
		// apart.
		schema = featureType;
	}

	public void addFeature(Feature feature) {
		features.add(feature);
	}

	public FeatureSource getFeatureSource(String typeName) throws IOException {
		if (schema == null || !schema.getTypeName().equals(typeName)) throw new IOException("No schema named " + typeName);
		return new FeatureSource() {
			public FeatureType getSchema() {
				return schema;
			}

			public FeatureCollection getFeatures() {
				return new FeatureCollection(new ArrayList<Feature>(features));
			}
		};
	}
}
