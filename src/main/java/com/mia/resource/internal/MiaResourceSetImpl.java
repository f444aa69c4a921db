package com.mia.resource.internal;

import com.mia.core.console.Console;
import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.NoSuchFactoryException;
import com.mia.resource.ConnectorException;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.ResourceFactoryException;
import com.mia.resource.VisibilityKind;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class MiaResourceSetImpl extends ResourceSetImpl implements MiaResourceSet {
	
	public MiaResourceSetImpl() {
		MiaResourceSets.add(this);
	}
	
	public boolean getCanContainExtendedResources() {
		return canContainExtendedResources;
	}

	public void setCanContainExtendedResources(boolean canContainExtendedResources) {
		this.canContainExtendedResources = canContainExtendedResources;
	}

	
	
	private MiaResourceFactory getLastFactoryUsed() {
		return lastFactoryUsed;
	}

	private void setLastFactoryUsed(MiaResourceFactory lastFactoryUsed) {
		this.lastFactoryUsed = lastFactoryUsed;
	}

	protected VisibilityKind getLastLoadedModelVisibility() {
		return lastLoadedModelVisibility;
	}

	protected void setLastLoadedModelVisibility(VisibilityKind lastLoadedModelVisibility) {
		this.lastLoadedModelVisibility = lastLoadedModelVisibility;
	}

	
	public Console getConsole() {
		return console;
	}

	public void setConsole(Console newConsole) {
		this.console = newConsole;
	}

	private List<PropertyChangeListener> getListeners() {
		return listeners;
	}

	private void setListeners(List<PropertyChangeListener> listeners) {
		// Keeps a copy, so later changes to the caller's list do not affect this set.
		this.listeners = new ArrayList<PropertyChangeListener>(listeners);
	}

	/**
	 * Create a new resource in a resource set but this resource 
	 * is not bound to any physical resource.
	 *
	 * @param metamodel, a MetamodelDefinition corresponding to the current metamodel
	 * @param name a name to register this resource in the resource
	 * @param visibility specify if the model is part of the main artifact (PUBLIC) or an other artifact (PRIVATE) 
	 * @return a Resource 
	 */
	public MiaResource addModel(MetamodelDefinition metamodel, String name, VisibilityKind visibility) {
		
		String validName = getValidModelName(name);
		
		// Create a default EMF resource
		ResourceImpl rawResource = new ResourceImpl();
		rawResource.setURI( URI.createFileURI(name));			
		
		// Create a MiaResource decorating the EMF resource 
		MiaResourceImpl miaResource = new MiaResourceImpl(rawResource);
		miaResource.setMetamodelDefinition(metamodel);
		miaResource.setName(validName);
		miaResource.setVisibility(visibility);
		
		// Added before the event fires, so listeners already see it in getResources().
		getResources().add(miaResource);

		firePropertyChanged("resources", null, miaResource);
		return miaResource;
	}
	 
	public MiaResource addModel(MetamodelDefinition metamodel, String name) {
		return addModel(metamodel, name, VisibilityKind.PUBLIC);
	}
	
	/**
	 *  Add the resource in the resource set :
	 * 		- create a MIA model
	 * 		- add it in the resource set
	 * 		- return this resource
	 * @param metamodel the metamodel of the resource
	 * @param resource the EMF resource to decorate
	 * @return the created MIA model
	 */
	public MiaResource addModelFromResource(MetamodelDefinition metamodel, Resource resource, VisibilityKind visibility) {
		
		// Create an MIA resource and define its name	
		MiaResourceImpl miaRS = new MiaResourceImpl((ResourceImpl)resource);
		miaRS.setVisibility(visibility);
		
		// Set the name
		if (miaRS.getURI() != null)
			miaRS.setName(getValidModelName(miaRS.getURI().lastSegment()));
		else
			miaRS.setName(getValidModelName("anonymous")); //$NON-NLS-1$
		miaRS.setMetamodelDefinition(metamodel);
		
		// Add in the resource set	
		getResources().add(miaRS);
		
		// XMI resources record the default XMI factory so they can later be saved or reloaded.
		// Without that factory, no last factory is recorded.
		if (resource instanceof XMIResource) {
			try {
				MiaResourceFactory factory = metamodel.getFactory(MetamodelConstants.XMI_DEFAULT_FACTORY_ID);
				miaRS.setLastFactoryUsed(factory);
			} catch (NoSuchFactoryException e) {
				// ignore an NoSuchFactoryException
			}
		}
		
		// Attaches the resource directly when adding it did not set this as its resource set.
		if (miaRS.getResourceSet() == null)
			miaRS.basicSetResourceSet(this, null);
		
		// This event carries the raw resource, not the MiaResource wrapper.
		firePropertyChanged("resources", null, resource);
		
		return miaRS;
	}
	
	@Override
	public Resource createResource(URI uri, String contentType) {
		// The registered factory must create MiaResourceImpl instances, or this cast fails.
		// Visibility is taken from the last loadModel call, and the name is the deduplicated last
		// URI segment.
		MiaResourceImpl result = (MiaResourceImpl) super.createResource(uri, contentType);
		if (result != null) {
			result.setVisibility(getLastLoadedModelVisibility());
			result.setName(getValidModelName(uri.lastSegment()));
			firePropertyChanged("resources", null, result);
		}
		return result;
	}
	
	public void cut() {
	}
	
	/**
	 * Throws an IllegalArgumentException if the given name is empty or already used by a model.
	 * @param name name to be verified
	 */
	@SuppressWarnings("unchecked")
	protected void ensureModelNameIsValid(final String name) {
		
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Cannot create a "+MiaResourceImpl.KIND+" with an empty name"); //$NON-NLS-1$ //$NON-NLS-2$
		for (MiaResource aModel : getModels()) {
			if (aModel.getName() != null && aModel.getName().equals(name))
				throw new IllegalArgumentException(MiaResourceImpl.KIND+" \""+name+"\" is already defined"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public String getKind() {
		return "Model Manager"; //$NON-NLS-1$
	}

	public String getKinds() {
		return "Model Manager"; //$NON-NLS-1$
	}

	public MiaResource getModel(String name) {
		MiaResource result = null;
		// If several models share the name, the last one in the set is returned.
		for (Resource aModel : getResources()) {
			if (aModel instanceof MiaResource && 
			    ((MiaResource) aModel).getName().equals(name)) {
				result = (MiaResource) aModel; 
			}
		}
		return result;
	}

	/**
	 * @param modelElement an EObject 
	 * @return the model containing the element or null.
	 */
	public MiaResource getModel(EObject modelElement) {
		MiaResource result = null;
		Iterator<MiaResource> itPkg = getModels().iterator();
		
		// Scans every element of every model and stops at the first model that contains the
		// element, so cost grows with total model size.
		while (itPkg.hasNext() && result == null) {
			MiaResource resourceCandidate = itPkg.next();		
			Iterator<EObject> itCandidates = EcoreUtil.getAllProperContents(resourceCandidate, false);
			
			while (itCandidates.hasNext() && result == null) {
				EObject candidate = itCandidates.next();
				if (candidate.equals(modelElement)) {
					result = resourceCandidate;
				}
			}
		}		
		return result;
	}


	public List<MiaResource> getModels() {
		List<MiaResource> result = new ArrayList<MiaResource>();
		for (Resource aModel : getResources()) {
			if (aModel instanceof MiaResource) {
				result.add((MiaResource)aModel);
			}
		}
		return result;
	}

	public String getName() {
		return getKind();
	}

	public List<MiaResource> getPublicModels() {
		List<MiaResource> result = new ArrayList<MiaResource>();
		for (Resource aModel : getResources()) {
			if (aModel instanceof MiaResource) {
				if (((MiaResourceImpl)aModel).getVisibility().equals(VisibilityKind.PUBLIC)) {
					result.add((MiaResource)aModel);
				}
			}
		}
		return result;
	}
	
	/**
	 * Get all the public models for a given metamodel definition.
	 */
	public List<MiaResource> getPublicModels(MetamodelDefinition metamodel){
		List<MiaResource> result = new ArrayList<MiaResource>();
		for (MiaResource aResource : getPublicModels()) {
			if (aResource.getMetamodelDefinition().equals(metamodel))
				result.add(aResource);
		}
		return result;
	}
	
	
	/**
	 * Until a MIA factory has been used, this is plain EMF lookup. Afterwards it looks up by URI
	 * with the last factory's metamodel and the last visibility, then asks the delegated set, and
	 * finally creates, loads and resolves a new resource.
	 */
	@Override
	public Resource getResource(URI uri, boolean loadOnDemand) {
		// Get the resource from the list of resources
		Resource result = null;
		if (getLastFactoryUsed() != null) {
			result = retrieveResource(uri, getLastFactoryUsed().getMetamodelDefinition(), getLastLoadedModelVisibility());
			if (result == null) {
				// Get the resource from the resource set (the one given when the resource set was built) 
				Resource delegatedResource = delegatedGetResource(uri, loadOnDemand);
				if (delegatedResource != null) {
					result = delegatedResource;
				}
			} else if (result != null && loadOnDemand && !result.isLoaded()) {
				// Load the resource if necessary
				demandLoadHelper(result);
			}
			
			if (result == null && loadOnDemand) {
				// A new resource must be created
				result = createResource(uri);
				if (result != null) {
					demandLoadHelper(result);
					EcoreUtil.resolveAll(result);
				} else {
					// Reached when no factory is registered for the URI; callers get an unchecked
					// exception rather than null.
					throw new RuntimeException("Could not create a resource for '" + uri + "'; a registered resource factory is needed"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} else {
			result = super.getResource(uri, loadOnDemand);
		}
		return result;
	}
	
	public String getQualifiedName() {
		return getKind();
	}

	/**
	 * Appends " (i)" until the name is free: with "model.xmi" taken this gives "model.xmi (1)",
	 * then "model.xmi (2)". A null name becomes "null (1)" and an empty one " (1)".
	 */
	public String getValidModelName(final String name) {
		try {
			ensureModelNameIsValid(name);
			return name;
		} catch (IllegalArgumentException e) {
			// ok we will provide a default name
		}

		int i = 1;
		while (true) {
			try {
				final String tryName = name + " (" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				ensureModelNameIsValid(tryName);
				return tryName;
			} catch (IllegalArgumentException e) {
				i++;
			}
		}
	}
	

	public boolean isModified() {
		return false;
	}



	public boolean isRemoved() {
		return false;
	}

	/**
	 * Load a model into the resource manager
	 * @param readerFactory factory used to load the file
	 * @param file file to load into the resource manager
	 * @return the MiaResource corresponding to the file
	 */
	public MiaResource loadModel(MiaResourceFactory readerFactory, File file, VisibilityKind visibility)
	throws ConnectorException
	{	
		URI uri = null;
		if (file != null) {
			uri = URI.createFileURI(file.getAbsolutePath());
		}
		MiaResource result = loadModel(readerFactory, uri, visibility, null);
		return result;
	}
	
	
	public MiaResource loadModel(MiaResourceFactory readerFactory, File file)
	throws ConnectorException
	{	
		return loadModel(readerFactory, file, VisibilityKind.PUBLIC);
	}
	
	
	@SuppressWarnings({ "deprecation", "unchecked" })
	public MiaResource loadModel(MiaResourceFactory readerFactory, URI uri, 
			                     VisibilityKind visibility, Map options)
	throws ConnectorException
	{
		// Get the model from the resource set
		MiaResource result = uri != null ? retrieveResource(uri, readerFactory.getMetamodelDefinition(), visibility) : null;
		
		// The result is not available, create it
		if (result == null) {
			try {

				result = readerFactory.createResource(uri);
				
				// Prepare the extension map
				getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", readerFactory);
				// Set before loading so that getResource and createResource, called while proxies
				// resolve, use this factory's metamodel and this visibility.
				setLastFactoryUsed(readerFactory);
				setLastLoadedModelVisibility(visibility);
				
				if (uri != null)
					((MiaResourceImpl) result).setName(getValidModelName(uri.lastSegment()));
				else
					((MiaResourceImpl) result).setName(getValidModelName("anonymous")); //$NON-NLS-1$
				
				if (result != null) {
					getResources().add(result);
					((MiaResourceImpl) result).setVisibility(visibility);
					
					if (options == null) {
						options = new HashMap();
					}
					completeOptionsWithContext(options, readerFactory);
								
					// A resource owned by this set is loaded here. One whose decorated resource
					// lives in an external set is already loaded, so only its timestamp and
					// auxiliary resources are handled.
					if (!((MiaResourceImpl)result).isDecoratedResourceInExternalResourceSet()) {
							result.load(options);		
						
							// UMLMD specific code 
							// Check if the UML IMPLICIT connector is trying to load something (= the current model) while the user is not running under MagicDraw
						if (readerFactory.getMetamodelDefinition().getName().equals("UMLMD") && readerFactory.getFactoryKind() == FactoryKind.IMPLICIT && result.getContents().isEmpty()) {
							// Loading did not fail but no model is loaded in MagicDraw
							throw new ConnectorException("Can't load model with the UMLMD - \'current model\' connector.\n" +
												 "There is no model loaded in MagicDraw.");
						}
						
						// Check for the existence of something useful in the resource
						if (!result.containsMetamodelInstances()) {
							// Removed before throwing so that an empty model is not left in the
							// set.
							getResources().remove(result);
							throw new ConnectorException("Loading model " + uri + " did not fail \n" +
									"but no instances were found matching the metaobjects for the specified metamodel.\n" +
									"Please consult the import and error consoles.");
						}
					
						// Implicit factories skip resolving all proxies.
						if(getLastFactoryUsed().getFactoryKind() != FactoryKind.IMPLICIT) {
							EcoreUtil.resolveAll(result);
						}
						
					} else  {
						
						// Set the time stamp when the resource is created
						if (uri != null && uri.isFile()) {
							File file = new File(uri.toFileString());
							// File.lastModified gives 0 when the file does not exist.
							result.setTimeStamp(file.lastModified()); 
						}
						
						//Check the auxiliary resources e.g. imported or binary associated resources
						if (readerFactory.getAuxiliaryResourcesRetriever() != null)
							computeAuxiliaryResources(readerFactory, visibility, result);
						else
							// resolve all the proxies
							EcoreUtil.resolveAll(((MiaResourceImpl)result).getDecoratedResource());
					}
					
					// Fire a change in the resource manager
					firePropertyChanged("resources", null, result);
				}
			} catch (IOException e) {
				// A partly built model is removed on failure, so the set is left as it was before
				// the call.
				if (result != null)
					getResources().remove(result);
				throw new ConnectorException(e);
			} catch (UnsupportedOperationException e) {
				if (result != null)
					getResources().remove(result);
				e.printStackTrace();
				throw new ConnectorException("Load feature is not available for this format.\n" +
						((e.getMessage() != null) ? "Original message : "+e.getMessage() : "") );
			} catch (ResourceFactoryException e) {
				throw new ConnectorException(e);
			} catch (RuntimeException e) {
				if (result != null)
					getResources().remove(result);
				throw new ConnectorException(e);
			}
		}
		return result;
	}



	/**
	 * Try to convert auxiliary resources as MiaResource and add them to the current resourceSet
	 * @param readerFactory the factory providing the auxiliary resources retriever
	 * @param visibility the visibility of the created models
	 * @param mainResource the resource used as main resource
	 */
	private void computeAuxiliaryResources(
			MiaResourceFactory readerFactory, 
			VisibilityKind visibility, 
			MiaResource mainResource) {
		
		// The main resource is skipped by identity so that it is not wrapped twice. Every
		// auxiliary model takes the main resource's metamodel.
		final List<Resource> auxiliaryResources = readerFactory.getAuxiliaryResourcesRetriever().getAuxiliaryResources(mainResource);
		TransactionalEditingDomain    transactionalDomain = getTransactionalEditingDomain(mainResource); 
		final MiaResource             finalResult              = mainResource;
		if (transactionalDomain == null){
			for (Resource resource : auxiliaryResources) {
				// Avoid to load twice the main resource
				if (resource != ((MiaResourceImpl)mainResource).getDecoratedResource()){
					MiaResourceImpl miaRS = simpleAddModelFromResource(visibility, mainResource, resource);											

					// add the created resource to the resource set
					getResources().add(miaRS);		
				}
			}
		}
		else {
			try {				
				// When the decorated resource belongs to a transactional domain, its resources are
				// read under runExclusive. If interrupted, no auxiliary model is added.
				transactionalDomain.runExclusive(new Runnable() {
					@Override
					public void run() {
						for (Resource resource : auxiliaryResources) {
							// Avoid to load twice the main resource
							if (resource != ((MiaResourceImpl)finalResult).getDecoratedResource()){
								MiaResourceImpl miaRS = simpleAddModelFromResource(visibility, finalResult, resource);											
								// add the created resource to the resource set
								getResources().add(miaRS);		
							}
						}
					}
				});
			} 
			catch (InterruptedException exception) {/* Just don't do anything.*/}
		}
	}
	
	

	public MiaResource loadModelFromResource(MiaResourceFactory readerFactory,
			Resource resource, VisibilityKind visibility) throws ConnectorException {
		// When a matching model already exists, only its content is rewritten from the given
		// resource.
		MiaResource result = retrieveResource(resource.getURI(), readerFactory.getMetamodelDefinition(), visibility);
		if (result == null) {
			result = readerFactory.createResource(resource.getURI());
			((MiaResourceImpl)result).setVisibility(visibility);
			setLastFactoryUsed(readerFactory);
			setLastLoadedModelVisibility(visibility);
			getResources().add(result);
			firePropertyChanged("resources", null, result);
		}
		
		if (result != null) {
			((MiaResourceImpl)result).writeFromResource(resource);
		}
		return result;
	}

	
	
	public void reloadModel(MiaResource model, Map options) throws ConnectorException {
		// Check if we can proceed to the reload
		if (model.getLastFactoryUsed() == null ||
			(model.getURI() == null && model.getLastFactoryUsed().getFactoryKind() != FactoryKind.IMPLICIT) ) {
			throw new ConnectorException("Cannot reload a model whithout factory or uri");
		}

		reloadModelFrom(model, model.getLastFactoryUsed(), model.getURI(), options);
	}

	
	
	/**
	 * Reload a new resource and replace the existing model
	 * @param model the MiaResource to refresh
	 * @param readerFactory the factory used to read the resource
	 * @param file the file used to reload
	 * @throws ConnectorException
	 */
	public void reloadModelFrom(MiaResource model, MiaResourceFactory readerFactory, File file) throws ConnectorException {

		URI uri = URI.createFileURI(file.getAbsolutePath());
		
		reloadModelFrom(model, readerFactory, uri, null);
	}

	
	
	@SuppressWarnings("unchecked")
	public void reloadModelFrom(MiaResource model, MiaResourceFactory readerFactory, URI uri, Map options) throws ConnectorException {

		if (options == null) {
			options = new HashMap();
		}
		// The "reload" option is always set, even when the caller passes its own map.
		options.put("reload", true);
		
		/* Should never happen */	
		if (!readerFactory.getMetamodelDefinition().equals(model.getMetamodelDefinition())) {
			throw new ConnectorException(
					"Can't use "+ readerFactory.getName() +" connector to save a "+
					model.getMetamodelDefinition().getName() + " model");
		}
		
		try {
			// Mutation of the resource can be done only if the factories are not identical
			// (i.e. if the factories are the same, the old and new resources have the same properties)
			if (model.getLastFactoryUsed() == null ||
				!model.getLastFactoryUsed().equals(readerFactory)) {
				// Mutation is needed only when the factory changes; the same factory already left
				// the resource with the right properties.
				readerFactory.mutateExistingResource(model);
			} 
			
			// Update the things in the resource manager
			getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", readerFactory);
			setLastFactoryUsed(readerFactory);
			setLastLoadedModelVisibility(model.getVisibility());
			
			// Delete the old content
			((MiaResourceImpl)model).clearAndUnload();
			
			// Load the new resource
			if (uri == null || !uri.equals(model.getURI())) {
				model.setURI(uri);
			}
			if (options == null) {
				options = new HashMap();
			}
			completeOptionsWithContext(options, readerFactory);

			model.load(options);
			EcoreUtil.resolveAll(model);
		} catch (IOException e) {
			throw new ConnectorException(e);
		} catch (RuntimeException e) {
			throw new ConnectorException(e);
		}		
	}


	public void reloadModelFromResource(MiaResource model, Resource resource) throws ConnectorException {
		((MiaResourceImpl)model).writeFromResource(resource);
	}	
	
	
	public void remove() {
	}

	public void removeAllModels() {
		// Iterates over a copy because removeModel changes getResources(). Every resource must be
		// a MiaResource, or the cast fails.
		List<Resource> models = new ArrayList<Resource>(getResources()); 
		for (Resource aModel : models) {
			removeModel((MiaResource)aModel);
		}
	}

	/**
	 * Unlike removeModel, this leaves the model's objects attached and its packages registered.
	 */
	protected void basicRemoveModel(MiaResource model) {
		if (model != null && !((MiaResourceImpl)model).isRemoved()) {
			((MiaResourceImpl)model).removeCacheAllOfType();
			getResources().remove(model);

			firePropertyChanged("resources", model, null);
		}
	}
	
	public void removeModel(MiaResource model) {
		if (model != null && !((MiaResourceImpl)model).isRemoved()) {
			((MiaResourceImpl)model).removeCacheAllOfType();
			
			if(!((MiaResourceImpl)model).isDecoratedResourceInExternalResourceSet()) {
				// Detach all the objects of the model and unregister its packages
				TreeIterator<EObject> contents = model.getAllContents();
				// Objects are collected first because detaching them while the tree iterator runs
				// would disturb it.
				Set<EObject> objectsToRemove = new HashSet<EObject>();
				while (contents.hasNext()) {
					objectsToRemove.add(contents.next());
				}
				for (EObject eObject : objectsToRemove) {
					// Failures are swallowed so that one object does not stop the rest of the
					// cleanup.
					try {
						if ((((InternalEObject) eObject).eInternalContainer() == null) || (eObject.eContainmentFeature() != null)) {
							EcoreUtil.remove(eObject);
						}
						if(eObject instanceof EPackage){
							getPackageRegistry().remove(((EPackage)eObject).getNsURI());
						}
					} catch (Exception e) { /* Do not throw exception */ }
				}
			}

			else if(((MiaResourceImpl)model).isDecoratedResourceInExternalResourceSet()) {
				// For a decorated resource in an external set, only this set's adapters are
				// removed; that set's contents stay untouched.
				ResourceSet externalRS = ((MiaResourceImpl)model).getDecoratedResource().getResourceSet();
				externalRS.eAdapters().removeAll(((MiaResourceImpl)model).getMiaAdapterOnResourceSet());
			}
	
			getResources().remove(model);

			firePropertyChanged("resources", model, null);
		}
	}


	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getListeners().remove(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getListeners().add(listener);
	}

	
	/**
	 * Save a MiaModel to the files system using a given writer
	 * 
	 * @param writerFactory factory to use as writer
	 * @param file the filesystem file in which the resource is stored
	 * @param model the related MIA resource
	 * @exception ConnectorException could be thrown during save
	 */
	public void saveModel(MiaResourceFactory writerFactory, File file, MiaResource model)
	throws ConnectorException
	{
		URI uri = URI.createFileURI(file.getAbsolutePath()); 
		saveModel(writerFactory, uri, model, null);
		
	}

	
	/**
	 * Save a MiaModel to the files system using its last used connector and related file
	 * 
	 * @param model the MIA resource to save
	 */
	public void saveModel(MiaResource model)
	throws ConnectorException
	{		
		if (model.getLastFactoryUsed() == null ||
			(model.getURI() == null && model.getLastFactoryUsed().getFactoryKind() != FactoryKind.IMPLICIT) ) {
			throw new ConnectorException("Cannot save a model whithout factory or uri");
		}
	
		saveModel(model.getLastFactoryUsed(), model.getFile(), model);
	}
	

	public void saveModel(MiaResourceFactory writerFactory, URI uri, MiaResource model, Map options)
	throws ConnectorException
	{	
		/* Should never happen */	
		if (!writerFactory.getMetamodelDefinition().equals(model.getMetamodelDefinition())) {
			throw new ConnectorException(
					"Cannot use "+ writerFactory.getName() +" connector to save a "+
					model.getMetamodelDefinition().getName() + " model");
		}
		
		// don't save a removed resource instead an exception is thrown
		if (((MiaResourceImpl)model).isRemoved()) {
			throw new ConnectorException("Cannot save a model which has been removed");
		}

		try {
			// Mutation of the resource can be done only if the factories are not identical
			// (i.e. if the factories are the same, the old and new resources have the same properties)
			if (model.getLastFactoryUsed() == null ||
			    !model.getLastFactoryUsed().equals(writerFactory)) {
				writerFactory.mutateExistingResource(model);
			} 
			
			// Save the new resource
			if (uri != null && !uri.equals(model.getURI())) {
				model.setURI(uri);
				model.setName(getValidModelName(uri.lastSegment()));
			}
			if (options == null) {
				options = new HashMap();
			}
			completeOptionsWithContext(options, writerFactory);

			model.save(options);
		} catch (IOException e) {
			throw new ConnectorException(e);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			throw new ConnectorException("Save feature is not available for this metamodel and format.\n" +
					((e.getMessage() != null) ? "Original message : "+e.getMessage() : "") );	
		} catch (RuntimeException e) {
			throw new ConnectorException(e);
		}		
		
		// Reached only when the save succeeded; every failure above throws first.
		setLastFactoryUsed(writerFactory);
	}

	
	
	@Override
	public String toString() {
		return "Resources Manager ("+getResources().size()+" resources)";
	}
	
	private MiaResource retrieveResource(URI uri, MetamodelDefinition metamodel, VisibilityKind visibility){
		MiaResource result = null;
		URIConverter theURIConverter = getURIConverter();
		// URIs are compared after normalization, so URIs that the converter maps to the same
		// target match. A null URI matches nothing. The last match wins, and resources must be
		// MiaResources when a metamodel or visibility is given.
		URI normalizedURI = uri == null ? null : theURIConverter.normalize(uri);
		
		// Retrieve the resource using the metamodel and the visibility (if needed)
		for (Resource aResource : getResources()) {
			if (aResource.getURI() != null &&
				theURIConverter.normalize(aResource.getURI()).equals(normalizedURI) && 
				(metamodel == null || metamodel.equals(((MiaResource)aResource).getMetamodelDefinition())) &&
				(visibility == null || visibility.equals(((MiaResource)aResource).getVisibility()))) {
				result = (MiaResource)aResource;
			}
		}
		return result;
	
	}
	
	private void completeOptionsWithContext(Map options, MiaResourceFactory factory){
		// Ensure that the connector context is set before reloading or loading a model
		if (options.get("CONNECTOR_CONTEXT") == null) {
			SilentModeConnectorContext silentContext = new SilentModeConnectorContext(new SilentModelLog());
			silentContext.setConnectorBundle(factory.getDeclaringBundle());
			silentContext.setMetamodelDefinition(factory.getMetamodelDefinition());
			options.put("CONNECTOR_CONTEXT", silentContext);
		}
	}

	
	private void firePropertyChanged(String property, Object oldValue, Object newValue) {
		
		PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
		
		// Listeners run on the caller's thread in registration order. A listener must not add or
		// remove listeners from inside propertyChange, since the list is being iterated.
		synchronized(getListeners())
		{
			for (PropertyChangeListener listener : getListeners()) {
				listener.propertyChange(event);
			}
		}
	}

	public MiaResource getModelByURI(URI uri){
		MiaResource result = null;
		if(uri!=null){
			for (MiaResource model : getModels()) {
				// Compares raw URIs, unlike retrieveResource, which normalizes them.
				if(uri.equals(model.getURI())){
					result = model;
					break;
				}					
			}
		}
		return result;
	}


	public MiaResource getOrAddModelFromResource(Resource resource, MetamodelDefinition relatedMetamodel) {
		MiaResource result = null;		
		if(resource instanceof MiaResource){
			result = (MiaResource) resource;
		}			
		else {
			result = retrieveResource(resource.getURI(), relatedMetamodel, null);
			if (result == null) {
				// A resource without a set is first given its own ResourceSetImpl, so the
				// decorated resource never sits in no set at all.
				if(resource.getResourceSet() == null){
					ResourceSet resourceSet = new ResourceSetImpl();
					resourceSet.getResources().add(resource);
				}
				result = addModelFromResource(relatedMetamodel, resource, VisibilityKind.PUBLIC);			
			} 
		}
		return result;
	}
	
	
	/**
	 * Get the transactional editing domain, if any, a resource is based on.
	 * 
	 * @param resource, our MiaResource currently being loaded
	 * @return the decorated resource transactional editing domain, null if the editing domain is not transactional or if it is not an external resourceSet
	 */
	private TransactionalEditingDomain getTransactionalEditingDomain(Resource resource) {
		TransactionalEditingDomain transactionalDomain = null;
		if (resource != null){
			Resource decoratedResource = ((MiaResourceImpl)resource).getDecoratedResource();
			if ( decoratedResource != null)//availability test
				if(decoratedResource.getResourceSet() instanceof IEditingDomainProvider){
					EditingDomain ed = ((IEditingDomainProvider) decoratedResource.getResourceSet()).getEditingDomain();
					if (ed != null && ed instanceof TransactionalEditingDomain ){
						transactionalDomain = (TransactionalEditingDomain) ed;
					}						
				}
		}
		return transactionalDomain;
	}
	
	/**
	 * Create a MIA resource for an auxiliary resource, using the metamodel of the main resource.
	 * @param visibility the visibility of the created model
	 * @param finalResult the main resource
	 * @param resource the auxiliary resource
	 * @return the created MIA resource
	 */
	private MiaResourceImpl simpleAddModelFromResource(VisibilityKind visibility, MiaResource finalResult, Resource resource) {
		// create an MIA resource and define its name	
		MiaResourceImpl miaRS = new MiaResourceImpl((ResourceImpl)resource);
		miaRS.setVisibility(visibility);
					
		// Set the name
		if (miaRS.getURI() != null)
			miaRS.setName(getValidModelName(miaRS.getURI().lastSegment()));
		else
			miaRS.setName(getValidModelName("anonymous")); //$NON-NLS-1$
		miaRS.setMetamodelDefinition(finalResult.getMetamodelDefinition());
		return miaRS;
	}

	public MiaResource getModel(Resource resource) {
		MiaResource model = null;
		if(resource!=null){
			for (MiaResource miaResource : getModels()) {
				if(resource.equals(((MiaResourceImpl)miaResource).getDecoratedResource())){
					model = miaResource;
					break;
				}					
			}
		}
		return model;
	}

	/**
	 * Defaults to NULL_CONSOLE, so the console is non-null unless null is set explicitly.
	 */
	private Console console = Console.NULL_CONSOLE;
	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	private boolean canContainExtendedResources = false;
	/**
	 * Null until the first load or save; getResource falls back to plain EMF lookup while it is
	 * null.
	 */
	private MiaResourceFactory lastFactoryUsed;
	
	private VisibilityKind lastLoadedModelVisibility;

}
