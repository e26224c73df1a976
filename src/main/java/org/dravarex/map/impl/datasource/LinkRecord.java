package org.dravarex.map.impl.datasource;

import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.dravarex.map.impl.Direction;
import org.locationtech.jts.geom.LineString;

/**
 * One row of the links table, with its codes already mapped.
 */
public interface LinkRecord {

    String getId();

    /**
     * These are junction ids, and getConnectedLinkRecords matches on them.
     */
    String getStartId();

    String getEndId();

    /**
     * Which way the link may be travelled; code 0 or NULL maps to BOTH.
     */
    Direction getDirection();

    FunctionalRoadClass getFunctionalRoadClass();

    FormOfWay getFormOfWay();

    double getLength();

    LineString getGeometry();

}
