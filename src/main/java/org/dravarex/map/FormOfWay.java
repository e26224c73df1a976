package org.dravarex.map;

/**
 * Physical form of a road.
 */
public enum FormOfWay {
	/**
	 * Declaration order is the stored code order, so code 0 reads as UNDEFINED.
	 */
	UNDEFINED, MOTORWAY, MULTIPLE_CARRIAGEWAY, SINGLE_CARRIAGEWAY, ROUNDABOUT, TRAFFIC_SQUARE, SLIP_ROAD, OTHER
}
