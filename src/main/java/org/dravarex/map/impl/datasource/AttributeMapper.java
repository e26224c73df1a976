package org.dravarex.map.impl.datasource;

import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.dravarex.map.impl.Direction;

/**
 * Turns the integer codes of the links table into domain values: code n is the n-th constant in
 * declaration order, so 0 (also what a NULL column reads as) gives BOTH, FRC_0 and UNDEFINED.
 */
class AttributeMapper {

    /**
     * A negative code, or one past the last constant, throws ArrayIndexOutOfBoundsException.
     */
    Direction getDirection(int code) {
        return Direction.values()[code];
    }

    FunctionalRoadClass getFunctionalRoadClass(int code) {
        return FunctionalRoadClass.values()[code];
    }

    FormOfWay getFormOfWay(int code) {
        return FormOfWay.values()[code];
    }
}
