package com.mia.resource;

import com.mia.common.Manageable;
import com.mia.core.console.Monitorable;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * All resources sets used by the core and open methods.
 * 
 * 
 */
public interface MiaResourceSet extends ResourceSet, Monitorable, Manageable {
  /**
   * static list storing all MiaResourceSets.
   */
  static final List<MiaResourceSet> MiaResourceSets =
      new ArrayList<MiaResourceSet>();

  /**
   * loads a MiaResource instance from a file, according to a given metamodel.
   * 
   * @param pMiaResourceFactory
   *          factory to use
   * @param pFile
   *          the file to load
   * @param pVisibility
   *          visibility kind of the MiaResource
   * @return the MiaResource
   * @throws ConnectorException 
   */
  MiaResource loadModel(MiaResourceFactory pMiaResourceFactory,
      File pFile, VisibilityKind pVisibility) throws ConnectorException;
  
  /**
   * loads a MiaResource instance from a file, according to a given metamodel.
   * The visibility kind for the loaded resource will be PUBLIC.
   * 
   * @param pMiaResourceFactory
   *          factory to use
   * @param pFile
   *          the file to load
   * @return the MiaResource
   * @throws ConnectorException 
   */
  MiaResource loadModel(MiaResourceFactory pMiaResourceFactory,
      File pFile) throws ConnectorException;

  
  /**
   * loads a MiaResource instance from an existing Resouce whose metamodel is
   * given.
   * The visibility kind for the loaded resource will be PRIVATE.
   * 
   * @param pResource
   *          resource to load
   * @param pMetamodelDef metamodel definition of the resource
   * @return the MiaResource
   * @throws ConnectorException
   */
  MiaResource getOrAddModelFromResource(
      Resource pResource, MetamodelDefinition pMetamodelDef) throws ConnectorException;
  
  /**
   * loads a MiaResource instance from an existing Resource according to a given 
   * metamodel, and with an explicit visibility kind.
   * 
   * @param pMiaResourceFactory factory to use
   * @param pResource
   *          resource to load
   * @param pVisibilityKind visibility kind of the MiaResource
   * @return the MiaResource
   * @throws ConnectorException
   */  
  MiaResource loadModelFromResource(MiaResourceFactory pMiaResourceFactory,
      Resource pResource, VisibilityKind pVisibilityKind) throws ConnectorException;
  
  /**
   * loads a new MiaResource instance from a file, according to a given
   * metamodel.
   * 
   * @param pMiaResourceFactory
   *          factory to use
   * @param pUri the absolute URI of the resource to load (in general a file URI )
   * @param pVisibility
   *          visibility kind for the MiaResource
   * @param pOptions 
   * @return the MiaResource
   * @throws ConnectorException 
   */
  MiaResource loadModel(MiaResourceFactory pMiaResourceFactory,
      URI pUri, VisibilityKind pVisibility, Map pOptions) throws ConnectorException;

  /**
   * saves a resource to a file. This does not change the file linked with the
   * resource. This operation calls the reflect method if the save
   * operation calls sub resource save operation.
   * 
   * @param pModel
   *          resource to save
   * @throws ConnectorException 
   */
  void saveModel(MiaResource pModel) throws ConnectorException;
  
  /**
   * saves a resource to a given URI. This does not change the URI linked with the
   * resource. This operation calls the reflect method if the save
   * operation calls sub resource save operation.
   * @param pMiaResourceFactory factory to use
   * @param pURI file
   * @param pModel resource to save
   * @param pOptions some options
   * @throws ConnectorException
   */
  void saveModel(MiaResourceFactory pMiaResourceFactory, URI pURI, 
      MiaResource pModel, Map pOptions) throws ConnectorException;
  
  /**
   * Saves pResource to pTargetFile using the given factory. The other overloads take the resource
   * alone, or a URI with options.
   */
  void saveModel(MiaResourceFactory pMiaResourceFactory, File pTargetFile,
      MiaResource pResource) throws ConnectorException;

  /**
   * reloads the content of an existing MiaResource from the original file. This
   * might change the instance of the resource.
   * 
   * @param pModel
   *          MiaResource to be reloaded
   * @param pOptions the specific options
   * @throws ConnectorException 
   */
  void reloadModel(MiaResource pModel, Map pOptions) throws ConnectorException;

