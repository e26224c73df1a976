/*
 * Immutable junction row whose Lombok getters implement JunctionRecord.
 */
package org.dravarex.map.impl.datasource;

import lombok.Value;

import org.locationtech.jts.geom.Point;

@Value
class DefaultJunctionRecord implements JunctionRecord {
    String id;
    Point geometry;
}
