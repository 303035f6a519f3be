/*
 * Stand-in for GeoTools' referencing FactoryFinder: hands out Apache SIS's CRS and coordinate
 * operation factories.
 */
package org.geotools.referencing;

import org.apache.sis.referencing.factory.GeodeticObjectFactory;
import org.apache.sis.referencing.operation.DefaultCoordinateOperationFactory;
import org.geotools.factory.Hints;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.operation.CoordinateOperationFactory;

public class FactoryFinder {
	private static final CRSFactory crsFactory = new GeodeticObjectFactory();
	private static final CoordinateOperationFactory operationFactory = new DefaultCoordinateOperationFactory();

	/**
	 * Ignores hints, which GeoTools uses to pick a factory, and returns one shared instance.
	 */
	public static CRSFactory getCRSFactory(Hints hints) {
		return crsFactory;
	}

	public static CoordinateOperationFactory getCoordinateOperationFactory(Hints hints) {
		return operationFactory;
	}
}
