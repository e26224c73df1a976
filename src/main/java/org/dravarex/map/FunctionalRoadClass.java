package org.dravarex.map;

/**
 * Importance of a road in the network, from FRC_0 (the most important roads) to FRC_7.
 */
public enum FunctionalRoadClass {
	/**
	 * Declaration order is the stored code order, so NULL reads as FRC_0.
	 */
	FRC_0, FRC_1, FRC_2, FRC_3, FRC_4, FRC_5, FRC_6, FRC_7
}
