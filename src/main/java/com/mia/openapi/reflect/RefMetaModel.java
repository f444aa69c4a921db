package com.mia.openapi.reflect;

import com.mia.metamodel.MetamodelDefinition;

import java.util.List;

/**
 * Representing a Metamodel
 */
@Deprecated
public interface RefMetaModel extends RefIMetaModel {
  /**
   * gets the metamodel definition.
   * 
   * @return the metamodel definition.
   */
  MetamodelDefinition getMetamodelDefinition();

  /**
   * gets the name of the java package.
   * 
   * @return the name of the java package.
   */
  String getJavaPackageName();

  /**
   * returns the enumeations in the metamodel.
   * 
   * @return a list of all RefEnumerations
   */
  List getEnumerations();

  /**
   * retrieves an enumeration by its name.
   * 
   * @param enumerationName
   *          the relative name of the enumeration
   * @return the RefEnumeration, or null if not found
   */
  RefEnumeration getEnumeration(String enumerationName);

  /**
   * returns the meta objects in the metamodel.
   * 
   * @return list of all meta objects
   */
  List getMetaObjects();

  /**
   * retrieves a meta objects from it relative name.
   * 
   * @param relativeName
   *          name
   * @return the meta object or null if not found
   */
  RefMetaObject getMetaObject(String relativeName);

  /**
   * retrieves all the packages.
   * 
   * @return a list of RefPackages
   */
  List getPackages();

  /**
   * retrieves the root package of the meta model.
   * 
   * @return the root package
   */
  RefPackage getRootPackage();
}
