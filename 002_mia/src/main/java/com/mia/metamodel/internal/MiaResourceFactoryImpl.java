package com.mia.metamodel.internal;

import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.FileExtension;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.RequiredControlFactory;
import com.mia.openapi.io.MigratedConnector;
import com.mia.resource.AuxiliaryResourcesRetriever;
import com.mia.resource.MiaResource;
import com.mia.resource.internal.MiaResourceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.osgi.framework.Bundle;

/**
 * Implementation of resource factory to support file extensions
 */
public class MiaResourceFactoryImpl implements MiaResourceFactory{
	/**
	 * Owning metamodel definition
	 */
	private MetamodelDefinitionImpl metamodelDefinition;
	/**
	 * Name of the factory
	 */
	private String name;
	/**
	 * Factory id
	 */
	private String id;
	/**
	 * Factory kind
	 */
	private FactoryKind factoryKind;
	/**
	 * Is default
	 */
	private boolean isDefault;
	/**
	 * Emf class name
	 */
	private String emfClassName;
	/**
	 * Declaring bundle
	 */
	private Bundle declaringBundle;
	/**
	 * File Extensions
	 */
	private List<FileExtension> fileExtensions = new ArrayList<FileExtension>();
	/**
	 * Auxiliary resources retriever attribute.
	 */
	private AuxiliaryResourcesRetriever auxiliaryResourcesRetriever;
	/**
	 * Required distribution name to fill when customResourceFactoryDistributionControl is specified
	 * Describes the name of the distribution that needs to be present in order to use this factory
	 */
	private String requiredDistributionName;
	
	/**
	 * Delegate
	 */
	private Resource.Factory delegate;

	/**
	 * Root constructor
	 * @param delegate Delegate, already inited !
	 */
	public MiaResourceFactoryImpl(final Resource.Factory delegate) {
		// The delegate is expected to be ready for use; setMetamodelDefinition relies on it
		// already being set.
		setDelegate(delegate);
	}