  /**
   * reloads the content of a resource into the specific MiaResourceSet from
   * the original file, considering it reloaded from another MiaResourceSet.
   * 
   * @param pModel
   *          resource to reload
   * @param pMiaResourceFactory
   *          factory to use
   * @param pFile
   *          the new MIA file linked with the reloaded resource
   * @throws ConnectorException
   */
  void reloadModelFrom(MiaResource pModel,
      MiaResourceFactory pMiaResourceFactory, File pFile) throws ConnectorException;

  /**
   * reloads the content of a resource into the specific MiaResourceSet from
   * the original file or URI, considering it reloaded from another MiaResourceSet.
   * 
   * @param pModel
   *          resource to reload
   * @param pMiaResourceFactory
   *          factory to use
   * @param pUri
   *          the new MIA file URI linked with the reloaded resource
   * @param pOptions the specific options
   * @throws ConnectorException
   */
  void reloadModelFrom(MiaResource pModel, MiaResourceFactory pMiaResourceFactory, 
      URI pUri, Map pOptions) throws ConnectorException;
  
  /**
   * reloads the content of an existing MiaResource from an existing EMF
   * resource. This can change the instance of the resource and files linked
   * with it.
   * 
   * @param pModel
   *          MiaResource to be reloaded
   * @param pSrc
   *          source Resource
   * @throws ConnectorException 
   */
  void reloadModelFromResource(MiaResource pModel, Resource pSrc)
      throws ConnectorException;

  /**
   * adds the resource to an internal structure of all resources.
   * 
   * @param pMetamodelDefinition
   *          metamodel definition
   * @param pName
   *          resource name
   * @param pVisibility
   *          visibility kind
   * @return the MIA resource
   */
  MiaResource addModel(MetamodelDefinition pMetamodelDefinition, String pName,
      VisibilityKind pVisibility);
  
  /**
   * adds the resource to an internal structure of all resources.
   * 
   * @param pMetamodelDefinition
   *          metamodel definition
   * @param pName
   *          resource name
   * @return the MIA resource
   */
  MiaResource addModel(MetamodelDefinition pMetamodelDefinition, String pName);
  
  /**
   * retrieves the MetamodelTransformationResources from and existing Resource.
   * In case the resource is already contained in the MiaResourceSet, return
   * this MiaResource available in the MiaResourceSet
   * @param pMetamodelDefinition the metamodel definition from which is
   * defined the metamodel of the generated MiaResource
   * @param pResource the EMF Resource from which is generated the MiaResource
   * @param pVisibility visibility kind
   * @return the existing or generated MiaResource
   */  
  MiaResource addModelFromResource(MetamodelDefinition pMetamodelDefinition,
      Resource pResource, VisibilityKind pVisibility);


  /**
   * removes the resource from an internal structure of all resources.
   * 
   * @param pModel
   *          resource to remove
   */
  void removeModel(MiaResource pModel);

  /**
   * retrieves a resource from its name.
   * 
   * @param pName
   *          resource name
   * @return the resource
   */
  MiaResource getModel(String pName);
  
  
  /**
   * retrieves a resource from an EObject.
   * 
   * @param pEObject Element used as reference
   * @return the resource, null if we do not find a resource with this element.
   */
  MiaResource getModel(EObject pEObject);

  /**
   * retrieves a resource from its associated URI.
   * 
   * @param pUri the URI of the resource
   * @return the model
   */
  MiaResource getModelByURI(URI pUri);
  
  /**
   * retrieves all resources.
   * 
   * @return a list of all resources
   */
  List<MiaResource> getModels();

  /**
   * retrieves all public resources.
   * 
   * @return a list of all public resources
   */
  List<MiaResource> getPublicModels();

  /**
   * retrieves public models of a specific type.
   * 
   * @param pMetamodelDefinition
   *          models type
   * @return a list of Models
   */
  List<MiaResource> getPublicModels(MetamodelDefinition pMetamodelDefinition);

  /**
   * Gets a valid model name based on the specified model name, completed with
   * the '-n' suffix if already existing. Returns the default name if null.
   * 
   * @param pName
   *          name of the model
   * @return a generated model name
   */
  String getValidModelName(String pName);

  /**
   * Set the flag which indicate that this Resource can contains extended resources.
   * @param pActivation true if we extend the resource capacity.
   */
  void setCanContainExtendedResources(boolean pActivation);

  /**
   * Returns the flag which indicate that this Resource can contains extended resources.
   * @return true if we can extend this resource.
   */
  boolean getCanContainExtendedResources();
}
