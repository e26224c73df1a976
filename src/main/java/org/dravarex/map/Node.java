package org.dravarex.map;

import org.locationtech.jts.geom.Point;

/**
 * A point where lines start and end.
 */
public interface Node {

	/**
	 * For the default map, this is true only where more than two links meet.
	 */
	boolean isValid();

	Point getGeometry();

}
