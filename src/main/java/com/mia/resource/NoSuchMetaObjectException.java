package com.mia.resource;

import com.mia.metamodel.MetamodelDefinition;

/**
 * This exception is thrown when a reference to an unknown metaobject is to be
 * dereferenced.
 * 
 */
public class NoSuchMetaObjectException extends Exception {

  private String metaObjectName;

  private String metamodelName;


  /**
   * gets the unknown metaobject name.
   * 
   * @return metaobject name
   */
  public String getMetaObjectName() {
    return this.metaObjectName;
  }

  /**
   * sets an unknown metaobject name.
   * 
   * @param metaObjectName the new name
   */
  public void setMetaObjectName(String metaObjectName) {
    this.metaObjectName = metaObjectName;
  }

  /**
   * gets the metamodel name in which the unknown metaobject should have been
   * found.
   * 
   * @return metamodel name
   */
  public String getMetamodelName() {
    return this.metamodelName;
  }

  /**
   * sets the name of the metamodel in which the unknown metaobject should have
   * been found.
   * 
   * @param metamodelName
   *          the name of the metamodel
   */
  public void setMetamodelName(String metamodelName) {
    this.metamodelName = metamodelName;
  }

  /**
   * construct a new instance of this exception.
   * 
   * @param metaObjectName
   *          the unknown metaobject name
   * @param mmd
   *          the metamodel in which the unknown metaobject should have been found
   */
  public NoSuchMetaObjectException(String metaObjectName,
      MetamodelDefinition mmd) {
    // mmd must not be null. The message reads e.g. Unknown metaobject "Foo" in metamodel "Bar".
    super("Unknown metaobject \"" + metaObjectName + "\" in metamodel \""
        + mmd.getName() + "\"");
    setMetaObjectName(metaObjectName);
    // Stored apart from the message so callers can read it without parsing text.
    setMetamodelName(mmd.getName());
  }

  /**
   * construct a new instance of this exception.
   * 
   * @param customMsg
   *          a custom error message
   * @param metaObjectName
   *          the unknown metaobject name
   * @param mmd
   *          the metamodel in which the unknown metaobject should have been found
   */
  public NoSuchMetaObjectException(String customMsg, String metaObjectName,
      MetamodelDefinition mmd) {
    // This constructor sets only the metaobject name. The metamodel name stays null unless
    // setMetamodelName is called, and mmd is not read here.
    super(customMsg);
    setMetaObjectName(metaObjectName);
  }
}
