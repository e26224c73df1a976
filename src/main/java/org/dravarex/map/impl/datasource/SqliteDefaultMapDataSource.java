/*
 * Reads road links and junctions from a SpatiaLite-enabled SQLite database and turns each result
 * row into a LinkRecord or JunctionRecord. Every public query opens its own connection through
 * createConnection, which loads the spatial extension first, and closes it when the query returns.
 * Link queries all select the same eight leading columns in one fixed order, so createLinkRecord
 * can read any of their rows by position. The raw direction, road class and form-of-way integers
 * are passed to the attribute mapper, and WKB geometry is parsed with JTS.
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
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;

class SqliteDefaultMapDataSource implements DefaultMapDataSource {
    private final DataSource dataSource;
    private final AttributeMapper attributeMapper;

    SqliteDefaultMapDataSource(DataSource dataSource, AttributeMapper attributeMapper) {
        this.dataSource = dataSource;
        this.attributeMapper = attributeMapper;
    }

    /**
     * Lombok's SneakyThrows lets SQLException and ParseException escape unchecked, although the
     * interface method declares none.
     */
    @Override
    @SneakyThrows
    public List<LinkRecord> getLinkRecordsInCircle(Coordinate center, double radius) {
        try (Connection connection = createConnection()) {
            // The ninth column, distance, is used only by the WHERE clause; createLinkRecord reads
            // columns one to eight and ignores it. The spatial index subquery narrows the links to
            // those whose bounding boxes meet the search frame, and the distance test then drops
            // those farther than the radius.
            String sql = "SELECT id,\n" +
                         "start_id,\n" +
                         "end_id,\n" +
                         "direction, frc, fow, length, AsBinary(geom),\n" +
                         "ST_Distance(MakePoint(?, ?), geom, 0) AS distance\n" +
                         "FROM links\n" +
                         "WHERE rowid IN (\n" +
                         "SELECT rowid\n" +
                         "FROM SpatialIndex\n" +
                         "WHERE f_table_name = 'links' AND search_frame = BuildMbr(?, ?, ?, ?))\n" +
                         "AND distance <= ?";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setDouble(1, center.getX());
            stmt.setDouble(2, center.getY());
            // Search frame around the center for the spatial index lookup, grown with the radius:
            // a degree of latitude is at least 110 km, a degree of longitude that times the cosine.
            double frameY = radius / 110_000;
            // Example: a radius of 1100 m gives frameY 0.01 degrees; at latitude 60 the cosine is
            // 0.5, so frameX is 0.02 degrees. Near the poles the cosine nears zero and the frame
            // grows very wide.
            double frameX = frameY / Math.cos(Math.toRadians(center.getY()));
            // Parameters three to six are the frame's min X, min Y, max X and max Y, the order
            // BuildMbr takes.
            stmt.setDouble(3, center.getX() - frameX);
            stmt.setDouble(4, center.getY() - frameY);
            stmt.setDouble(5, center.getX() + frameX);
            stmt.setDouble(6, center.getY() + frameY);
            // The radius is compared directly with the value ST_Distance returns for the center
            // point and each geometry.
            stmt.setDouble(7, radius);

            ResultSet resultSet = stmt.executeQuery();

            List<LinkRecord> linkRecords = new ArrayList<>();

            while (resultSet.next()) {
                linkRecords.add(createLinkRecord(resultSet));
            }

            return linkRecords;

        }
    }

    @Override
    @SneakyThrows
    public List<LinkRecord> getLinkRecordsInBounds(Envelope bounds) {
        try (Connection connection = createConnection()) {
            // Only the spatial index filters here, so a link counts as in bounds when its bounding
            // box meets the envelope, even if its line does not.
            String sql = "SELECT id,\n" +
                         "start_id,\n" +
                         "end_id,\n" +
                         "direction, frc, fow, length, AsBinary(geom)\n" +
                         "FROM links\n" +
                         "WHERE rowid IN (\n" +
                         "SELECT rowid\n" +
                         "FROM SpatialIndex\n" +
                         "WHERE f_table_name = 'links' AND search_frame = BuildMbr(?, ?, ?, ?))\n";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setDouble(1, bounds.getMinX());
            stmt.setDouble(2, bounds.getMinY());
            stmt.setDouble(3, bounds.getMaxX());
            stmt.setDouble(4, bounds.getMaxY());

            ResultSet resultSet = stmt.executeQuery();

            List<LinkRecord> linkRecords = new ArrayList<>();

            while (resultSet.next()) {
                linkRecords.add(createLinkRecord(resultSet));
            }

            return linkRecords;

        }
    }

    @Override
    @SneakyThrows
    public List<LinkRecord> getConnectedLinkRecords(String junctionId) {
        try (Connection connection = createConnection()) {
            // Both placeholders get the same id, so a link is found whether the junction is its
            // start or its end. A link that starts and ends at that junction appears once.
            String sql = "SELECT id,\n" +
                         "start_id,\n" +
                         "end_id,\n" +
                         "direction, frc, fow, length, AsBinary(geom)\n" +
                         "FROM links\n" +
                         "WHERE start_id = ? OR end_id= ?";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, junctionId);
            stmt.setString(2, junctionId);

            ResultSet resultSet = stmt.executeQuery();

            List<LinkRecord> linkRecords = new ArrayList<>();

            while (resultSet.next()) {
                linkRecords.add(createLinkRecord(resultSet));
            }

            return linkRecords;

        }
    }

    @Override
    @SneakyThrows
    public JunctionRecord getJunctionRecord(String junctionId) {
        try (Connection connection = createConnection()) {
            String sql = "SELECT id,\n" +
                         "AsBinary(geom)\n" +
                         "FROM junctions\n" +
                         "WHERE id = ?";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, junctionId);

            ResultSet resultSet = stmt.executeQuery();
            // An unknown id yields null rather than an exception; if several rows match, only the
            // first is read.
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
            String sql = "SELECT id,\n" +
                         "start_id,\n" +
                         "end_id,\n" +
                         "direction, frc, fow, length, AsBinary(geom)\n" +
                         "FROM links\n" +
                         "WHERE id = ?";

            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, linkId);

            ResultSet resultSet = stmt.executeQuery();

            // Returns null when no link has this id, and reads only the first row otherwise.
            if (!resultSet.next()) {
                return null;
            }

            return createLinkRecord(resultSet);
        }
    }

    /**
     * The spatial functions used by the queries, such as AsBinary, MakePoint, BuildMbr and the
     * SpatialIndex table, come from this extension, so every query connection must come from here.
     */
    Connection createConnection() throws SQLException {
        Connection connection = dataSource.getConnection();
        try (PreparedStatement stmt = connection.prepareStatement("SELECT LOAD_EXTENSION('mod_spatialite')")) {
            stmt.execute();
        } catch (SQLException e) {
            // Closing before rethrowing keeps a failed extension load from leaving the connection
            // open, since the callers' try-with-resources never receives it.
            connection.close();
            throw e;
        }
        return connection;
    }

    JunctionRecord createJunctionRecord(ResultSet resultSet) throws SQLException, ParseException {
        String id = resultSet.getString(1);
        byte[] geometry = resultSet.getBytes(2);
        // The cast throws ClassCastException if the stored geometry is not a point.
        return new DefaultJunctionRecord(id, (Point) new WKBReader().read(geometry));
    }

    /**
     * Reads columns by position, so each link query must keep its first eight columns in this
     * order: id, start, end, direction, class, form of way, length, geometry.
     */
    LinkRecord createLinkRecord(ResultSet resultSet) throws SQLException, ParseException {
        String id = resultSet.getString(1);
        String startId = resultSet.getString(2);
        String endId = resultSet.getString(3);
        int direction = resultSet.getInt(4);
        int functionalRoadClass = resultSet.getInt(5);
        int formOfWay = resultSet.getInt(6);
        double length = resultSet.getDouble(7);
        byte[] geometry = resultSet.getBytes(8);

        // The cast throws ClassCastException if the stored geometry is not a line string.
        return new DefaultLinkRecord(id, startId, endId,
                attributeMapper.getDirection(direction),
                attributeMapper.getFunctionalRoadClass(functionalRoadClass),
                attributeMapper.getFormOfWay(formOfWay),
                length,
                (LineString) new WKBReader().read(geometry));
    }
}
