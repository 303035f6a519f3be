/*
 * Stand-in for GeoTools' DefaultGeographicCRS: WGS84 in longitude, latitude order, from Apache SIS.
 */
package org.geotools.referencing.crs;

import org.apache.sis.referencing.CommonCRS;
import org.opengis.referencing.crs.GeographicCRS;

public class DefaultGeographicCRS {
	public static final GeographicCRS WGS84 = CommonCRS.WGS84.normalizedGeographic();
}
