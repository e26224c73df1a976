/*
 * A road segment between start and end junctions, with a travel direction, road class, form of
 * way, length and geometry.
 */
package org.dravarex.map.impl;

import org.locationtech.jts.geom.LineString;
import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;

public interface Link {

	String getId();

	Junction getStartJunction();

	Junction getEndJunction();

	Direction getDirection();

	FunctionalRoadClass getFunctionalRoadClass();

	FormOfWay getFormOfWay();

	double getLength();

	LineString getGeometry();

}
