/*
 * Turns data-source records into connected Link and Junction objects, reusing instances through
 * two bounded caches keyed by id. Each query fetches records and maps each one through
 * getOrCreateLink. A link's end junctions, and a junction's attached links, are held as suppliers,
 * so neighbours are loaded only when first asked for and the whole connected graph is not built at
 * once.
 */
package org.dravarex.map.impl;

import com.github.benmanes.caffeine.cache.Cache;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.dravarex.map.impl.datasource.DefaultMapDataSource;
import org.dravarex.map.impl.datasource.JunctionRecord;
import org.dravarex.map.impl.datasource.LinkRecord;

class DefaultMapImpl implements DefaultMap {

	private final DefaultMapDataSource defaultMapDataSource;

	private final Cache<String, Junction> junctionCache;

	private final Cache<String, Link> linkCache;

	DefaultMapImpl(DefaultMapDataSource defaultMapDataSource,
	               Cache<String, Junction> junctionCache,
	               Cache<String, Link> linkCache) {
		this.defaultMapDataSource = defaultMapDataSource;
		this.junctionCache = junctionCache;
		this.linkCache = linkCache;
	}

	public List<Link> getLinksInCircle(Coordinate center, double radius) {
		return defaultMapDataSource.getLinkRecordsInCircle(center, radius).stream()
				.map(this::getOrCreateLink)
				.collect(Collectors.toList());
	}

	public List<Link> getLinksInBounds(Envelope bounds) {
		return defaultMapDataSource.getLinkRecordsInBounds(bounds).stream()
				.map(this::getOrCreateLink)
				.collect(Collectors.toList());
	}

	public Optional<Link> getLink(String linkId) {
		LinkRecord linkRecord = defaultMapDataSource.getLinkRecord(linkId);
		// A null record from the data source becomes an empty Optional instead of a link.
		return Optional.ofNullable(linkRecord).map(this::getOrCreateLink);
	}

	private Link getOrCreateLink(LinkRecord linkRecord) {
		// On a cache hit the given record is ignored and the cached link is returned; on a miss
		// Caffeine stores the link built from this record.
		return linkCache.get(linkRecord.getId(), id -> createLink(linkRecord));
	}

	private Link createLink(LinkRecord linkRecord) {
		return new LinkImpl(
				linkRecord.getId(),
				createJunctionSupplier(linkRecord.getStartId()),
				createJunctionSupplier(linkRecord.getEndId()),
				linkRecord.getDirection(),
				linkRecord.getFunctionalRoadClass(),
				linkRecord.getFormOfWay(),
				linkRecord.getLength(),
				linkRecord.getGeometry()
		);
	}

	private Supplier<Junction> createJunctionSupplier(String junctionId) {
		// Deferring the lookup breaks the cycle from link to junction to links; building junctions
		// eagerly here would recurse through every reachable link.
		Supplier<Junction> junctionSupplier = () -> getOrCreateJunction(junctionId);
		return new CachingSupplier<>(junctionSupplier);
	}

	private Junction getOrCreateJunction(String junctionId) {
		// Only a cache miss queries the data source for the junction record.
		return junctionCache.get(junctionId, id -> {
			JunctionRecord junctionRecord = defaultMapDataSource.getJunctionRecord(junctionId);
			return createJunction(junctionRecord);
		});
	}

	private Junction createJunction(JunctionRecord junctionRecord) {
		return new JunctionImpl(
				junctionRecord.getId(),
				createConnectedLinksSupplier(junctionRecord.getId()),
				junctionRecord.getGeometry()
		);
	}

	private Supplier<List<Link>> createConnectedLinksSupplier(String junctionId) {
		// Each connected record goes through getOrCreateLink, so a link that is still cached comes
		// back as the same instance.
		Supplier<List<Link>> linksSupplier = () -> defaultMapDataSource.getConnectedLinkRecords(junctionId).stream()
				.map(this::getOrCreateLink)
				.collect(Collectors.toList());
		return new CachingSupplier<>(linksSupplier);
	}

}
