package org.dravarex.map;

import java.util.List;

import org.locationtech.jts.geom.LineString;

/**
 * A road that is travelled in one direction, from its start node to its end node.
 */
public interface Line<L extends Line<L>> {

	String getId();

	Node getStartNode();

	Node getEndNode();

	/**
	 * Typed as L, so walking the network stays within one implementation.
	 */
	List<L> getIncomingLines();

	List<L> getOutgoingLines();

	FunctionalRoadClass getFunctionalRoadClass();

	FormOfWay getFormOfWay();

	LineString getGeometry();

	double getLength();

}
