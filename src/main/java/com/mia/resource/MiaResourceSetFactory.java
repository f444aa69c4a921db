package com.mia.resource;

import com.mia.resource.internal.MiaResourceSetFactoryImpl;

import java.util.Properties;

/**
 * Factory for creating ResourceSets managing MIA Resources.
 *
 */
public interface MiaResourceSetFactory {

  /**
   * Singleton.
   */
  MiaResourceSetFactory INSTANCE = new MiaResourceSetFactoryImpl();

    /**
   * Creates a new MIA ResourceSet.
   *
   * @return the new ressource set
   */
  MiaResourceSet createMiaResourceSet();

  /**
   * Creates a new MIA ResourceSet.
   *
   * @param pProperties the property set to apply
   *
   * @return the new ressource set.
   */
  MiaResourceSet createMiaResourceSet(Properties pProperties);

}
