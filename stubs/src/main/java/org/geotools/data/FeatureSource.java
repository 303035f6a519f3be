/*
 * Stand-in for GeoTools' FeatureSource (no registry here serves GeoTools): the features of one type,
 * with only the members that talbetra calls.
 */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.FeatureType;

import com.vividsolutions.jts.geom.Envelope;

public interface FeatureSource {
	FeatureType getSchema();

	FeatureCollection getFeatures() throws IOException;

	/** The extent of all the features' geometries. */
	default Envelope getBounds() throws IOException {
		Envelope bounds = new Envelope();
		FeatureIterator it = getFeatures().features();
		while (it.hasNext()) bounds.expandToInclude(it.next().getDefaultGeometry().getEnvelopeInternal());
		return bounds;
	}
}
