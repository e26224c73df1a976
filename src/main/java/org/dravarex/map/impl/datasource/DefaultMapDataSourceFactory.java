package org.dravarex.map.impl.datasource;

import org.postgresql.ds.PGSimpleDataSource;
import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteDataSource;

public class DefaultMapDataSourceFactory {
    /**
     * One mapper with no state, shared by every source this factory creates.
     */
    private final AttributeMapper attributeMapper = new AttributeMapper();

    /**
     * A value starting with "jdbc:" is used as the URL as it is; any other is the path of a
     * SpatiaLite file.
     */
    public DefaultMapDataSource createSqlite(String jdbcUrlOrPath) {
        // "map.sqlite" becomes "jdbc:sqlite:map.sqlite", while a "jdbc:sqlite:" value is kept as
        // it is.
        String jdbcUrl = jdbcUrlOrPath.startsWith("jdbc:") ? jdbcUrlOrPath : "jdbc:sqlite:" + jdbcUrlOrPath;
        SQLiteConfig config = new SQLiteConfig();
        // SqliteDefaultMapDataSource loads mod_spatialite on every connection.
        config.enableLoadExtension(true);
        SQLiteDataSource dataSource = new SQLiteDataSource(config);
        dataSource.setUrl(jdbcUrl);
        return new SqliteDefaultMapDataSource(dataSource, attributeMapper);
    }

    public DefaultMapDataSource createPostgres(String jdbcUrl) {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        // There is no path form here: the value is set as the URL unchanged.
        dataSource.setURL(jdbcUrl);
        return new PostgresDefaultMapDataSource(dataSource, attributeMapper);
    }
}
