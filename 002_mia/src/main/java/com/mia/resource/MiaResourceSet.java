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
 * This class manages a set of MiaResource elements in the library.
 */
public interface MiaResourceSet extends Manageable, Monitorable, ResourceSet {

    /**
     * Fields of an interface are implicitly public, static and final, so this list is shared by
     * every caller. Only the reference is fixed: the ArrayList stays mutable and is not
     * synchronized, so concurrent adds or removals must be coordinated by the caller.
     */
    public static final List<MiaResourceSet> MiaResourceSets = new ArrayList<MiaResourceSet>();

    /**
     * Adds a new (empty) MIA model to the set.
     * 
     * @param metamodel
     *            The metamodel to be added.
     * @param name
     *            The name of the object to be created.
     * @param visibility
     *            The visibility to be assigned to this new object.
     * @return The new object, cast as a <i>MiaResource</i>.
     */
    public MiaResource addModel(MetamodelDefinition metamodel, String name, VisibilityKind visibility);

    /**
     * Adds a new (empty) MIA model to the set.
     * 
     * @param metamodel
     *            The metamodel to be added.
     * @param name
     *            The name of the object to be created.
     * @return The new object, cast as a <i>MiaResource</i>.
     */
    public MiaResource addModel(MetamodelDefinition metamodel, String name);

    /**
     * Adds a new MIA model to the set starting from a given EMF resource. The contents of the model will be obtained
     * from this resource.
     * 
     * @param metamodel
     *            The metamodel definition.
     * @param resource
     *            The EMF resource.
     * @param visibility
     *            The visibility to be assigned to the new objects.
     * @return The new MIA model.
     */
    public MiaResource addModelFromResource(MetamodelDefinition metamodel, Resource resource, VisibilityKind visibility);

    /**
     * Searches for a specific MIA model within this set, given its name.
     * 
     * @param name
     *            The name of the desired object.
     * @return If a matching object is found, it will be returned. Otherwise, null will be returned.
     */
    public MiaResource getModel(String name);

    /**
     * Searches for the MIA model containing a specific object within this set.
     * 
     * @param object
     *            The desired object.
     * @return The instance of MiaResource containing the object, or null if none is found.
     */
    public MiaResource getModel(EObject object);

    /**
     * Returns a list of all resources contained in this object.
     * 
     * @return The list of loaded models.
     */
    public List<MiaResource> getModels();

    /**
     * Returns a list of all public resources contained in this object.
     * 
     * @return The list of public models.
     */
    public List<MiaResource> getPublicModels();

    /**
     * Returns a list of all public resources contained in this object, filtered by a specific metamodel.
     * 
     * @param metamodel
     *            The metamodel used for filtering the resulting list.
     * @return The list of public models created from objects of the desired metamodel.
     */
    public List<MiaResource> getPublicModels(MetamodelDefinition metamodel);

    /**
     * Gets a valid model name from `modelName`.
     * 
     * @param modelName
     *            The proposed name for the new MIA model.
     * @return The valid name.
     */
    public String getValidModelName(String modelName);

    /**
     * Loads a new MIA model to the set taking its contents from a metamodel-specific file.
     * 
     * @param factory
     *            The Factory used for loading the model.
     * @param input
     *            The metamodel-specific file to be loaded.
     * @param visibility
     *            The visibility to be assigned to this new object.
     * @return The new object, cast as a <i>MiaResource</i>.
     * @throws ConnectorException
     *             thrown when the model cannot be loaded.
     */
    public MiaResource loadModel(MiaResourceFactory factory, File input, VisibilityKind visibility)
            throws ConnectorException;

    /**
     * Loads a new MIA model to the set taking its contents from a metamodel-specific file.
     * 
     * @param factory
     *            The Factory used for loading the model.
     * @param input
     *            The metamodel-specific file to be loaded.
     * @return The new object, cast as a <i>MiaResource</i>.
     * @throws ConnectorException
     *             thrown when the model cannot be loaded.
     */
    public MiaResource loadModel(MiaResourceFactory factory, File input) throws ConnectorException;

