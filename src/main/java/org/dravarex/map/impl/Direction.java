/*
 * Travel allowed along a link: both ways, start-to-end only, or end-to-start only.
 */
package org.dravarex.map.impl;

public enum Direction {
	BOTH, FORWARD, BACKWARD
}
