package com.mia.openapi.reflect;

/**
 * Representing a Reference. NB: a reference is bidirectional
 */
@Deprecated
public interface RefReference extends RefFeature {

  /**
   * gets the aggregation kind of this reference.
   * 
   * @return the aggregation kind of this reference
   */
  RefAggregationKind getAggregation();

  /**
   * Counterpart of getAggregation. DefaultSourceMIAObject treats only references whose aggregation
   * is composite as containment.
   */
  void setAggregationKind(RefAggregationKind aggregation);

  /**
   * indicates whether this reference has an inverse reference.
   * 
   * @return true if so.
   */
  boolean hasInverse();

  /**
   * gets the inverse reference.
   * 
   * @return the inverse reference. null if not found.
   */
  RefReference getInverse();
}
