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
 * This class allows managing a common EMF resource within the library.
 */
public interface MiaResource extends Manageable, Resource {

    /**
     * Property name constant for the contents of the resource.
     */
    public static final String PROPERTY_CONTENT = "content";

    /**
     * Property name constant for the URI of the resource.
     */
    public static final String PROPERTY_URI = "uri";

    /**
     * Checks whether this resource can reload itself.
     * 
     * @return True only if this resource can reload itself.
     */
    public boolean canReload();

    /**
     * Checks whether this resource can write itself.
     * 
     * @return True only if this resource can rewrite its contents.
     */
    public boolean canRewrite();

    /**
     * Clears the contents of this resource.
     */
    public void clear();

    /**
     * Clears the contents of this resource and unloads it.
     */
    public void clearAndUnload();

    /**
     * Checks whether the contained instance belongs to this model or any of its resources used.
     * 
     * @param instance
     *            The instance to be checked.
     * @return True only if the instance `instance` is contained in this resource.
     */
    public boolean contains(EObject instance);

    /**
     * getMetamodelDefinition() returns a MetamodelDefinition only when this is true, and null
     * otherwise.
     */
    public boolean containsMetamodelInstances();

    /**
     * Enables or disables the instances caching functionality.
     * 
     * @param enable
     *            If true, the caching functionality will be enabled.
     */
    public void enableInstancesCache(boolean enable);

    /**
     * Returns a List of all instances contained in this resource, including all resources in the corresponding
     * dependency hierarchy.
     * 
     * @return The list with all instances contained in this resource (and their corresponding sub-resources).
     */
    public List<EObject> getAllInstances();

    /**
     * Returns a List of all instances of a given metamodel class contained in this resource, included all resources in
     * the corresponding dependency hierarchy.
     * 
     * @param metaclassName
     *            The name of the metaclass class from which the instances will be obtained.
     * @return The list with all of the instances.
     * @throws NoSuchMetaObjectException
     *             thrown when `metaclassName` does not correspond to a classifier of this metamodel.
     */
    public List<EObject> getAllInstancesOfClass(String metaclassName) throws NoSuchMetaObjectException;

    /**
     * Returns a List of all instances of a given data type contained in this resource, included all resources in the
     * corresponding dependency hierarchy.
     * 
     * @param dataType
     *            The name of the data type or enumeration from which the instances will be obtained.
     * @return The list with all of the instances.
     * @throws NoSuchMetaObjectException
     *             thrown when `dataType` does not correspond to a data type or enumeration of this metamodel.
     */
    public List<EObject> getAllInstancesOfType(String dataType) throws NoSuchMetaObjectException;

    /**
     * Returns a List of all instances of a given metamodel class contained in this resource, included all resources in
     * the corresponding dependency hierarchy.
     * 
     * @param metaclass
     *            The metamodel class.
     * @return The list with all of the instances.
     */
    public List<EObject> getAllInstancesOfClass(EClass metaclass);

    /**
     * Returns a List of all instances of a given data type contained in this resource, included all resources in the
     * corresponding dependency hierarchy.
     * 
     * @param dataType
     *            The data type or enumeration from the instances which will be obtained.
     * @return The list with all of the instances.
     */
    public List<EObject> getAllInstancesOfType(EClass dataType);

    /**
     * Get the file associated with this resource.
     * 
     * @return The file associated this MIA resource. If there is none, null will be returned instead.
     */
    public File getFile();

    /**
     * Returns the metamodel of this resource.
     * 
     * @return If `containsMetamodelInstances` is true, then it will return an instance of MetamodelDefinition;
     *         otherwise, it will return null.
     */
    public MetamodelDefinition getMetamodelDefinition();

    /**
     * Returns the MIA resource set this resource belongs to.
     */
    public MiaResourceSet getMiaResourceSet();

    /**
     * Returns the name assigned for this resource.
     * 
     * @return The name of this resource.
     */
    public String getName();

    /**
     * Gets the MiaResourceFactory last used to save this resource to a file, or to load the contents of this resource
     * from it.
     * 
     * @return The factory last used for this resource. If this model has no file, null will be returned.
     */
    public MiaResourceFactory getLastFactoryUsed();

    /**
     * Returns the visibility flag of this resource.
     * 
     * @return The visibility flag of this resource.
     */
    public VisibilityKind getVisibility();

    /**
     * Returns a List of all resources being directly used by this resource.
     * 
     * @return The list of all resources being directly used by this resource (if there are any).
     */
    public List<MiaResource> getResourcesUsed();

    /**
     * Returns the aggregated resources, kept as a separate list from the resources returned by
     * getResourcesUsed().
     */
    public List<MiaResource> getResourcesAgreggated();

    /**
     * The method checks if the model has been modified after it is loaded into the workbench
     * 
     * @return True if the file has been modified.
     */
    public boolean hasFileBeenModified();

    /**
     * Sets the name of this resource.
     * 
     * @param name
     *            The name of this resource.
     */
    public void setName(String name);

    /**
     * Returns the ProfiledMetaclassInstances object associated with this resource.
     */
    public ProfiledMetaclassInstances getProfileAdapter();

}
