package com.mia.openapi.reflect;

/**
 * Representing a Feature
 */
@Deprecated
public interface RefFeature extends RefModelElement {
  /**
   * indicates whether this is a single feature.
   * 
   * @return true if so.
   */
  boolean isSingle();

  /**
   * retrieves the owning MetaObject of this feature.
   * 
   * @return the owner, or null if the feature is not owned.
   */
  RefMetaObject getOwner();

  /**
   * retrieves the type of this feature.
   * 
   * @return the type of the feature.
   */
  RefClassifier getType();

  /**
   * indicates whether this feature is changeable.
   * 
   * @return true if so.
   */
  boolean isChangeable();
}
