/*
 * Stand-in for GeoTools' FeatureCollection: the features that FeatureSource.getFeatures() returns.
 */
package org.geotools.feature;

import java.util.List;

public class FeatureCollection {
	private final List<Feature> features;

	public FeatureCollection(List<Feature> features) {
		this.features = features;
	}

	public FeatureIterator features() {
		return new FeatureIterator(features.iterator());
	}

	public int size() {
		return features.size();
	}
}
