/*
 * Runtime exception reporting an error or warning about a Resolvable, and also exposed as an
 * ISourceProblem. Constructors store the source and kind, then scan the message for a line number.
 * The wrapping constructor copies another exception's source and message under a new kind and
 * keeps that exception as the target. Equality compares kind, message and source rather than
 * identity.
 */
package com.mia.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResolveException extends RuntimeException implements ISourceProblem {

  private static final long serialVersionUID = 1333748224238996926L;
  private static final Pattern LINE_DETECTION_PATTERN = Pattern.compile("line\\s(\\d+)[^\\d]", Pattern.DOTALL);

  /**
   * The object this exception depends on.
   */
  private Resolvable source;

  private ResolveException targetException;

  private int kind;

  /**
   * Stays 0 when the message mentions no line or the number cannot be parsed.
   */
  private int lineNumber = 0;

  public Resolvable getSource() {
    return source;
  }

  @Override
  public int getKind() {
    return kind;
  }

  public void setKind(int element) {
    this.kind = element;
  }

  public ResolveException(Resolvable source, String message) {
    this(source, message, KIND_ERROR); // default Status is an error
  }

  public ResolveException(Resolvable source, String message, int kind) {
    super(message);
    this.source = source;
    this.kind = kind;
    guessLineNumber(message);
  }

  public ResolveException(ResolveException e, int kind) {
    this(e.getSource(), e.getMessage(), kind);
    targetException = e;
  }

  /**
   * A null message or a digit run too large for an int throws inside the try; the exception is
   * swallowed and lineNumber keeps its prior value.
   */
  private void guessLineNumber(String message) {
    try {
      Matcher matcher = LINE_DETECTION_PATTERN.matcher(message);
      if (matcher.find()) {
        setLineNumber(Integer.valueOf(matcher.group(1)));
      }
    } catch (Exception e) {
      // impossible to guess line number
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o instanceof ResolveException) {
      ResolveException other = (ResolveException) o;

      String message = getMessage();
      String otherMessage = other.getMessage();
      // Two instances with a null message or a null source are equal only when they are the same
      // object.
      if (kind == other.kind && message != null && message.equals(otherMessage) && source != null
          && source.equals(other.source)) {
        return true;
      }
    }

    return false;
  }

  public boolean isError() {
    if (getKind() == KIND_ERROR) {
      return true;
    }
    return false;
  }

  public boolean isSource(Resolvable source) {
    return getSource().equals(source);
  }

  public boolean isWarning() {
    if (getKind() == KIND_WARNING) {
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    String problem = (isError()) ? "Error" : "Warning";
    return new StringBuilder(problem) //
        .append(" in ") //
        .append(getSource().getKind()) //
        .append(" \"") //
        .append(getSource().getQualifiedName()) //
        .append("\" :\n\n") //
        .append(getMessage()) //
        .toString();
  }

  public ResolveException getTargetException() {
    return targetException;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(int lineNumber) {
    this.lineNumber = lineNumber;
  }

}
