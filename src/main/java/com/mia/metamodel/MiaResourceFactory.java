package com.mia.metamodel;

import com.mia.resource.AuxiliaryResourcesRetriever;
import com.mia.resource.MiaResource;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.framework.Bundle;

/**
 * A resource factory, responsible for creating resources within the MiA
 * plateform for a given file type.
 * 
 */
public interface MiaResourceFactory extends Resource.Factory, Comparable {

	/**
	 * The metamodel extension associated to this factory.
	 * 
	 * @return the metamodel extension.
	 */
	public MetamodelDefinition getMetamodelDefinition();

	/**
	 * Creates an instance of the resource.
	 * 
	 * @param uri
	 *            the URI of the new resource.
	 * @return a MiA resource.
	 */
	public MiaResource createResource(URI uri);

	/**
	 * Creates and updates an existing resource for this factory, in order to
	 * minimize the mutations applied to the resource.
	 * 
	 * @param resource
	 *            the existing resource.
	 */
	public void mutateExistingResource(MiaResource resource);

	/**
     * Returns all the file extensions associated with this resource factory or null if no extensions are
     * specified.
     * 
	 * @return the file extensions.
	 */
	public List<FileExtension> getFileExtensions();

	/**
     * Returns the file extension associated with this resource factory or null if no extensions are
     * specified.
     * 
	 * @return the file extension.
	 */
	public FileExtension getFileExtensionDefault();

	/**
	 * Returns the factory id.
	 * 
	 * @return the id.
	 */
	public String getId();

	/**
	 * Returns the factory name.
	 * 
	 * @return the name.
	 */
	public String getName();

	/**
	 * Returns the factory kind.
	 * 
	 * @return the kind.
	 */
	public FactoryKind getFactoryKind();

	/**
	 * Returns whether this factory is defined as the default resources factory
	 * for the metamodel.
	 * 
	 * @return true if this factory is the default factory, false otherwise.
	 */
	public boolean getIsDefault();

    /**
     * Returns the bundle which declares this resource factory.
     *
     * @return the declaring bundle.
     */
    public Bundle getDeclaringBundle();

    /**
     * Sets the instance of {@linkplain AuxiliaryResourcesRetriever} associated
     * to this factory.
     *
     * @param auxiliaryResourcesRetriever
     *            This parameter is optional. If it is not set, then the retriever
     *            is null.
     */
    public void setAuxiliaryResourcesRetriever(AuxiliaryResourcesRetriever auxiliaryResourcesRetriever);
    /**
     * Returns the retriever associated to this factory.
     * 
     * @return The {@linkplain AuxiliaryResourcesRetriever} instance. This instance is null when
     * it is not set.
     */
    public AuxiliaryResourcesRetriever getAuxiliaryResourcesRetriever();

    /**
     * Returns the bundle which is declared as required when this factory is used to load a file.
     *
     * @return the required distribution.
     */
    public String getRequiredDistribution();
}
