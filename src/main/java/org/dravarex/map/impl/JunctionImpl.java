/*
 * Holds a junction's id and point, with its attached links produced by a supplier each time
 * getLinks is called.
 */
package org.dravarex.map.impl;

import java.util.List;
import java.util.function.Supplier;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.locationtech.jts.geom.Point;

@EqualsAndHashCode
@ToString
class JunctionImpl implements Junction {

	private final String id;

	/**
	 * Excluded so that equality, hash and toString depend on id and geometry only and never load
	 * links.
	 */
	@EqualsAndHashCode.Exclude
	@ToString.Exclude
	private final Supplier<List<Link>> links;

	private final Point geometry;

	JunctionImpl(String id,
	             Supplier<List<Link>> links,
	             Point geometry) {
		this.id = id;
		this.links = links;
		this.geometry = geometry;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public List<Link> getLinks() {
		return links.get();
	}

	@Override
	public Point getGeometry() {
		return geometry;
	}

}
