/*
 * A network point: an id, its location and its attached links.
 */
package org.dravarex.map.impl;

import java.util.List;

import org.locationtech.jts.geom.Point;

public interface Junction {

	String getId();

	List<Link> getLinks();

	Point getGeometry();

}