    /**
     * Loads a new MIA model to the set taking its contents from an EMF resource.
     * 
     * @param factory
     *            The factory used for loading the model.
     * @param input
     *            The EMF resource from which this new model will load its contents.
     * @param visibility
     *            The visibility to be assigned to this new object.
     * @return The new object, cast as a <i>MiaResource</i>.
     * @throws ConnectorException
     *             thrown when the model cannot be loaded.
     */
    public MiaResource loadModelFromResource(MiaResourceFactory factory, Resource input, VisibilityKind visibility)
            throws ConnectorException;

    /**
     * Searches for the MIA model with a specific resource in this set. If none is found, a new MIA model containing
     * this resource will be added to this set.
     * 
     * @param input
     *            The EMF input resource from which this new model will load its contents.
     * @param description
     *            The metamodel definition containing this new model.
     * @return The new object, cast as a <i>MiaResource</i>.
     * @throws ConnectorException
     *             thrown when the model cannot be loaded.
     */
    public MiaResource getOrAddModelFromResource(Resource input, MetamodelDefinition description)
            throws ConnectorException;

    /**
     * Loads a new MIA model to the set taking its contents from a file pointed by an URI.
     * 
     * @param factory
     *            The factory used for loading the model.
     * @param input
     *            The file to be loaded.
     * @param visibility
     *            The visibility to be assigned to this new object.
     * @return The new object, cast as a <i>MiaResource</i>.
     * @throws ConnectorException
     *             thrown when the model cannot be loaded.
     */
    public MiaResource loadModel(MiaResourceFactory factory, URI input, VisibilityKind visibility, Map loadOptions)
            throws ConnectorException;

    /**
     * Saves a model belonging to this set to its currently associated file.
     * 
     * @param model
     *            The model to be saved.
     */
    public void saveModel(MiaResource model) throws ConnectorException;

    /**
     * Saves a model belonging to this set to a file using the given MiaResourceFactory.
     * 
     * @param factory
     *            The factory to be used.
     * @param file
     *            The file for writing the contents of the model.
     * @param model
     *            The model to be saved.
     */
    public void saveModel(MiaResourceFactory factory, File file, MiaResource model) throws ConnectorException;

    /**
     * Saves a model belonging to this set to the given URI using the given MiaResourceFactory.
     * 
     * @param factory
     *            The factory to be used.
     * @param uri
     * @param model
     * @param saveOptions
     */
    public void saveModel(MiaResourceFactory factory, URI uri, MiaResource model, Map saveOptions)
            throws ConnectorException;

    /**
     * Forces the selected resource to be reloaded from the file it refers to.
     * 
     * @throws ConnectorException
     * @param model
     *            The model to be reloaded from file.
     */
    public void reloadModel(MiaResource model, Map options) throws ConnectorException;

    /**
     * Forces the selected resource to be reloaded from the selected file.
     * 
     * @throws ConnectorException
     * @param file
     *            The file where the contents of this resource will be read.
     */
    public void reloadModelFrom(MiaResource miaResource, MiaResourceFactory factory, File file)
            throws ConnectorException;

    /**
     * Forces the resource to be reloaded from the file specified by an URI.
     * 
     * @param model
     *            The model to be reloaded.
     * @param factory
     *            The factory used for loading the model.
     * @param uri
     *            The URI of the file to be loaded.
     */
    public void reloadModelFrom(MiaResource model, MiaResourceFactory factory, URI uri, Map loadOptions)
            throws ConnectorException;

    /**
     * Forces the selected resource to be reloaded from the selected EMF resource.
     * 
     * @param resource
     *            The EMF resource from where the contents of the MIA resource will be taken.
     */
    public void reloadModelFromResource(MiaResource miaResource, Resource resource) throws ConnectorException;

    /**
     * Removes a model from the set.
     * 
     * @param model
     *            The model to be removed from the set.
     */
    public void removeModel(MiaResource model);

    /**
     * Removes all MIA models from the set.
     */
    public void removeAllModels();

    /**
     * Sets the flag that getCanContainExtendedResources() reports.
     */
    public void setCanContainExtendedResources(boolean canContainExtendedResources);

    /**
     * Returns the flag last set by setCanContainExtendedResources(boolean).
     */
    public boolean getCanContainExtendedResources();

    /**
     * Looks up a model by its URI. Unlike getModel(String) and getModel(EObject), the result when
     * nothing matches is not documented here.
     */
    public MiaResource getModelByURI(URI URI);

}
