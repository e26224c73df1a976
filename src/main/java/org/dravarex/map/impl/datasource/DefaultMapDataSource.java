package org.dravarex.map.impl.datasource;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;

/**
 * Reads link and junction records from a map database. An unknown id gives null.
 */
public interface DefaultMapDataSource {

    List<LinkRecord> getLinkRecordsInCircle(Coordinate center, double radius);

    /**
     * Matches bounding boxes, so a link may come back even though its line misses the box.
     */
    List<LinkRecord> getLinkRecordsInBounds(Envelope bounds);

    List<LinkRecord> getConnectedLinkRecords(String junctionId);

    JunctionRecord getJunctionRecord(String junctionId);

    LinkRecord getLinkRecord(String linkId);

}
