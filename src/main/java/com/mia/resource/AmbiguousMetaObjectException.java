package com.mia.resource;

import com.mia.metamodel.MetamodelDefinition;

/**
 * This exception is thrown when there are more than one candidate metaobject
 * name.
 * 
 */
public class AmbiguousMetaObjectException extends NoSuchMetaObjectException {
  /**
   * construct a new instance of this exception.
   * 
   * @param metaObjectName
   *          metaObjectName name metaobject name that is ambiguous
   * @param mmd
   *          metamodel in which the unknown metaobject should have been found
   */
  public AmbiguousMetaObjectException(String metaObjectName,
      MetamodelDefinition mmd) {
    // mmd must not be null, since its name is read to build the message. This superclass
    // constructor records only the metaobject name.
    super("More than one candidate for metaobject name \"" + metaObjectName
        + "\" in metamodel \"" + mmd.getName() + "\"", metaObjectName, mmd);
  }
}
