package com.mia.metamodel;

import com.mia.resource.AuxiliaryResourcesRetriever;
import com.mia.resource.MiaResource;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.framework.Bundle;

/**
 * Interface to add support to ECore {@link Resource.Factory}.
 *
 */
public interface MiaResourceFactory extends Comparable, Resource.Factory {
	
	/**
	 * Creates the resource considering the information entailed by the uri. 
	 * @param uri The uri containing information about the resource to be created.
	 * @return The new resource that implements the {@link MiaResource}.
	 */
	public MiaResource createResource(URI uri);
	
	/**
	 * Getter of name.
	 * @return The name of the factory.
	 */
	public String getName();
	
	/**
	 * Getter of id.
	 * @return The id of the factory.
	 */
	public String getId();
	
	/**
	 * Getter of fileExtensions.
	 * @return The list of of file extensions that can be handled by this factory.
	 */
	public List<FileExtension> getFileExtensions();
	
	/**
	 * Getter for the default extension of the factory.
	 * @return The default extension of the factory.
	 */
	public FileExtension getFileExtensionDefault();
	
	/**
	 * Getter of isDefault.
	 * @return True if the factory is default or false otherwise.
	 */
	public boolean getIsDefault();
	
	/**
	 * Getter of factoryKind.
	 * @return The kind of the factory.
	 */
	public FactoryKind getFactoryKind();
	
	/**
	 * Getter of the metamodel definition which this resource factory is declared in.
	 * @return The {@link MetamodelDefinition} of the model where this factory is declared.
	 */
	public MetamodelDefinition getMetamodelDefinition();
	
	/**
	 * Executes the action of mutation of the input resource by changing its contents.
	 * It assumes that the input {@link MiaResource} is an empty one; otherwise the result of the operation
	 * is undetermined.
	 * @param resource The resource to mutate.
	 */
	public void mutateExistingResource(MiaResource resource);
	
	/**
	 * 
	 * @return The {@link Bundle} that declares the {@link MiaResourceFactory}.
	 */
	public Bundle getDeclaringBundle();
	
	/**
	 * Sets the auxiliaries resources that will allow the factory to mutate the
	 * empty resource.
	 * @param auxRetriever The retriever of the auxiliary resources.
	 */
	public void setAuxiliaryResourcesRetriever(AuxiliaryResourcesRetriever auxRetriever);
	
	/**
	 * @return the auxiliary resources retriever
	 */
	public AuxiliaryResourcesRetriever getAuxiliaryResourcesRetriever();
	
	/**
	 * @return the required distribution
	 */
	public String getRequiredDistribution();
}
