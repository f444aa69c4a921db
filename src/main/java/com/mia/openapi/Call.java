package com.mia.openapi;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Represents an invocation to an action script.
 */
@SuppressWarnings("unchecked")
public class Call {
  private String name;

  /**
   * Stays null until setParameters is called; getParameters then reports an empty list instead of
   * null.
   */
  private Collection parameters;

  /**
   * Creates a new instance of Call, which id is the specified name.
   */
  public Call(String name) {
    if (name == null) {
      throw new IllegalArgumentException("A script call name can't be null");
    }

    this.name = name;
  }

  /**
   * Creates a new instance of Call with the specified name, 
   * and a list of parameters.
   */
  public Call(String name, Object p1) {
    this(name);
    // Arrays.asList gives a fixed-size list, so adding to or removing from getParameters() throws
    // UnsupportedOperationException.
    setParameters(Arrays.asList(p1));
  }

  /**
   * Creates a new instance of Call with the specified name, 
   * and a list of parameters.
   */
  public Call(String name, Object p1, Object p2) {
    this(name);
    setParameters(Arrays.asList(p1, p2));
  }

  /**
   * Creates a new instance of Call with the specified name, 
   * and a list of parameters.
   */
  public Call(String name, Object p1, Object p2, Object p3) {
    this(name);
    setParameters(Arrays.asList(p1, p2, p3));
  }

  /**
   * Creates a new instance of Call with the specified name, 
   * and a list of parameters.
   */
  public Call(String name, Object p1, Object p2, Object p3, Object p4) {
    this(name);
    setParameters(Arrays.asList(p1, p2, p3, p4));
  }

  /**
   * Creates a new instance of Call with the specified name, 
   * and a list of parameters.
   */
  public Call(String name, Object p1, Object p2, Object p3, Object p4, Object p5) {
    this(name);
    setParameters(Arrays.asList(p1, p2, p3, p4, p5));
  }

  /** Sets all parameters in one operation. */
  public void setParameters(Collection parameters) {
    this.parameters = parameters;
  }

  /** Returns the name of this script call. */
  public String getName() {
    return name;
  }

  /**
   * Returns the collection of parameters for this script call.
   */
  public Collection getParameters() {
    if (this.parameters == null) {
      // Shared immutable empty list, so callers must not add to it.
      return Collections.EMPTY_LIST;
    }
    return this.parameters;
  }

  @Override
  public String toString() {
    // Shows only the parameter count: a call named foo with two parameters prints foo(2).
    StringBuilder result = (new StringBuilder()).append(getName()).append("(").append(getParameters().size()).append(")");
    return result.toString();
  }

  /**
   * Builds the script source of the call. With no parameters there are no parentheses. Numbers are
   * written bare, characters go in single quotes, strings in double quotes, and anything else is
   * written through its toString. Example: foo with 1, 'a' and "x" gives foo(1,'a',"x").
   */
  public String getCode() {
    StringBuilder code = new StringBuilder();
    code.append(getName());
    if (!getParameters().isEmpty()) {
      code.append('(');
      boolean first = true;
      for (Iterator iterator = getParameters().iterator(); iterator.hasNext();) {
        Object param = iterator.next();
        if (first) {
          first = false;
        }
        else {
          code.append(',');
        }
        if (param instanceof Number) {
          code.append(param);
        }
        else if (param instanceof Character) {
          code.append('\'');
          code.append(param);
          code.append('\'');
        }
        else if (param instanceof String) {
          code.append('"');
          code.append(param);
          code.append('"');
        }
        else {
          code.append(param);
        }
      }

      code.append(')');
    }
    return code.toString();
  }
}
