package com.mia.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The kind of visibility of resources.<br>
 * - PUBLIC resources may be acceded by users or contain global definitions.<br>
 * - PRIVATE resources can only be compiled to be internally referenced by other
 * resources of the model.<br>
 * - REPORT means the result of a resource (a transformation or a query) is not
 * used (ad written in any file by default) although the side effect of this
 * resource are applied. Life-cycle of resources is influenced by visibility
 * see {@link VisibilityKind#getRootVariableValues()} {@link VisibilityKind#getVariableValues()}
 * {@link VisibilityKind#getStandardValues()}.
 * 
 */
public enum VisibilityKind {
  /**
   * Declaration order is not the visibility order: isLower and isUpper compare getLevel values.
   */
  PUBLIC, PRIVATE, REPORT, SYSTEM, PUBLIC_QUERY, PUBLIC_ACTION;
  
  /** 
   * Gets all values a variable can have when defined at root level.
   * @return all values
   */
  public static List<VisibilityKind> getRootVariableValues() {
    // Each call builds a new mutable list, so callers may change it without affecting other
    // callers.
    List<VisibilityKind> result = new ArrayList<VisibilityKind>(1);
    result.add(PUBLIC);
    return result;
  }
  
  /** 
   * Gets the standard values all values a variable can have. (public and private).
   * @return all values
   */
  public static List<VisibilityKind> getStandardValues() {
    List<VisibilityKind> result = new ArrayList<VisibilityKind>(2);
    result.add(PUBLIC);
    result.add(PRIVATE);
    return result;
  }
  /**
   * Get all values a variable can have 
   * (PUBLIC_QUERY, PUBLIC_ACTION and PRIVATE).
   * @return all values a variable can have
   */
  public static List<VisibilityKind> getVariableValues() {
    List<VisibilityKind> result = new ArrayList<VisibilityKind>(3);
    result.add(PUBLIC_QUERY);
    result.add(PUBLIC_ACTION);
    result.add(PRIVATE);
    return result;
  }
  
  /**
   * Determines the visibility instances following visibility hierarchy: SYSTEM < PRIVATE <
   * PUBLIC_ACTION < PUBLIC_QUERY < PUBLIC.
   * @param pVisibilityKind the evaluated instance
   * @return true if this instance is a lower visibility kind than pVisibilityKind.
   */
  public boolean isLower(final VisibilityKind pVisibilityKind) {
    // For example, PRIVATE (1) isLower PUBLIC (4) gives true. Equal kinds are neither lower nor
    // upper.
    return this.getLevel() < pVisibilityKind.getLevel();
  }
  
  /**
   * Determines the visibility instances following visibility hierarchy: PUBLIC > PUBLIC_QUERY >
   * PUBLIC_ACTION > PRIVATE > SYSTEM.
   * @param pVisibilityKind the evaluated instance
   * @return true if this instance is a higher visibility kind than pVisibilityKind.
   */
  public boolean isUpper(final VisibilityKind pVisibilityKind) {
    return this.getLevel() > pVisibilityKind.getLevel();
  }
  
  /**
   * @param pVisibility the visibility name
   * @return a VisibilityKind
   */
  public static VisibilityKind parse(final String pVisibility) {
    // Matching is case-insensitive against getName(), so the output kinds are parsed from "action
    // output" and "query output", not from the constant names. Unknown text yields null, and a
    // null argument throws NullPointerException.
    VisibilityKind kind = null;
    if (pVisibility.equalsIgnoreCase(PUBLIC.getName())) {
      kind = PUBLIC;
    } else if (pVisibility.equalsIgnoreCase(PRIVATE.getName())) {
      kind = PRIVATE;
    } else if (pVisibility.equalsIgnoreCase(REPORT.getName())) {
      kind = REPORT;
    } else if (pVisibility.equalsIgnoreCase(SYSTEM.getName())) {
      kind = SYSTEM;
    } else if (pVisibility.equalsIgnoreCase(PUBLIC_QUERY.getName())) {
      kind = PUBLIC_QUERY;
    } else if (pVisibility.equalsIgnoreCase(PUBLIC_ACTION.getName())) {
      kind = PUBLIC_ACTION;
    }
    return kind;
  }
  
  /**
   * @return this visibility name
   */
  public String getName() {
    // These strings are the spellings parse accepts; renaming one changes what parse recognizes.
    String name = "";
    if (this.equals(SYSTEM)) {
      name = "system";
    } else if (this.equals(PRIVATE)) {
      name = "private";
    } else if (this.equals(PUBLIC_ACTION)) {
      name = "action output";
    } else if (this.equals(PUBLIC_QUERY)) {
      name = "query output";
    } else if (this.equals(PUBLIC)) {
      name = "public";
    } else if (this.equals(REPORT)) {
      name = "report";
    }
    return name;
  }

  /**
   * @return the level of this visibility
   */
  private int getLevel() {
    // REPORT falls through to -1, so it compares lower than every other kind, including SYSTEM.
    int level = -1;
    if (this.equals(SYSTEM)) {
      level = 0;
    } else if (this.equals(PRIVATE)) {
      level = 1;
    } else if (this.equals(PUBLIC_ACTION)) {
      level = 2;
    } else if (this.equals(PUBLIC_QUERY)) {
      level = 3;
    } else if (this.equals(PUBLIC)) {
      level = 4;
    }
    return level;
  }

}
