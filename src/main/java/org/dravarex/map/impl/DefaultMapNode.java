/*
 * Wraps a junction as a graph node that compares equal by the wrapped junction.
 */
package org.dravarex.map.impl;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.locationtech.jts.geom.Point;
import org.dravarex.map.Node;

@EqualsAndHashCode
@ToString
public class DefaultMapNode implements Node {

	private final Junction junction;

	DefaultMapNode(Junction junction) {
		this.junction = junction;
	}

	/**
	 * True only with three or more attached links, so dead ends and two-link pass-throughs count
	 * as invalid.
	 */
	public boolean isValid() {
		return junction.getLinks().size() > 2;
	}

	public Point getGeometry() {
		return junction.getGeometry();
	}

	public Junction getJunction() {
		return junction;
	}

}
