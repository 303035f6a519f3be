/*
 * Stand-in for GeoTools' CRS utility: transforms between coordinate reference systems through
 * Apache SIS.
 */
package org.geotools.referencing;

import org.apache.sis.referencing.CommonCRS;
import org.apache.sis.referencing.datum.DefaultGeodeticDatum;
import org.apache.sis.util.Utilities;
import org.opengis.util.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.SingleCRS;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.operation.MathTransform;

public class CRS {
	/**
	 * The transform from source to target. Not lenient, it refuses where the shift of either datum to
	 * WGS84 is unknown (another ellipsoid and no TOWGS84) instead of leaving the shift out.
	 */
	public static MathTransform transform(CoordinateReferenceSystem source, CoordinateReferenceSystem target, boolean lenient) throws FactoryException {
		if (!lenient && !(shiftKnown(source) && shiftKnown(target))) {
			throw new FactoryException("Bursa-Wolf parameters (TOWGS84) are needed to shift from " + source.getName() + " to " + target.getName());
		}
		return FactoryFinder.getCoordinateOperationFactory(null).createOperation(source, target).getMathTransform();
	}

	private static boolean shiftKnown(CoordinateReferenceSystem crs) {
		GeodeticDatum datum = (GeodeticDatum) ((SingleCRS) crs).getDatum();
		return Utilities.equalsIgnoreMetadata(datum.getEllipsoid(), CommonCRS.WGS84.ellipsoid())
			|| DefaultGeodeticDatum.castOrCopy(datum).getBursaWolfParameters().length > 0;
	}
}
