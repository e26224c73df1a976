package org.dravarex.map;

import java.util.List;
import java.util.Optional;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;

/**
 * What map-matching code reads of a map: its lines near a point, in a box, or by id.
 */
public interface MapReader<L extends Line<L>> {

	/**
	 * The radius is in meters, as the example and the tests pass it.
	 */
	List<L> getLinesInCircle(Coordinate center, double radius);

	List<L> getLinesInBounds(Envelope bounds);

	Optional<L> getLine(String id);

}
