/*
 * Stand-in for GeoTools' Hints: settings handed to a factory. The CRS factory here takes none: datum
 * shift lenience is chosen per call of CRS.transform.
 */
package org.geotools.factory;

import java.util.HashMap;
import java.util.Map;

public class Hints extends HashMap {
	public static final String LENIENT_DATUM_SHIFT = "lenientDatumShift";

	public Hints(Map hints) {
		super(hints);
	}
}
