// Prints the lines of a map near a point, as a caller of the library reads them. Run with the JDK's
// source launcher (see the README): MapExample <map file, jdbc:sqlite: or jdbc:postgresql: URL>
// <longitude> <latitude> <radius in meters>
import java.util.List;
import java.util.stream.Collectors;

import org.dravarex.map.MapReader;
import org.dravarex.map.impl.DefaultMap;
import org.dravarex.map.impl.DefaultMapFactory;
import org.dravarex.map.impl.DefaultMapLine;
import org.dravarex.map.impl.DefaultMapReader;
import org.locationtech.jts.geom.Coordinate;

public class MapExample {

	public static void main(String[] args) {
		DefaultMapFactory factory = new DefaultMapFactory();
		// Only a jdbc:postgresql: URL opens PostGIS. A file path or a jdbc:sqlite: URL goes to
		// createSqlite, which takes both.
		DefaultMap map = args[0].startsWith("jdbc:postgresql:")
				? factory.createPostgres(args[0])
				: factory.createSqlite(args[0]);
		MapReader<DefaultMapLine> reader = new DefaultMapReader(map);
		Coordinate center = new Coordinate(Double.parseDouble(args[1]), Double.parseDouble(args[2]));
		List<DefaultMapLine> lines = reader.getLinesInCircle(center, Double.parseDouble(args[3]));
		// An empty result still prints a line, so a run never ends silently.
		if (lines.isEmpty()) {
			System.out.println("No line within " + args[3] + " m of " + args[1] + " " + args[2]);
		}
		for (DefaultMapLine line : lines) {
			// Space-separated ids of the lines that follow this one; empty when there are none.
			String outgoing = line.getOutgoingLines().stream()
					.map(DefaultMapLine::getId)
					.collect(Collectors.joining(" "));
			System.out.printf("%s %s %s %.1f m, outgoing: %s%n", line.getId(), line.getFunctionalRoadClass(),
					line.getFormOfWay(), line.getLength(), outgoing);
		}
	}

}
