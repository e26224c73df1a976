/*
 * Builds DefaultMap instances over a data source, each with its own bounded junction and link
 * caches; createSqlite and createPostgres only build the data source first and then call create.
 */
package org.dravarex.map.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import org.dravarex.map.impl.datasource.DefaultMapDataSource;
import org.dravarex.map.impl.datasource.DefaultMapDataSourceFactory;

public class DefaultMapFactory {

	private final DefaultMapDataSourceFactory defaultMapDataSourceFactory = new DefaultMapDataSourceFactory();

	public DefaultMap create(DefaultMapDataSource defaultMapDataSource) {
		// Caches are made fresh per call, so two maps never share objects; beyond these sizes
		// Caffeine evicts entries, and evicted entries are rebuilt from the data source on their
		// next request.
		Cache<String, Junction> junctionCache = Caffeine.newBuilder()
				.maximumSize(15000)
				.build();
		Cache<String, Link> linkCache = Caffeine.newBuilder()
				.maximumSize(10000)
				.build();
		return new DefaultMapImpl(defaultMapDataSource, junctionCache, linkCache);
	}

	public DefaultMap createSqlite(String jdbcUrlOrPath) {
		return create(defaultMapDataSourceFactory.createSqlite(jdbcUrlOrPath));
	}

	public DefaultMap createPostgres(String jdbcUrl) {
		return create(defaultMapDataSourceFactory.createPostgres(jdbcUrl));
	}

}
