/*
 * Stand-in for GeoTools' FeatureIterator: walks the features of a FeatureCollection.
 */
package org.geotools.feature;

import java.util.Iterator;

public class FeatureIterator {
	private final Iterator<Feature> it;

	FeatureIterator(Iterator<Feature> it) {
		this.it = it;
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Feature next() {
		return it.next();
	}
}
