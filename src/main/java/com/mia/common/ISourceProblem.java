/*
 * A source problem: a line number, a message and a kind, error or warning.
 */
package com.mia.common;

public interface ISourceProblem {

  public static final int KIND_ERROR = 0;

  public static final int KIND_WARNING = 1;

  public int getLineNumber();

  public String getMessage();

  public int getKind();

}
