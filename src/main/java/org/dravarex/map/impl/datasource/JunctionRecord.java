package org.dravarex.map.impl.datasource;

import org.locationtech.jts.geom.Point;

/**
 * One row of the junctions table.
 */
public interface JunctionRecord {

    String getId();

    /**
     * Parsed from the geom column, which the queries select as WKB.
     */
    Point getGeometry();

}
