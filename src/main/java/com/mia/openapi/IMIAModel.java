package com.mia.openapi;

import com.mia.openapi.reflect.RefIMetaModel;

/**
 * An MIAModel contains MIAObject instances. A model is associated with a single
 * {@link IMIAEnvironment}.
 * 
 * <strong>Don't instantiate this class directly, rather use
 * {@link IMIAEnvironment#newModel()} to create instances
 * </strong>
 * 
 * 
 * @see IMIAEnvironment#newModel()
 */
@Deprecated
public interface IMIAModel {

  /**
   * Clear the contents of the current meta-model.
   * 
   */
  public void clear();

  /**
   * Returns true if this IMIAModel is a {@link MIACompositeModel}
   * 
   */
  public boolean isComposite();

  /**
   * Composition control : returns the owner model or null if unset.
   * 
   */
  public MIACompositeModel getOwner();

  /**
   * Returns the associated {@link RefIMetaModel}.
   * 
   */
  public RefIMetaModel getMetaModel();

}
