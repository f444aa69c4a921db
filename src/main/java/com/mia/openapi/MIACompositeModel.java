package com.mia.openapi;

import java.util.Map;

/**
 * IMIAModel may be composed of several IMIAModels
 * 
 * 
 * @see IMIAModel#isComposite()
 */
@Deprecated
public interface MIACompositeModel extends IMIAModel {

  /**
   * Returns the internal models map
   * 
   * @see #getInternalModel(String)
   */
  public Map<String, IMIAModel> getInternalModels();

  /**
   * Utility method for getting an internal model of this composite with the
   * given name
   * 
   * @see #getInternalModels()
   */
  public IMIAModel getInternalModel(String name);

}
