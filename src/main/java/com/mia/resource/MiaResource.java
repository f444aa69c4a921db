package com.mia.resource;

import com.mia.common.Manageable;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;

import java.io.File;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Intermediate representation for other resources.
 * 
 */
public interface MiaResource extends Resource, Manageable {

  /**
   * Property name for this resource's content.
   */
  public static final String PROPERTY_CONTENT = "content";

  /**
   * Property name for this resource's URI.
   */
  public static final String PROPERTY_URI = "uri";

  /**
   * Gets the MIA resource set to which this resource belongs.
   * 
   * @return the MIA resource set
   */
  MiaResourceSet getMiaResourceSet();

  /**
   * retrieves the list of elements.
   * 
   * @return a list of elements of class EObject
   */
  List<EObject> getAllInstances();

  /**
   * retrieves a list of instances of a specific type.
   * 
   * @param pRelativeTypeName
   *          the relative type of the objects type.
   * @return a list of instances of a specific type.
   * @throws NoSuchMetaObjectException
   */
  List<EObject> getAllInstancesOfType(String pRelativeTypeName)
      throws NoSuchMetaObjectException;

  /**
   * retrieves a list of instances of a specific class.
   * 
   * @param pRelativeClassName
   *          the relative class name of the objects type.
   * @return a list of instances of a specific class.
   * @throws NoSuchMetaObjectException
   */
  List<EObject> getAllInstancesOfClass(String pRelativeClassName)
      throws NoSuchMetaObjectException;

  /**
   * retrieves a list of instances of a specific type (filter also sub types).
   * 
   * @param pType
   *          the objects type.
   * @return a list of instances of a specific type.
   */
  List<EObject> getAllInstancesOfType(EClass pType);

  /**
   * retrieves a list of instances of a specific class.
   * 
   * @param pClass
   *          the objects class.
   * @return a list of instances of a specific class.
   */
  List<EObject> getAllInstancesOfClass(EClass pClass);

  /**
   * indicates whether the file of this resource has been modified.
   * 
   * @return true if so.
   */
  boolean hasFileBeenModified();

  /**
   * removes all instances and referenced resources.
   */
  void clearAndUnload();

  /**
   * removes all instances. referenced resources are not removed (because they
   * can be used in an other resource).
   */
  void clear();

  /**
   * gets the file associated with this instance.
   * 
   * @return the file linked to this resource
   */
  File getFile();

  /**
   * gets the metamodel definition.
   * 
   * @return the metamodel definition of this resource
   */
  MetamodelDefinition getMetamodelDefinition();

  /**
   * gets the name of the resource instance.
   * 
   * @return the name of this resource
   */
  String getName();

  /**
   * gets the resource factory last used for the loading or saving operations
   * of the resource.
   * 
   * @return the resource factory that was last used for the loading or
   *         saving of the resource, or null if not loaded or saved
   */
  MiaResourceFactory getLastFactoryUsed();

  /**
   * sets the new name for the resource instance.
   * 
   * @param pName
   *          new name
   */
  void setName(String pName);

  /**
   * gets the visibility of this resource.
   * 
   * @return the visibility property of this resource
   */
  VisibilityKind getVisibility();

  /**
   * gets the list of models referenced by this model.
   * 
   * @return the list of models
   */
  List<MiaResource> getResourcesUsed();

  /**
   * gets the list of models aggregated in this model.
   * 
   * @return the list of aggregated models
   */
  List<MiaResource> getResourcesAgreggated();

  /**
   * gets the adapter giving access to the profiled metaclass instances.
   * 
   * @return the profiled metaclass instances
   */
  ProfiledMetaclassInstances getProfileAdapter();

  /**
   * Indicates whether contains at least one instance of a metaobject
   * belonging to the metamodel.
   * @return true if contains metamodel instances.
   */
  boolean containsMetamodelInstances();

  /**
   * Indicates that this resource can be rewritten.
   * @return true if it can be written.
   */
  boolean canRewrite();
  
  /**
   * Indicates that this resource can be reloaded.
   * @return true if it can be loaded.
   */
  boolean canReload();

  /**
   * Enables / Disables contents caching (no need to traverse the content 
   * more than once). 
   */
  public void enableInstancesCache(boolean pEnable);

  /**
   * Indicates if the element is part of this Resource.
   * 
   * @param pElement the element to evaluate
   * @return true if it is part of this resource
   */
  boolean contains(EObject pElement);

  
}
