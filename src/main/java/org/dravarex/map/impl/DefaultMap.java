/*
 * Looks up road links by circle, envelope or id, giving an empty Optional when an id has no link.
 */
package org.dravarex.map.impl;

import java.util.List;
import java.util.Optional;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;

public interface DefaultMap {

	List<Link> getLinksInCircle(Coordinate center, double radius);

	List<Link> getLinksInBounds(Envelope bounds);

	Optional<Link> getLink(String linkId);

}