	/**
	 * Return name of the factory (empty string if not specified)
	 * @return name of the factory (empty string if not specified)
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the factory
	 * @param name Name
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Return true if this factory is the default one.
	 * @return true if this factory is the default one.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	/**
	 * Set this factory to be or not the default one.
	 * @param isDefault True if this factory is the default one.
	 */
	public void setIsDefault(final boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Return EMF implementation class name for this factory.
	 * @return EMF implementation class name for this factory.
	 */
	public String getEmfClassName() {
		return emfClassName;
	}

	/**
	 * Set EMF implementation class name for this factory.  
	 * @param className EMF implementation class name
	 */
	public void setEmfClassName(final String className) {
		this.emfClassName = className;
	}

	/**
	 * Return id of the factory
	 * @return id of the factory
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the id of the factory
	 * @param id Id
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * Return declaring bundle
	 * @return declaring bundle
	 */
	public Bundle getDeclaringBundle() {
		return declaringBundle;
	}

	/**
	 * Set declaring bundle
	 * @param bundle Bundle
	 */
	public void setDeclaringBundle(final Bundle bundle) {
		declaringBundle = bundle;
	}
	
	/**
	 * Return the auxiliary resources retriever as a {@link AuxiliaryResourcesRetriever} object.
	 * @return the auxiliary resources retriever
	 */
	public AuxiliaryResourcesRetriever getAuxiliaryResourcesRetriever(){
		return auxiliaryResourcesRetriever;
	}

	/**
	 * Set the auxiliary resources retriever as a {@link AuxiliaryResourcesRetriever} object.
	 * @param retriever Auxiliary resources retriever
	 */
	public void setAuxiliaryResourcesRetriever(final AuxiliaryResourcesRetriever retriever){
		this.auxiliaryResourcesRetriever = retriever;
	}
	
	/**
	 * Return the name of the distribution required in order to use this factory
	 * Value set through the custom distribution control feature of MIA
	 * @return name of the distribution required in order to use this factory
	 */
	public String getRequiredDistributionName() {
		return requiredDistributionName;
	}

	/**
	 * Set the name of the distribution required in order to use this factory
	 * Value set through the custom distribution control feature of MIA
	 * @param dName The name of the distribution required in order to use this factory
	 */
	public void setRequiredDistributionName(final String dName) {
		this.requiredDistributionName = dName;
	}
	
	/**
	 * Return delegate
	 * @return delegate
	 */
	public Resource.Factory getDelegate(){
		return delegate;
	}
	
	/**
	 * Set delegate
	 * @param delegate Delegate resource factory
	 */
	public void setDelegate(final Resource.Factory delegate){
		this.delegate = delegate;
	}

	/**
	 * Return factory kind 
	 * @return factory kind
	 */
	public FactoryKind getFactoryKind(){
		return factoryKind;
	}
	
	/**
	 * Set factory kind
	 * @param factoryKind Factory Kind
	 */
	public void setFactoryKind(final FactoryKind factoryKind){
		this.factoryKind = factoryKind;
	}

	/**
	 * Return metamodel definition
	 * @return metamodel definition
	 */
	public MetamodelDefinitionImpl getMetamodelDefinition() {
		return metamodelDefinition;
	}
	
	/**
	 * Return list of file extensions
	 * @return list of file extensions
	 */
	public List<FileExtension> getFileExtensions(){
		// Returns the live list; createFactory adds extensions to it directly.
		return fileExtensions;
	}
	
	/**
	 * Set list of file extensions
	 * @param fileExtensions_ Extensions to set
	 */
	public void setFileExtensions(final List<FileExtension> fileExtensions_){
		// Stores a copy, so later changes to the argument list are not seen.
		this.fileExtensions = new ArrayList<FileExtension>(fileExtensions_);
	}

	@Override
	public int compareTo(final Object mrfi) {
		if (!(mrfi instanceof MiaResourceFactory)){
			return -1;
		}
		// Orders by metamodel name followed by id, ignoring case, so metamodel "UML" with id "xmi"
		// compares as "UMLxmi". Any other kind of object yields -1. Both factories need a
		// metamodel definition set.
		return (new StringBuilder(String.valueOf(getMetamodelDefinition().getName()))).append(getId()).toString().
			compareToIgnoreCase(
					(new StringBuilder(String.valueOf(((MiaResourceFactory) mrfi).getMetamodelDefinition().getName())))
					.append(((MiaResourceFactory) mrfi).getId()).toString());
	}


	@Override
	public MiaResource createResource(final URI uri) {
		ResourceImpl resource = null;
		if (getDelegate() == null){
			return null;
		}
		// The delegate must produce a ResourceImpl. A null delegate gives null; a null resource
		// from it raises IllegalArgumentException.
		resource = (ResourceImpl)getDelegate().createResource(uri);

		if (resource == null) {
			throw new IllegalArgumentException(new StringBuilder("Error during creation of a resource with uri : ")
				.append(uri).toString());
		}

		// By default in Mia resources defer references resolution
		if (resource instanceof XMLResource) {
			final Map<Object, Object> loadOptions = ((XMLResource)resource).getDefaultLoadOptions();
			// Set only when absent, so a value already chosen by the delegate, even FALSE, is
			// kept.
			if (loadOptions.get(XMLResource.OPTION_DEFER_IDREF_RESOLUTION) == null) {
				loadOptions.put(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
			}
		}
		
		final MiaResourceImpl decoratedR = new MiaResourceImpl(resource);
		decoratedR.setLastFactoryUsed(this);
		decoratedR.setMetamodelDefinition(getMetamodelDefinition());
		return decoratedR;
	}

	/**
	 * Only FILE factories have a default extension; when several are flagged default, the last one
	 * in the list wins.
	 */
	@Override
	public FileExtension getFileExtensionDefault() {
		if (!getFactoryKind().equals(FactoryKind.FILE)){
			return null;
		}
		FileExtension result = null;
		for (final FileExtension fileExtension2 : getFileExtensions()) {
			if (fileExtension2.getIsDefault()){
				result = fileExtension2;
			}
		}
		return result;
	}

	/**
	 * Replaces the EMF implementation behind an existing wrapper with one from this delegate, then
	 * copies the contents across. For UMLMD, a resource whose implementation is not plain
	 * ResourceImpl keeps it and only records this factory.
	 */
	@Override
	public void mutateExistingResource(final MiaResource resource) {
		if (getDelegate() == null || resource == null) {
			return ;
		}
		// some special cases to look after
		// UMLMD metamodel : models created from wizard belong to basic resource impl, not rsm one
		// no mutation in that case
		if (getMetamodelDefinition().getName().equals("UMLMD") 
				&& !((MiaResourceImpl)resource).getDecoratedResource().getClass().equals(ResourceImpl.class)){
			((MiaResourceImpl) resource).setLastFactoryUsed(this);
			return;
		}
		
		ResourceImpl newEMFResource = (ResourceImpl)getDelegate().createResource(resource.getURI());
		// The source implementation must be read before decorateResource swaps it, because
		// writeFromResource copies from it afterwards.
		final ResourceImpl resSrc = ((MiaResourceImpl)resource).getDecoratedResource();
		// Set common properties of the two resources
		newEMFResource.setTrackingModification(resSrc.isTrackingModification());
		// Tracking, resource set and default options are carried over before the swap so the new
		// implementation behaves like the old one. Options are copied only when both are
		// XMLResource.
		newEMFResource.basicSetResourceSet(resource.getMiaResourceSet(), null);
		if (newEMFResource instanceof XMLResource && resSrc instanceof XMLResource) {
			((XMLResource)newEMFResource).getDefaultLoadOptions().putAll(
					((XMLResource)resSrc).getDefaultLoadOptions());
			((XMLResource)newEMFResource).getDefaultSaveOptions().putAll(
					((XMLResource)resSrc).getDefaultSaveOptions());
		}

		// Mutate resource implementation to new factory resource
		((MiaResourceImpl)resource).decorateResource(newEMFResource);
		((MiaResourceImpl)resource).setLastFactoryUsed(this);
		// Write from original resource
		((MiaResourceImpl)resource).writeFromResource(resSrc);
	}
	
	@Override
	public String toString(){
		return (new StringBuilder(String.valueOf(getMetamodelDefinition().getName()))).append(" - ").append(getName()).toString() != null ?
				getName() : getId();
	}
	
	/**
	 * A distribution is reported only for delegates implementing RequiredControlFactory; otherwise
	 * null even when a name was configured.
	 */
	@Override
	public String getRequiredDistribution() {
		if (getDelegate() instanceof RequiredControlFactory) {
			return getRequiredDistributionName();
		} else {
			return null;
		}
	}
	
	/**
	 * Set the metamodel definition owning this factory
	 * @param def Owning metamodel definition
	 */
	public void setMetamodelDefinition(final MetamodelDefinitionImpl def) {
		this.metamodelDefinition = def;
		// def must not be null. For a migrated definition with a MigratedConnector delegate, the
		// connector receives the old definition, so the delegate has to be set before this call.
		if(metamodelDefinition.isMigratedMetamodelDefinition() && this.delegate instanceof MigratedConnector) {
			((MigratedConnector)this.delegate).setMetaModel(((MigratedMetamodelDefinitionImpl)this.metamodelDefinition).getOldDefinition());
		}
	}

}
