/*
 * Immutable link row; Lombok's @Value generates the getters that implement LinkRecord, plus equals
 * and hashCode over all eight fields.
 */
package org.dravarex.map.impl.datasource;

import lombok.Value;

import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.dravarex.map.impl.Direction;
import org.locationtech.jts.geom.LineString;

@Value
class DefaultLinkRecord implements LinkRecord {
    String id;
    String startId;
    String endId;
    Direction direction;
    FunctionalRoadClass functionalRoadClass;
    FormOfWay formOfWay;
    double length;
    LineString geometry;
}
