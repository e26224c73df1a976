/*
 * Adapts DefaultMap links to directed DefaultMapLine objects for the MapReader interface, emitting
 * one line for each direction a link allows.
 */
package org.dravarex.map.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.dravarex.map.MapReader;

public class DefaultMapReader implements MapReader<DefaultMapLine> {

	private final DefaultMap defaultMap;

	public DefaultMapReader(DefaultMap defaultMap) {
		this.defaultMap = defaultMap;
	}

	@Override
	public List<DefaultMapLine> getLinesInCircle(Coordinate center, double radius) {
		List<DefaultMapLine> lines = new ArrayList<>();
		// A BOTH link adds two lines, forward then backward; a one-way link adds one.
		for (Link link : defaultMap.getLinksInCircle(center, radius)) {
			if (isForward(link)) {
				lines.add(new DefaultMapLine(link, true));
			}
			if (isBackward(link)) {
				lines.add(new DefaultMapLine(link, false));
			}
		}
		return lines;
	}

	@Override
	public List<DefaultMapLine> getLinesInBounds(Envelope bounds) {
		List<DefaultMapLine> lines = new ArrayList<>();
		for (Link link : defaultMap.getLinksInBounds(bounds)) {
			if (isForward(link)) {
				lines.add(new DefaultMapLine(link, true));
			}
			if (isBackward(link)) {
				lines.add(new DefaultMapLine(link, false));
			}
		}
		return lines;
	}

	@Override
	public Optional<DefaultMapLine> getLine(String id) {
		// The id layout matches DefaultMapLine.getId: the first character gives the direction and
		// the rest is the link id; an empty id makes substring throw.
		String prefix = id.substring(0, 1);
		String linkId = id.substring(1);
		// Any prefix other than "+" is read as backward.
		boolean forward = prefix.equals("+");
		return defaultMap.getLink(linkId)
				.filter(link -> (forward && isForward(link)) || (!forward && isBackward(link)))
				.map(link -> new DefaultMapLine(link, forward));
	}

	private boolean isForward(Link link) {
		return link.getDirection() == Direction.BOTH || link.getDirection() == Direction.FORWARD;
	}

	private boolean isBackward(Link link) {
		return link.getDirection() == Direction.BOTH || link.getDirection() == Direction.BACKWARD;
	}

}
