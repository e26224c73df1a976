/*
 * Holds one road link's attributes, with its start and end junctions reached through suppliers
 * that are called on every getter call. Equality, hash and string form use only the id and plain
 * attributes, so a link rebuilt after cache eviction equals its earlier instance.
 */
package org.dravarex.map.impl;

import java.util.function.Supplier;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.locationtech.jts.geom.LineString;
import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;

@EqualsAndHashCode
@ToString
class LinkImpl implements Link {

	private final String id;

	/**
	 * Excluded so equals, hashCode and toString never resolve junctions; resolving them would
	 * query the data source and, since junctions hold their links, could recurse back here.
	 */
	@EqualsAndHashCode.Exclude
	@ToString.Exclude
	private final Supplier<Junction> startJunction;

	@EqualsAndHashCode.Exclude
	@ToString.Exclude
	private final Supplier<Junction> endJunction;

	private final Direction direction;

	private final FunctionalRoadClass functionalRoadClass;

	private final FormOfWay formOfWay;

	private final double length;

	private final LineString geometry;

	LinkImpl(String id,
	         Supplier<Junction> startJunction,
	         Supplier<Junction> endJunction,
	         Direction direction,
	         FunctionalRoadClass functionalRoadClass,
	         FormOfWay formOfWay,
	         double length,
	         LineString geometry) {
		this.id = id;
		this.startJunction = startJunction;
		this.endJunction = endJunction;
		this.direction = direction;
		this.functionalRoadClass = functionalRoadClass;
		this.formOfWay = formOfWay;
		this.length = length;
		this.geometry = geometry;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Junction getStartJunction() {
		// Returns whatever the supplier yields; no junction is stored in this object.
		return startJunction.get();
	}

	@Override
	public Junction getEndJunction() {
		return endJunction.get();
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	@Override
	public FunctionalRoadClass getFunctionalRoadClass() {
		return functionalRoadClass;
	}

	@Override
	public FormOfWay getFormOfWay() {
		return formOfWay;
	}

	@Override
	public double getLength() {
		return length;
	}

	@Override
	public LineString getGeometry() {
		return geometry;
	}

}
