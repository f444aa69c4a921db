package com.mia.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Visibility kinds for a library or metamodel, from least to most visible:
 * <p>
 * SYSTEM (least visible)
 * <p>
 * PRIVATE
 * <p>
 * PUBLIC_ACTION -> An action output.
 * <p>
 * PUBLIC_QUERY -> A query output.
 * <p>
 * PUBLIC (most visible)
 * 
 */
public enum VisibilityKind {

    /**
     * Declaration order is not visibility order. isLower() and isUpper() go through rank(), so
     * reordering these constants does not change comparisons.
     */
    PUBLIC, PRIVATE, REPORT, SYSTEM, PUBLIC_QUERY, PUBLIC_ACTION;

    /**
     * Each call returns a new mutable list, so callers may change it without affecting others; the
     * same holds for the other list factories here.
     */
    public static List<VisibilityKind> getRootVariableValues() {
        List<VisibilityKind> result = new ArrayList<>(1);
        result.add(PUBLIC);
        return result;
    }

    /**
     * 
     * Gets a list of the standard enumeration constants.
     * 
     * @return PUBLIC and PRIVATE.
     */
    public static List<VisibilityKind> getStandardValues() {
        List<VisibilityKind> result = new ArrayList<>(2);
        result.add(PUBLIC);
        result.add(PRIVATE);
        return result;
    }

    /**
     * Gets a list of all those enumeration constants that can be used for MIA Variables.
     * 
     * @return All those constants that can be used for MIA Variables. That means PUBLIC_ACTION, PUBLIC_QUERY and
     *         PRIVATE.
     */
    public static List<VisibilityKind> getVariableValues() {
        List<VisibilityKind> result = new ArrayList<>(3);
        result.add(PUBLIC_QUERY);
        result.add(PUBLIC_ACTION);
        result.add(PRIVATE);
        return result;
    }

    /**
     * The comparison is strict, so equal ranks give false in both isLower() and isUpper(). For
     * example, PRIVATE (rank 1) is lower than PUBLIC (rank 4).
     */
    public boolean isLower(VisibilityKind other) {
        if (this.rank() < other.rank()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUpper(VisibilityKind other) {
        if (this.rank() > other.rank()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts a given String into the corresponding enumeration constant. If no enumeration constant is found, the
     * result will be null.
     * 
     * @param constant
     *            A String with the name of the desired constant.
     * @return An enumeration constant if the string matches the name of a some of its constant, null otherwise.
     */
    public static VisibilityKind parse(String constant) {
        VisibilityKind result = null;

        // Compares against the getName() labels, not the constant names, so "action output" parses
        // to PUBLIC_ACTION while "PUBLIC_ACTION" gives null. A null argument throws
        // NullPointerException.
        if (constant.equalsIgnoreCase(PUBLIC.getName())) {
            result = PUBLIC;
        } else if (constant.equalsIgnoreCase(PRIVATE.getName())) {
            result = PRIVATE;
        } else if (constant.equalsIgnoreCase(REPORT.getName())) {
            result = REPORT;
        } else if (constant.equalsIgnoreCase(SYSTEM.getName())) {
            result = SYSTEM;
        } else if (constant.equalsIgnoreCase(PUBLIC_QUERY.getName())) {
            result = PUBLIC_QUERY;
        } else if (constant.equalsIgnoreCase(PUBLIC_ACTION.getName())) {
            result = PUBLIC_ACTION;
        }

        return result;
    }

    /**
     * Gets the description text for the visibility.
     * 
     * @return The visibility description in lower case
     */
    public String getName() {
        String result = "";
        if (this.equals(SYSTEM)) {
            result = "system";
        } else if (this.equals(PRIVATE)) {
            result = "private";
        } else if (this.equals(PUBLIC_ACTION)) {
            result = "action output";
        } else if (this.equals(PUBLIC_QUERY)) {
            result = "query output";
        } else if (this.equals(PUBLIC)) {
            result = "public";
        } else if (this.equals(REPORT)) {
            result = "report";
        }
        return result;
    }

    /**
     * Ranks from least to most visible: SYSTEM 0, PRIVATE 1, PUBLIC_ACTION 2, PUBLIC_QUERY 3,
     * PUBLIC 4.
     */
    private int rank() {
        int result = -1;

        if (this.equals(SYSTEM)) {
            result = 0;
        } else if (this.equals(PRIVATE)) {
            result = 1;
        } else if (this.equals(PUBLIC_ACTION)) {
            result = 2;
        } else if (this.equals(PUBLIC_QUERY)) {
            result = 3;
        } else if (this.equals(PUBLIC)) {
            result = 4;
        }

        return result;
    }
}
