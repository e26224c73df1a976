/*
 * Runs the same link and junction lookups as the SQLite source, but against PostGIS with its own
 * SQL, and reuses the parent's row readers. Each public method opens a connection through the
 * overridden createConnection, binds its parameters, and turns the rows into records. The
 * connection is closed when the method returns. The SELECT_LINKS column order is what lets the
 * inherited createLinkRecord read these rows, so the two sources must change together.
 */
package org.dravarex.map.impl.datasource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.io.ParseException;

/**
 * The PostGIS counterpart of SqliteDefaultMapDataSource: the same queries in PostGIS SQL. They
 * select the same columns in the same order, so rows are read by the SQLite source's
 * createLinkRecord and createJunctionRecord.
 */
class PostgresDefaultMapDataSource extends SqliteDefaultMapDataSource {
    /**
     * The trailing newline after "FROM links" lets each method append its WHERE clause directly.
     * ST_AsBinary sends the geometry as binary rather than as PostGIS's own column type.
     */
    private static final String SELECT_LINKS = "SELECT id,\n" +
                                               "start_id,\n" +
                                               "end_id,\n" +
                                               "direction, frc, fow, length, ST_AsBinary(geom)\n" +
                                               "FROM links\n";

    /**
     * This is the pool that createConnection draws from; the same instance is also handed to the
     * parent constructor.
     */
    private final DataSource dataSource;

    PostgresDefaultMapDataSource(DataSource dataSource, AttributeMapper attributeMapper) {
        // Passing the mapper up means the inherited row readers turn codes into enums exactly as
        // the SQLite source does.
        super(dataSource, attributeMapper);
        this.dataSource = dataSource;
    }

    @Override
    @SneakyThrows
    public List<LinkRecord> getLinkRecordsInCircle(Coordinate center, double radius) {
        try (Connection connection = createConnection()) {
            // The distance is in meters on the sphere, as SpatiaLite's ST_Distance(a, b, 0).
            String sql = SELECT_LINKS +
                         "WHERE ST_DWithin(geom::geography,\n" +
                         "ST_SetSRID(ST_MakePoint(?, ?), 4326)::geography, ?, false)";

            PreparedStatement stmt = connection.prepareStatement(sql);
            // ST_MakePoint takes x then y, so the longitude must be bound before the latitude.
            stmt.setDouble(1, center.getX());
            stmt.setDouble(2, center.getY());
            stmt.setDouble(3, radius);

            return readLinkRecords(stmt);
        }
    }

    @Override
    @SneakyThrows
    public List<LinkRecord> getLinkRecordsInBounds(Envelope bounds) {
        try (Connection connection = createConnection()) {
            // The && operator matches bounding boxes, as the SQLite source's spatial index does.
            String sql = SELECT_LINKS +
                         "WHERE geom && ST_MakeEnvelope(?, ?, ?, ?, 4326)";

            PreparedStatement stmt = connection.prepareStatement(sql);
            // ST_MakeEnvelope takes xmin, ymin, xmax, ymax, so the JTS getters are bound in that
            // order.
            stmt.setDouble(1, bounds.getMinX());
            stmt.setDouble(2, bounds.getMinY());
            stmt.setDouble(3, bounds.getMaxX());
            stmt.setDouble(4, bounds.getMaxY());

            return readLinkRecords(stmt);
        }
    }

    @Override
    @SneakyThrows
    public List<LinkRecord> getConnectedLinkRecords(String junctionId) {
        try (Connection connection = createConnection()) {
            String sql = SELECT_LINKS +
                         "WHERE start_id = ? OR end_id = ?";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, junctionId);
            stmt.setString(2, junctionId);

            return readLinkRecords(stmt);
        }
    }

    @Override
    @SneakyThrows
    public JunctionRecord getJunctionRecord(String junctionId) {
        try (Connection connection = createConnection()) {
            String sql = "SELECT id,\n" +
                         "ST_AsBinary(geom)\n" +
                         "FROM junctions\n" +
                         "WHERE id = ?";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, junctionId);

            ResultSet resultSet = stmt.executeQuery();
            // Only the first row is read, and an id with no row gives null as the interface
            // requires.
            if (!resultSet.next()) {
                return null;
            }

            return createJunctionRecord(resultSet);
        }
    }

    @Override
    @SneakyThrows
    public LinkRecord getLinkRecord(String linkId) {
        try (Connection connection = createConnection()) {
            String sql = SELECT_LINKS +
                         "WHERE id = ?";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, linkId);

            List<LinkRecord> linkRecords = readLinkRecords(stmt);
            // Every matching row is turned into a record, but only the first one is returned.
            return linkRecords.isEmpty() ? null : linkRecords.get(0);
        }
    }

    /**
     * PostgreSQL needs no extension loaded on the connection.
     */
    @Override
    Connection createConnection() throws SQLException {
        return dataSource.getConnection();
    }

    private List<LinkRecord> readLinkRecords(PreparedStatement stmt) throws SQLException, ParseException {
        ResultSet resultSet = stmt.executeQuery();

        // The list comes back empty when no row matches. Its order is whatever the database
        // returns, since no ORDER BY is given.
        List<LinkRecord> linkRecords = new ArrayList<>();

        while (resultSet.next()) {
            linkRecords.add(createLinkRecord(resultSet));
        }

        return linkRecords;
    }
}
