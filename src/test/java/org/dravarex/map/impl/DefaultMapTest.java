/*
 * Checks the map and its line view against the same sample data loaded into a temporary SpatiaLite
 * file and into a PostgreSQL database. createMaps must finish before any test runs and fills the
 * static fields that every test reads. If the PostgreSQL server cannot be reached, it throws and
 * no test in the class runs. Each parameterized test runs once per database, through maps(), so
 * both backends are held to identical expectations.
 */
package org.dravarex.map.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Named.named;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.sqlite.SQLiteConfig;

/**
 * The jobs of the map, run on the sample map (src/test/resources/sample-data.sql) in SpatiaLite
 * and in PostGIS. The PostgreSQL database is named by the environment variable
 * MAP_TEST_POSTGRES_URL, as the README says.
 */
class DefaultMapTest {

	/**
	 * When the environment variable is unset, this local default URL is used.
	 */
	private static final String POSTGRES_URL = Objects.requireNonNullElse(System.getenv("MAP_TEST_POSTGRES_URL"),
			"jdbc:postgresql://localhost:5432/maptest?user=maptest&password=maptest");

	/**
	 * Coordinates here are x = longitude, y = latitude. The link "both" lies within 50 m of this
	 * point.
	 */
	private static final Coordinate A = new Coordinate(13.000, 52.000);

	private static Path sqliteFile;

	private static DefaultMap sqliteMap;

	private static DefaultMap postgresMap;

	@BeforeAll
	static void createMaps(@TempDir Path tempDir) throws Exception {
		// JUnit deletes the temporary directory after the class, so every run builds a fresh file.
		sqliteFile = tempDir.resolve("map.sqlite");
		SQLiteConfig config = new SQLiteConfig();
		// SQLite refuses load_extension unless extension loading is enabled on the connection
		// first. mod_spatialite is therefore loaded before the scripts run on this same
		// connection.
		config.enableLoadExtension(true);
		try (Connection connection = config.createConnection("jdbc:sqlite:" + sqliteFile)) {
			connection.createStatement().execute("SELECT load_extension('mod_spatialite')");
			runScript(connection, "/schema-spatialite.sql");
			runScript(connection, "/sample-data.sql");
		}
		try (Connection connection = DriverManager.getConnection(POSTGRES_URL)) {
			// Dropping both tables first lets the setup run again on a database that still holds
			// the previous run's data.
			connection.createStatement().execute("DROP TABLE IF EXISTS links, junctions");
			runScript(connection, "/schema-postgis.sql");
			runScript(connection, "/sample-data.sql");
		}
		// Both maps are built only after their data is in place, and every test shares them.
		sqliteMap = new DefaultMapFactory().createSqlite(sqliteFile.toString());
		postgresMap = new DefaultMapFactory().createPostgres(POSTGRES_URL);
	}

	private static void runScript(Connection connection, String resource) throws Exception {
		String script = new String(DefaultMapTest.class.getResourceAsStream(resource).readAllBytes(), UTF_8);
		try (Statement statement = connection.createStatement()) {
			// The multiline regex removes only lines that start with "--", not comments after
			// code. The script is then split at every ";", so a statement must not contain one
			// inside a literal. Blank pieces, such as the whitespace after the last ";", are
			// skipped.
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		}
	}

	static Stream<Arguments> maps() {
		// named() gives each run a readable label, "SpatiaLite" or "PostGIS", in the test report.
		return Stream.of(Arguments.of(named("SpatiaLite", sqliteMap)), Arguments.of(named("PostGIS", postgresMap)));
	}

	private static Set<String> linkIds(List<Link> links) {
		// Collecting to a set makes the assertions ignore both order and repeats.
		return links.stream().map(Link::getId).collect(Collectors.toSet());
	}

	private static Set<String> lineIds(List<DefaultMapLine> lines) {
		return lines.stream().map(DefaultMapLine::getId).collect(Collectors.toSet());
	}

