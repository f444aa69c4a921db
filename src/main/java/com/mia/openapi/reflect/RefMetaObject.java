package com.mia.openapi.reflect;

import com.mia.openapi.MIAObject;

import java.util.List;

/**
 * Representing an MetaObject
 */
@Deprecated
public interface RefMetaObject extends RefClassifier {

  /**
   * retrieves the package that contains the MetaObject.
   * 
   * @return the package
   */
  RefPackage getPackage();

  /**
   * retrieves the qualified name of this MetaObject (default separator is
   * '::').
   * 
   * @return the qualified name. e.g. myComposite::TopObject::SubObject
   */
  String getQualifiedName();

  /**
   * retrieves the qualified name of this MetaObject.
   * 
   * @param separator
   *          separator used to delimit the various packages names e.g. '::'
   * @return the qualified name. e.g. myComposite::TopObject::SubObject
   */
  String getQualifiedName(char separator);

  /**
   * Retrieves the unambiguous qualified name.
   * Te unambiguous qualified name is a unique identifier made by the concatenation of the 
   * metamodel name with the package name and the metaobject name
   * @return the unambiguous qualified name
   */
  String getUnambiguousName();
  
  /**
   * retrieves the qualified name of the corresponding Java class.
   * 
   * @return the name of the corresponding Java class. e.g.
   *         com.mia.uml.model.TopObject
   */
  String getJavaClassName();

  /**
   * indicates whether this MetaObject is abstract.
   * 
   * @return true if abstract.
   */
  boolean isAbstract();

  /**
   * indicates whether this MetaObject is a leaf.
   * 
   * @return true if leaf.
   */
  boolean isLeaf();

  /**
   * indicates whether this MetaObject is a root.
   * 
   * @return true if root.
   */
  boolean isRoot();

  /**
   * indicates whether this MetaObject is a profile.
   * 
   * @return true if profile.
   */
  boolean isProfile();

  /**
   * retrieves all the direct super types.
   * 
   * @return the list of <RefMetaObject> super types.
   */
  List<RefMetaObject> getSuperTypes();

  /**
   * retrieves all the direct and indirect super types.
   * 
   * @return the list of <RefMetaObject> of all super types.
   */
  List<RefMetaObject> getAllSuperTypes();

  /**
   * retrieves all the direct subtypes.
   * 
   * @return the list of <RefMetaObject> of direct sub types.
   */
  List<RefMetaObject> getSubTypes();

  /**
   * retrieves all the direct and indirect subtypes.
   * 
   * @return the list of <RefMetaObject> of direct and indirect subtypes.
   */
  List<RefMetaObject> getAllSubTypes();

  /**
   * retrieves the features.
   * 
   * @return a list of <RefFeature>.
   */
  List<RefFeature> getFeatures();
  
  /**
   * retrieves the features except unchangeable references.
   * 
   * @return a list of <RefFeature> where unchangeable references have been filtered out.
   */
  List<RefFeature> getFeaturesWithoutUnchangeableReferences();

  /**
   * retrieves all the features, including the inherited ones coming from the super meta objects.
   * 
   * @return a list of all <RefFeature>.
   */
  List<RefFeature> getAllFeatures();
  
  /**
   * retrieves all the features, including the inherited ones coming from the super meta objects , except unchangeable references.
   * 
   * @return a list of all <RefFeature> where unchangeable references have been filtered out.
   */
  List<RefFeature> getAllFeaturesWithoutUnchangeableReferences();

  /**
   * retrieves a feature from its relative name.
   * 
   * @param featureName
   *          the name of the feature.
   * @return the feature, or null if nore found
   */
  RefFeature getFeature(String featureName);

  /**
   * retrieves the directly owned attributes (without inherited ones).
   * 
   * @return the list of directly owned <RefAttribute>.
   */
  List<RefAttribute> getAttributes();

  /**
   * retrieves all the attributes (including the inherited ones).
   * 
   * @return the list of <RefAttribute>.
   */
  List<RefAttribute> getAllAttributes();

  /**
   * retrieves the directly owned references (without inherited ones).
   * 
   * @return the list of directly owned <RefReference>.
   */
  List<RefReference> getReferences();

  /**
   * retrieves all the references (including the inherited ones).
   * 
   * @return the list of all <RefReference>.
   */
  List<RefReference> getAllReferences();

  /**
   * indicates whether this metaobject is the same as the metaobject of the
   * parameter.
   * 
   * @param object
   *          object.
   * @return true if so.
   */
  boolean isInstance(MIAObject object);

  /**
   * indicates whether parameter is a super type of this metaobject.
   * 
   * @param metaObject
   *          metaobject to evaluate.
   * @return true if so.
   */
  boolean isAssignableFrom(RefMetaObject metaObject);
}
