package com.mia.openapi;

import com.mia.openapi.reflect.RefIMetaModel;

/**
 * A single MIA Environement manage a metamodel and obtain instances of
 * {@link IMIAModel} associated with it.
 * 
 * 
 * @see IMIAModel
 */
@Deprecated
public interface IMIAEnvironment {

  /**
   * Instantiate a model built on this meta-model
   * 
   * @see #getMetaModel()
   */
  public IMIAModel newModel();

  /**
   * Returns the {@link RefIMetaModel} for this environment
   */
  public RefIMetaModel getMetaModel();

}