	@Test
	void opensSpatialiteMapByPathAndByUrl() {
		// One loop opens the file by its plain path and then by a jdbc:sqlite: URL, covering both
		// branches of createSqlite.
		for (String pathOrUrl : List.of(sqliteFile.toString(), "jdbc:sqlite:" + sqliteFile)) {
			DefaultMap map = new DefaultMapFactory().createSqlite(pathOrUrl);
			assertEquals(Set.of("both"), linkIds(map.getLinksInCircle(A, 50)));
		}
	}

	@Test
	void opensPostgisMap() {
		DefaultMap map = new DefaultMapFactory().createPostgres(POSTGRES_URL);
		assertEquals(Set.of("both"), linkIds(map.getLinksInCircle(A, 50)));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void linksInCircleLieWithinTheRadiusInMeters(DefaultMap map) {
		// "far" lies about 55 m from A.
		assertEquals(Set.of("both"), linkIds(map.getLinksInCircle(A, 50)));
		// Raising the radius from 50 to 60 m brings in "far", which shows the radius is in meters.
		assertEquals(Set.of("both", "far"), linkIds(map.getLinksInCircle(A, 60)));
		// E, the end of "nulls", lies about 1450 m away: farther than 0.01 degrees.
		assertEquals(Set.of("nulls"), linkIds(map.getLinksInCircle(new Coordinate(13.0, 52.015), 1500)));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void linksInBoundsMatchByBoundingBox(DefaultMap map) {
		// JTS Envelope takes x1, x2, y1, y2. This box spans 12.99 to 13.01 longitude and 51.99 to
		// 52.01 latitude and holds all five sample links.
		assertEquals(Set.of("both", "forward", "backward", "nulls", "far"),
				linkIds(map.getLinksInBounds(new Envelope(12.99, 13.01, 51.99, 52.01))));
		// Inside the bounding box of the diagonal link "nulls", but off the line itself.
		assertEquals(Set.of("nulls"), linkIds(map.getLinksInBounds(new Envelope(13.0001, 13.0003, 52.0011, 52.0013))));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void getsLinkById(DefaultMap map) {
		Link link = map.getLink("backward").orElseThrow();
		// The stored length is compared exactly, so it must come back as the same double from both
		// databases.
		assertEquals(111.2, link.getLength());
		assertEquals(new Coordinate(13.001, 52.001), link.getGeometry().getEndPoint().getCoordinate());
		assertTrue(map.getLink("unknown").isEmpty());
	}

	@ParameterizedTest
	@MethodSource("maps")
	void walksTheNetworkThroughCachedObjects(DefaultMap map) {
		Link both = map.getLink("both").orElseThrow();
		Junction junction = both.getEndJunction();
		assertEquals("B", junction.getId());
		assertEquals("A", both.getStartJunction().getId());
		assertEquals(Set.of("both", "forward", "backward"), linkIds(junction.getLinks()));
		// assertSame checks identity: repeated lookups, and lookups reached through a junction,
		// must return the very same cached objects.
		assertSame(both, map.getLink("both").orElseThrow());
		assertSame(both, junction.getLinks().stream().filter(link -> link.getId().equals("both")).findFirst().orElseThrow());
		assertSame(junction, map.getLink("forward").orElseThrow().getStartJunction());
	}

	@ParameterizedTest
	@MethodSource("maps")
	void mapsAttributeCodes(DefaultMap map) {
		Link both = map.getLink("both").orElseThrow();
		assertEquals(Direction.BOTH, both.getDirection());
		assertEquals(FunctionalRoadClass.FRC_1, both.getFunctionalRoadClass());
		assertEquals(FormOfWay.MULTIPLE_CARRIAGEWAY, both.getFormOfWay());
		assertEquals(Direction.FORWARD, map.getLink("forward").orElseThrow().getDirection());
		assertEquals(Direction.BACKWARD, map.getLink("backward").orElseThrow().getDirection());
		// "nulls" has NULL attribute columns, so its three expected values are the code-0
		// constants.
		Link nulls = map.getLink("nulls").orElseThrow();
		assertEquals(Direction.BOTH, nulls.getDirection());
		assertEquals(FunctionalRoadClass.FRC_0, nulls.getFunctionalRoadClass());
		assertEquals(FormOfWay.UNDEFINED, nulls.getFormOfWay());
	}

	@ParameterizedTest
	@MethodSource("maps")
	void readsOneLinePerAllowedDirection(DefaultMap map) {
		DefaultMapReader reader = new DefaultMapReader(map);
		// "+" marks a line from the link's start to its end and "-" the reverse. "forward" yields
		// only "+" and "backward" only "-", while two-way links yield both.
		assertEquals(Set.of("+both", "-both", "+forward", "-backward", "+nulls", "-nulls", "+far", "-far"),
				lineIds(reader.getLinesInBounds(new Envelope(12.99, 13.01, 51.99, 52.01))));
		assertEquals(Set.of("+both", "-both"), lineIds(reader.getLinesInCircle(A, 50)));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void getsLineOnlyForAnAllowedDirection(DefaultMap map) {
		DefaultMapReader reader = new DefaultMapReader(map);
		assertEquals("+forward", reader.getLine("+forward").orElseThrow().getId());
		assertEquals("-backward", reader.getLine("-backward").orElseThrow().getId());
		// Asking for a direction the link does not allow gives empty, just as an unknown id does.
		assertTrue(reader.getLine("-forward").isEmpty());
		assertTrue(reader.getLine("+backward").isEmpty());
		assertTrue(reader.getLine("+unknown").isEmpty());
	}

	@ParameterizedTest
	@MethodSource("maps")
	void connectsLinesByOneWayRulesLeavingOwnLinkOut(DefaultMap map) {
		DefaultMapReader reader = new DefaultMapReader(map);
		// From "+both" only "+forward" is reachable. "-both" is left out even though it leaves the
		// same junction, because it belongs to the same link.
		assertEquals(Set.of("+forward"), lineIds(reader.getLine("+both").orElseThrow().getOutgoingLines()));
		assertEquals(Set.of("-backward"), lineIds(reader.getLine("-both").orElseThrow().getIncomingLines()));
		assertEquals(Set.of("+both", "-backward"), lineIds(reader.getLine("+forward").orElseThrow().getIncomingLines()));
		assertEquals(Set.of("-both", "+forward"), lineIds(reader.getLine("-backward").orElseThrow().getOutgoingLines()));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void backwardLineRunsFromEndToStartOfItsLink(DefaultMap map) {
		DefaultMapLine line = new DefaultMapReader(map).getLine("-backward").orElseThrow();
		assertEquals("D", line.getStartNode().getJunction().getId());
		assertEquals("B", line.getEndNode().getJunction().getId());
		// The "-" line's geometry starts at the link's end point, (13.001, 52.001) as shown by
		// getsLinkById, and runs back to its start. Length and attributes are kept unchanged.
		assertEquals(new Coordinate(13.001, 52.001), line.getGeometry().getStartPoint().getCoordinate());
		assertEquals(new Coordinate(13.001, 52.000), line.getGeometry().getEndPoint().getCoordinate());
		assertEquals(FunctionalRoadClass.FRC_4, line.getFunctionalRoadClass());
		assertEquals(FormOfWay.SLIP_ROAD, line.getFormOfWay());
		assertEquals(111.2, line.getLength());
	}

	@ParameterizedTest
	@MethodSource("maps")
	void nodeIsValidOnlyWithMoreThanTwoLinks(DefaultMap map) {
		DefaultMapLine line = new DefaultMapReader(map).getLine("-backward").orElseThrow();
		assertFalse(line.getStartNode().isValid());
		// The end node is junction B, which joins "both", "forward" and "backward", three links.
		assertTrue(line.getEndNode().isValid());
	}

}
