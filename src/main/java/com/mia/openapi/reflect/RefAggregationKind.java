package com.mia.openapi.reflect;

/**
 * This is a superclass for classes used to represent the aggregation kind of a
 * reference. There is not a different subclass for each aggregation kind, but a
 * single class which has a value depending on the AggregationKind type
 * represented by the instance.
 * 
 */
@Deprecated
public final class RefAggregationKind {
  /** No aggregation */
  public static final RefAggregationKind NONE =
      new RefAggregationKind("none");

  /** Aggregation */
  public static final RefAggregationKind AGGREGATE =
      new RefAggregationKind("aggregate");

  /** Composite aggregation */
  public static final RefAggregationKind COMPOSITE =
      new RefAggregationKind("composite");

  /**
   * value of the index. Possible values are "none","aggregate","composite".
   */
  private String value;

  /**
   * Predefined AggregationKind constructor.
   * 
   * @param value
   */
  private RefAggregationKind(String value) {
    // The value is used only by toString. Equality rests on instance identity, not on this string.
    this.value = value;
  }

  /**
   * indicates whether the aggregation kind is none
   * 
   * @return true if so
   */
  public boolean isNone() {
    // Identity comparison is enough because the private constructor means only NONE, AGGREGATE and
    // COMPOSITE ever exist.
    return (this == NONE);
  }

  /**
   * indicates whether the aggregation kind is aggregate
   * 
   * @return true if so
   */
  public boolean isAggregate() {
    return (this == AGGREGATE);
  }

  /**
   * indicates whether the kind is composite
   * 
   * @return true if so
   */
  public boolean isComposite() {
    return (this == COMPOSITE);
  }

  /**
   * retrieves the principal member of the kind constant
   * 
   * @return a character string
   */
  @Override
  public String toString() {
    // Returns the lowercase name given to the constant, e.g. "composite" for COMPOSITE.
    return value;
  }

}
