package com.mia.openapi.reflect;

/**
 * Representing an InterModelReference
 */
@Deprecated
public interface RefInterModelReference extends RefReference {
  
   /**
    * Gets the model that defines this reference
    * @return the defining model
    */
   RefCompositeMetaModel getDefiningMetaModel();
}
