/*
 * Presents one travel direction along a link as a graph line. A forward line runs from the start
 * junction to the end junction; a backward line runs from end to start with reversed geometry.
 * Lines are built on demand and compare equal by link and direction, so two lines made from equal
 * links in the same direction are interchangeable.
 */
package org.dravarex.map.impl;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.locationtech.jts.geom.LineString;
import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.dravarex.map.Line;

@EqualsAndHashCode
@ToString
public class DefaultMapLine implements Line<DefaultMapLine> {

	private final Link link;

	private final boolean forward;

	DefaultMapLine(Link link, boolean forward) {
		this.link = link;
		this.forward = forward;
	}

	// Line ids are the link id prefixed with "+" (forward) or "-" (backward).
	public String getId() {
		String prefix = forward ? "+" : "-";
		return prefix + link.getId();
	}

	@Override
	public DefaultMapNode getStartNode() {
		return forward
				? new DefaultMapNode(link.getStartJunction())
				: new DefaultMapNode(link.getEndJunction());
	}

	@Override
	public DefaultMapNode getEndNode() {
		return forward
				? new DefaultMapNode(link.getEndJunction())
				: new DefaultMapNode(link.getStartJunction());
	}

	/**
	 * Finds lines leading into this line's start junction. Another link there qualifies forward if
	 * it ends at the junction and allows FORWARD travel, or backward if it starts there and allows
	 * BACKWARD travel; for example, a BOTH link starting at the junction yields its backward line.
	 * The line's own link is skipped, so its reverse never appears.
	 */
	public List<DefaultMapLine> getIncomingLines() {
		Junction junction = forward ? link.getStartJunction() : link.getEndJunction();
		List<DefaultMapLine> lines = new ArrayList<>();
		for (Link connectedLink : junction.getLinks()) {
			if (!connectedLink.equals(link)) {
				Direction direction = connectedLink.getDirection();
				// Because of the else-if, a link with both ends at this junction adds at most one
				// line.
				if (connectedLink.getEndJunction().equals(junction) &&
						(direction == Direction.BOTH || direction == Direction.FORWARD)) {
					lines.add(new DefaultMapLine(connectedLink, true));
				} else if (connectedLink.getStartJunction().equals(junction) &&
						(direction == Direction.BOTH || direction == Direction.BACKWARD)) {
					lines.add(new DefaultMapLine(connectedLink, false));
				}
			}
		}
		return lines;
	}

	public List<DefaultMapLine> getOutgoingLines() {
		// Mirrors getIncomingLines at the end junction: it takes links leaving the junction
		// forward or entering it backward.
		Junction junction = forward ? link.getEndJunction() : link.getStartJunction();
		List<DefaultMapLine> lines = new ArrayList<>();
		for (Link connectedLink : junction.getLinks()) {
			if (!connectedLink.equals(link)) {
				Direction direction = connectedLink.getDirection();
				if (connectedLink.getStartJunction().equals(junction) &&
						(direction == Direction.BOTH || direction == Direction.FORWARD)) {
					lines.add(new DefaultMapLine(connectedLink, true));
				} else if (connectedLink.getEndJunction().equals(junction) &&
						(direction == Direction.BOTH || direction == Direction.BACKWARD)) {
					lines.add(new DefaultMapLine(connectedLink, false));
				}
			}
		}
		return lines;
	}

	public FunctionalRoadClass getFunctionalRoadClass() {
		return link.getFunctionalRoadClass();
	}

	public FormOfWay getFormOfWay() {
		return link.getFormOfWay();
	}

	public LineString getGeometry() {
		return forward
				? link.getGeometry()
				: link.getGeometry().reverse();
	}

	public double getLength() {
		return link.getLength();
	}

	public Link getLink() {
		return link;
	}

	public boolean isForward() {
		return forward;
	}

}
