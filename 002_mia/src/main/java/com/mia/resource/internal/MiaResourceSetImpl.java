/*
 * Manages a set of models, each an EMF resource wrapped in a MiaResourceImpl, and handles adding,
 * loading, reloading, saving, looking up and removing them through connector factories. Loading,
 * reloading and saving record the factory last used. Loading and reloading also record the
 * visibility and register that factory under the "*" extension. As a result, resources that EMF
 * demand-loads later through getResource and createResource reuse the same metamodel, factory and
 * visibility. Model names are kept distinct by getValidModelName. Each change to the model list is
 * announced to PropertyChangeListeners as a "resources" event.
 */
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

	private boolean canContainExtendedResources = false;

	public boolean getCanContainExtendedResources() {
		return canContainExtendedResources;
	}

	public void setCanContainExtendedResources(boolean newCanContainExtendedResources) {
		canContainExtendedResources = newCanContainExtendedResources;
	}

	/**
	 * Set by loadModel, loadModelFromResource, reloadModelFrom and saveModel; once non-null,
	 * getResource stops using the plain EMF lookup and searches with this factory's metamodel
	 * definition instead.
	 */
	private MiaResourceFactory lastFactory;

	private MiaResourceFactory getLastFactory() {
		return lastFactory;
	}

	private void setLastFactory(MiaResourceFactory newLastFactory) {
		lastFactory = newLastFactory;
	}

	/**
	 * Applied by createResource to resources created during demand loading, and used by
	 * getResource as the visibility filter when it looks for an existing model.
	 */
	private VisibilityKind lastLoadedModelVisibility;

	protected VisibilityKind getLastLoadedModelVisibility() {
		return lastLoadedModelVisibility;
	}

	protected void setLastLoadedModelVisibility(VisibilityKind newLastLoadedModelVisibility) {
		lastLoadedModelVisibility = newLastLoadedModelVisibility;
	}

	/**
	 * Starts as NULL_CONSOLE so a console object is available before any setConsole call.
	 */
	private Console console = Console.NULL_CONSOLE;

	public Console getConsole() {
		return console;
	}

	public void setConsole(Console newConsole) {
		console = newConsole;
	}

	/**
	 * firePropertyChange holds this list's monitor while it notifies the listeners.
	 */
	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

	private List<PropertyChangeListener> getListeners() {
		return listeners;
	}

	private void setListeners(List<PropertyChangeListener> newListeners) {
		// Copies the given list, so later changes to the caller's list do not reach this set.
		listeners = new ArrayList<PropertyChangeListener>(newListeners);
	}

	public MiaResourceSetImpl() {
		super();
		// Each new set is passed to MiaResourceSets.add while it is being constructed.
		MiaResourceSets.add(this);
	}

	/**
	 * Creates an empty in-memory resource; nothing is loaded and no factory is recorded. The URI
	 * is built from the requested name, but the display name is made unique, so adding "a" twice
	 * gives the names "a" and "a (1)", both with the file URI "a".
	 */
	public MiaResource addModel(MetamodelDefinition metamodelDefinition, String modelName, VisibilityKind visibility) {
		String validModelName = getValidModelName(modelName);
		ResourceImpl newResource = new ResourceImpl();
		URI uri = URI.createFileURI(modelName);
		newResource.setURI(uri);
		MiaResourceImpl miaResource = new MiaResourceImpl(newResource);
		miaResource.setMetamodelDefinition(metamodelDefinition);
		miaResource.setName(validModelName);
		miaResource.setVisibility(visibility);
		// The model joins the resource list before the event fires, so listeners already find it
		// through getModels.
		getResources().add(miaResource);
		firePropertyChange("resources", null, miaResource);
		return miaResource;
	}

	public MiaResource addModel(MetamodelDefinition metamodelDefinition, String modelName) {
		return addModel(metamodelDefinition, modelName, VisibilityKind.PUBLIC);
	}

	/**
	 * The given resource must be a ResourceImpl for the wrapping cast to succeed. The name is
	 * taken from the last URI segment, or from "anonymous" when there is no URI, and is then made
	 * unique.
	 */
	public MiaResource addModelFromResource(MetamodelDefinition metamodelDefinition, Resource emfResource, VisibilityKind visibility) {
		MiaResourceImpl res = new MiaResourceImpl((ResourceImpl) emfResource);
		res.setVisibility(visibility);
		if (res.getURI() != null) {
			res.setName(getValidModelName(res.getURI().lastSegment()));
		} else {
			res.setName(getValidModelName("anonymous"));
		}
		res.setMetamodelDefinition(metamodelDefinition);
		getResources().add(res);
		// For XMI resources, the metamodel's default XMI factory is recorded so that
		// saveModel(resource) and reloadModel have a factory to use. If the metamodel has no such
		// factory, none is recorded, and those calls then throw ConnectorException.
		if (emfResource instanceof XMIResource) {
			try {
				MiaResourceFactory miaResourceFactory = metamodelDefinition.getFactory(MetamodelConstants.XMI_DEFAULT_FACTORY_ID);
				res.setLastFactoryUsed(miaResourceFactory);
			} catch (NoSuchFactoryException e) {
			}
		}
		// Makes sure the wrapper reports this set as its resource set after being added.
		if (res.getResourceSet() == null) {
			res.basicSetResourceSet(this, null);
		}
		// Unlike addModel, the event carries the wrapped EMF resource, not the wrapper.
		firePropertyChange("resources", null, emfResource);
		return res;
	}

	/**
	 * Called by EMF, for example from getResource when it loads on demand. The result must be a
	 * MiaResourceImpl, which holds when the registry's "*" entry is a connector factory set by
	 * loadModel or reloadModelFrom. A null result is returned unchanged and fires no event.
	 */
	@Override
	public Resource createResource(URI uri, String contentType) {
		MiaResourceImpl miaResource = (MiaResourceImpl) super.createResource(uri, contentType);
		if (miaResource != null) {
			miaResource.setVisibility(this.getLastLoadedModelVisibility());
			miaResource.setName(getValidModelName(uri.lastSegment()));
			firePropertyChange("resources", null, miaResource);
		}
		return miaResource;
	}

	public void cut() {
	}

	/**
	 * Rejects a null or empty name, and any name equal to an existing model's name. Models whose
	 * name is null are skipped in the comparison.
	 */
	protected void ensureModelNameIsValid(String modelName) {
		if (modelName == null || modelName.length() == 0) {
			throw new IllegalArgumentException("Cannot create a " + MiaResourceImpl.KIND + " with an empty name");
		}
		for (MiaResource miaResource : getModels()) {
			if (miaResource.getName() != null && miaResource.getName().equals(modelName)) {
				throw new IllegalArgumentException(MiaResourceImpl.KIND + " \"" + modelName + "\" is already defined");
			}
		}
	}

	public String getKind() {
		return "Model Manager";
	}

	public String getKinds() {
		return "Model Manager";
	}

	/**
	 * Scans every resource without stopping early, so if several models share the name, the last
	 * one in resource order is returned.
	 */
	public MiaResource getModel(String name) {
		MiaResource nonLoadedResource = null;
		for (Iterator<Resource> i = getResources().iterator(); i.hasNext();) {
			Resource resource = i.next();
			if (resource instanceof MiaResource && ((MiaResource) resource).getName().equals(name)) {
				nonLoadedResource = (MiaResource) resource;
			}
		}
		return nonLoadedResource;
	}

	/**
	 * Walks the proper contents of each model, without resolving proxies, and stops at the first
	 * model holding an object equal to obj. The cost grows with the total number of objects in all
	 * models.
	 */
	public MiaResource getModel(EObject obj) {
		MiaResource model = null;
		for (Iterator<MiaResource> i = getModels().iterator(); i.hasNext() && model == null;) {
			MiaResource tmpModel = i.next();
			for (Iterator<EObject> j = EcoreUtil.getAllProperContents(tmpModel, false); j.hasNext() && model == null;) {
				if (j.next().equals(obj)) {
					model = tmpModel;
				}
			}
		}
		return model;
	}

	/**
	 * Builds a new list on each call, so changing it does not change the resource set; resources
	 * that are not MiaResources are left out.
	 */
	public List<MiaResource> getModels() {
		List<MiaResource> models = new ArrayList<MiaResource>();
		for (Iterator<Resource> i = getResources().iterator(); i.hasNext();) {
			Resource resource = i.next();
			if (resource instanceof MiaResource) {
				models.add((MiaResource) resource);
			}
		}
		return models;
	}

	public String getName() {
		return getKind();
	}

	/**
	 * Casts each MiaResource to MiaResourceImpl to read its visibility, and keeps only the PUBLIC
	 * ones.
	 */
	public List<MiaResource> getPublicModels() {
		List<MiaResource> models = new ArrayList<MiaResource>();
		for (Iterator<Resource> i = getResources().iterator(); i.hasNext();) {
			Resource resource = i.next();
			if (resource instanceof MiaResource && ((MiaResourceImpl) resource).getVisibility().equals(VisibilityKind.PUBLIC)) {
				models.add((MiaResource) resource);
			}
		}
		return models;
	}

	/**
	 * Narrows getPublicModels to models whose metamodel definition equals the given one.
	 */
	public List<MiaResource> getPublicModels(MetamodelDefinition metamodelDefinition) {
		List<MiaResource> models = new ArrayList<MiaResource>();
		List<MiaResource> publicModels = getPublicModels();
		for (Iterator<MiaResource> i = publicModels.iterator(); i.hasNext();) {
			MiaResource publicModel = i.next();
			if (publicModel.getMetamodelDefinition().equals(metamodelDefinition)) {
				models.add(publicModel);
			}
		}
		return models;
	}

	/**
	 * Before any connector factory has been used, this is the plain EMF lookup. Afterwards it
	 * tries several sources in order. First it looks for a model with the same normalized URI, the
	 * last factory's metamodel and the last visibility. Next it tries delegatedGetResource. If
	 * both fail and loadOnDemand is set, it creates the resource through the "*" factory
	 * registered by loadModel, loads it, and resolves all its references.
	 */
	@Override
	public Resource getResource(URI uri, boolean loadOnDemand) {
		Resource result = null;
		if (getLastFactory() != null) {
			result = findModel(uri, getLastFactory().getMetamodelDefinition(), getLastLoadedModelVisibility());
			if (result == null) {
				Resource tmp = delegatedGetResource(uri, loadOnDemand);
				if (tmp != null) {
					result = tmp;
				}
			} else {
				// A model that was found but is not loaded yet is loaded now, but only when
				// loading on demand was requested.
				if (result != null && loadOnDemand && !result.isLoaded()) {
					demandLoadHelper(result);
				}
			}
			if (result == null) {
				if (loadOnDemand) {
					result = createResource(uri);
					if (result == null) {
						throw new RuntimeException("Could not create a resource for '" + uri + "'; a registered resource factory is needed");
					}
					demandLoadHelper(result);
					// Resolves cross-references at once, so the new model's proxies point into
					// models already in this set.
					EcoreUtil.resolveAll(result);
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
	 * Returns the prefix itself if it is free, else the first free name of the form "prefix (n)"
	 * counting from 1. For example, with "m.xmi" and "m.xmi (1)" taken, the result is "m.xmi (2)".
	 */
	public String getValidModelName(String prefix) {
		try {
			ensureModelNameIsValid(prefix);
			return prefix;
		} catch (IllegalArgumentException ie) {
			int i = 1;
			while (true) {
				try {
					String name = prefix + " (" + i + ")";
					ensureModelNameIsValid(name);
					return name;
				} catch (IllegalArgumentException ie2) {
					i++;
				}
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
	 * A null file is passed on as a null URI; the four-argument loadModel then skips the search
	 * for an existing model.
	 */
	public MiaResource loadModel(MiaResourceFactory miaResourceFactory, File file, VisibilityKind visibility) throws ConnectorException {
		URI uri = null;
		if (file != null) {
			uri = URI.createFileURI(file.getAbsolutePath());			
		}
		return loadModel(miaResourceFactory, uri, visibility, null);
	}

	public MiaResource loadModel(MiaResourceFactory miaResourceFactory, File file) throws ConnectorException {
		return loadModel(miaResourceFactory, file, VisibilityKind.PUBLIC);
	}

	/**
	 * Returns an existing model with the same normalized URI, metamodel and visibility without
	 * reloading it. Otherwise the factory creates a new resource, and the factory is registered
	 * under "*" so that any resource EMF creates during this load is built by the same factory.
	 * The factory and visibility are recorded for later getResource and createResource calls.
	 */
	public MiaResource loadModel(MiaResourceFactory miaResourceFactory, URI uri, VisibilityKind visibility, Map extraOptions) throws ConnectorException {
		MiaResource resource = null;
		if (uri != null) {
			resource = findModel(uri, miaResourceFactory.getMetamodelDefinition(), visibility);
		}
		if (resource == null) {
			try {
				resource = miaResourceFactory.createResource(uri);
				Resource.Factory.Registry reg = getResourceFactoryRegistry();
				Map extensionToFactoryMap = reg.getExtensionToFactoryMap();
				extensionToFactoryMap.put("*", miaResourceFactory); //$NON-NLS-1$
				setLastFactory(miaResourceFactory);
				setLastLoadedModelVisibility(visibility);
				// The name comes from the last URI segment, or "anonymous" when there is no URI,
				// and is made unique.
				if (uri != null) {
					((MiaResourceImpl) resource).setName(getValidModelName(uri.lastSegment()));
				} else {
					((MiaResourceImpl) resource).setName(getValidModelName("anonymous"));
				}
				if (resource != null) {
					getResources().add(resource);
					((MiaResourceImpl) resource).setVisibility(visibility);
					// Connector options are needed even when the caller gives none, so an empty
					// map is created to carry the connector context.
					if (extraOptions == null) {
						extraOptions = new HashMap();
					}
					putConnectorContext(extraOptions, miaResourceFactory);
					// A resource decorated from another resource set is already loaded there. Only
					// its timestamp and auxiliary resources are handled here, and load is not
					// called.
					if (!((MiaResourceImpl) resource).isDecoratedResourceInExternalResourceSet()) {
						resource.load(extraOptions);
						// For this one named metamodel with an implicit factory, empty contents
						// after loading mean the source supplied no model, and that is reported as
						// an error.
						if (miaResourceFactory.getMetamodelDefinition().getName().equals("UMLMD") && miaResourceFactory.getFactoryKind() == FactoryKind.IMPLICIT && resource.getContents().isEmpty()) {
							throw new ConnectorException("Can't load model with the UMLMD - 'current model' connector.\n" + "There is no model loaded in MagicDraw.");
						}
						// A load that yields no instances of the metamodel removes the model from
						// the set again before reporting it.
						if (!resource.containsMetamodelInstances()) {
							getResources().remove(resource);
							throw new ConnectorException("Loading model " + uri + " did not fail \n" + "but no instances were found matching the metaobjects for the specified metamodel.\n" + "Please consult the import and error consoles.");
						}
						// Cross-references are resolved eagerly for all factories except implicit
						// ones.
						if (getLastFactory().getFactoryKind() != FactoryKind.IMPLICIT) {
							EcoreUtil.resolveAll(resource);
						}
					} else {
						// Only file URIs give a timestamp; it is the file's last-modified time.
						if (uri != null && uri.isFile()) {
							resource.setTimeStamp(new File(uri.toFileString()).lastModified());
						}
						// Without an auxiliary-resource retriever, only the decorated resource's
						// own references are resolved.
						if (miaResourceFactory.getAuxiliaryResourcesRetriever() != null) {
							loadAuxiliaryResources(miaResourceFactory, visibility, (MiaResourceImpl) resource);
						} else {
							EcoreUtil.resolveAll(((MiaResourceImpl) resource).getDecoratedResource());
						}
					}
					// The event fires only after loading has finished without an exception.
					firePropertyChange("resources", null, resource);
				}
			} catch (IOException e) {
				// A failed load takes the half-added model out of the list again, so the set's
				// contents match the state before the call.
				if (resource != null) {
					getResources().remove(resource);
				}
				throw new ConnectorException(e);
			} catch (UnsupportedOperationException e) {
				if (resource != null) {
					getResources().remove(resource);
				}
				e.printStackTrace();
				throw new ConnectorException("Load feature is not available for this format.\n" + (e.getMessage() != null ? "Original message : " + e.getMessage() : ""));
			} catch (ResourceFactoryException e) {
				throw new ConnectorException(e);
			} catch (RuntimeException e) {
				if (resource != null) {
					getResources().remove(resource);
				}
				throw new ConnectorException(e);
			}
		}
		return resource;
	}

	/**
	 * Asks the factory's retriever for the resources related to the decorated model. Each one
	 * except the decorated resource itself is wrapped with the owner's metamodel and the given
	 * visibility, and added without firing an event. When the other resource set offers a
	 * transactional editing domain, the work runs inside runExclusive.
	 */
	private void loadAuxiliaryResources(MiaResourceFactory miaResourceFactory, VisibilityKind visibility, MiaResourceImpl xEmfResource) {
		final List<Resource> auxiliaryResources = miaResourceFactory.getAuxiliaryResourcesRetriever().getAuxiliaryResources(xEmfResource);
		final MiaResource owner = xEmfResource;
		final VisibilityKind visibilityKind = visibility;
		TransactionalEditingDomain domain = getTransactionalEditingDomain(owner);
		if (domain != null) {
			try {
				domain.runExclusive(new Runnable() {
					public void run() {
						for (Resource auxResource : auxiliaryResources) {
							if (auxResource != ((MiaResourceImpl) owner).getDecoratedResource()) {
								MiaResourceImpl miaResource = wrapResource(visibilityKind, owner, auxResource);
								getResources().add(miaResource);
							}
						}
					}
				});
			} catch (InterruptedException e) {
			}
		} else {
			for (Resource auxResource : auxiliaryResources) {
				if (auxResource != ((MiaResourceImpl) owner).getDecoratedResource()) {
					MiaResourceImpl miaResource = wrapResource(visibilityKind, owner, auxResource);
					getResources().add(miaResource);
				}
			}
		}
	}

	/**
	 * Finds or creates the model for the EMF resource's URI, then copies content into it with
	 * writeFromResource in both cases, so an existing model's content is overwritten. Unlike
	 * loadModel, it neither registers the factory under "*" nor sets a name.
	 */
	public MiaResource loadModelFromResource(MiaResourceFactory miaResourceFactory, Resource emfResource, VisibilityKind visibility) throws ConnectorException {
		MiaResource resource = findModel(emfResource.getURI(), miaResourceFactory.getMetamodelDefinition(), visibility);
		if (resource == null) {
			resource = miaResourceFactory.createResource(emfResource.getURI());
			((MiaResourceImpl) resource).setVisibility(visibility);
			getResources().add(resource);
			setLastFactory(miaResourceFactory);
			setLastLoadedModelVisibility(visibility);
			firePropertyChange("resources", null, resource);
		}
		if (resource != null) {
			((MiaResourceImpl) resource).writeFromResource(emfResource);
		}
		return resource;
	}

	/**
	 * Needs a recorded factory, plus either a URI or an implicit factory, and reloads from the
	 * model's current URI.
	 */
	public void reloadModel(MiaResource resource, Map extraOptions) throws ConnectorException {
		if (resource.getLastFactoryUsed() != null && (resource.getURI() != null || resource.getLastFactoryUsed().getFactoryKind() == FactoryKind.IMPLICIT)) {
			MiaResourceFactory miaResourceFactory = resource.getLastFactoryUsed();
			URI uri = resource.getURI();
			reloadModelFrom(resource, miaResourceFactory, uri, extraOptions);
		} else {
			throw new ConnectorException("Cannot reload a model whithout factory or uri");
		}
	}

	public void reloadModelFrom(MiaResource resource, MiaResourceFactory miaResourceFactory, File file) throws ConnectorException {
		URI uri = URI.createFileURI(file.getAbsolutePath());
		reloadModelFrom(resource, miaResourceFactory, uri, null);
	}

	/**
	 * Adds "reload" = true to the options and refuses a factory for a different metamodel. A
	 * factory other than the last one used first adapts the resource through
	 * mutateExistingResource. Like loadModel, it registers the factory under "*" and records it,
	 * together with the model's visibility, before the old contents are cleared and the model is
	 * loaded again.
	 */
	public void reloadModelFrom(MiaResource resource, MiaResourceFactory miaResourceFactory, URI uri, Map extraOptions) throws ConnectorException {
		
		if (extraOptions == null) {
			extraOptions = new HashMap();
		}
		
		extraOptions.put("reload", true);
		
		if (!miaResourceFactory.getMetamodelDefinition().equals(resource.getMetamodelDefinition())) {
			throw new ConnectorException("Can't use " + miaResourceFactory.getName() + " connector to save a " + resource.getMetamodelDefinition().getName() + " model");
		}
		try {
			if (resource.getLastFactoryUsed() == null || !resource.getLastFactoryUsed().equals(miaResourceFactory)) {
				miaResourceFactory.mutateExistingResource(resource);
			}
			Resource.Factory.Registry reg = getResourceFactoryRegistry();
			Map extensionToFactoryMap = reg.getExtensionToFactoryMap();
			extensionToFactoryMap.put("*", miaResourceFactory); //$NON-NLS-1$
			setLastFactory(miaResourceFactory);
			setLastLoadedModelVisibility(resource.getVisibility());
			((MiaResourceImpl) resource).clearAndUnload();
			// The new URI replaces the old one, even when it is null; the model's name is left
			// unchanged, unlike in saveModel.
			if (uri == null || !uri.equals(resource.getURI())) {
				resource.setURI(uri);
			}
			if (extraOptions == null) {
				extraOptions = new HashMap();
			}
			putConnectorContext(extraOptions, miaResourceFactory);
			resource.load(extraOptions);
			// After reloading, references are resolved for every factory kind, implicit ones
			// included, unlike in loadModel.
			EcoreUtil.resolveAll(resource);
		} catch (IOException e) {
			throw new ConnectorException(e);
		} catch (RuntimeException e) {
			throw new ConnectorException(e);
		}
	}

	public void reloadModelFromResource(MiaResource resource, Resource emfResource) throws ConnectorException {
		((MiaResourceImpl) resource).writeFromResource(emfResource);
	}

	public void remove() {
	}

	/**
	 * Iterates over a copy because removeModel takes entries out of getResources; each resource is
	 * cast to MiaResource.
	 */
	public void removeAllModels() {
		for (Iterator<Resource> i = new ArrayList<Resource>(getResources()).iterator(); i.hasNext();) {
			removeModel((MiaResource) i.next());
		}
	}

	/**
	 * Clears the model's type cache and removes it from the list without detaching its contents,
	 * unlike removeModel.
	 */
	protected void basicRemoveModel(MiaResource resource) {
		if (resource != null && !((MiaResourceImpl) resource).isRemoved()) {
			((MiaResourceImpl) resource).removeCacheAllOfType();
			getResources().remove(resource);
			firePropertyChange("resources", resource, null);
		}
	}

	/**
	 * For models owned by this set, every object is detached, and EPackages are dropped from this
	 * set's package registry by namespace URI. For a model decorated from another resource set,
	 * only this set's adapters are removed from that other set.
	 */
	public void removeModel(MiaResource resource) {
		if (resource != null && !((MiaResourceImpl) resource).isRemoved()) {
			((MiaResourceImpl) resource).removeCacheAllOfType();
			if (!((MiaResourceImpl) resource).isDecoratedResourceInExternalResourceSet()) {
				// All objects are collected first, because detaching them during the tree walk
				// would change the tree being iterated.
				TreeIterator treeIterator = resource.getAllContents();
				Set<EObject> eObjects = new HashSet<EObject>();
				while (treeIterator.hasNext()) {
					EObject eObject = (EObject) treeIterator.next();
					eObjects.add(eObject);
				}
				for (EObject eObject : eObjects) {
					try {
						// Detaches root objects and objects held by a containment feature; errors
						// for one object are ignored so that the remaining objects are still
						// processed.
						if (((InternalEObject) eObject).eInternalContainer() == null || eObject.eContainmentFeature() != null) {
							EcoreUtil.remove(eObject);
						}
						if (eObject instanceof EPackage) {
							getPackageRegistry().remove(((EPackage) eObject).getNsURI());
						}
					} catch (Exception e) {
						// do nothing
					}
				}
			} else {
				if (((MiaResourceImpl) resource).isDecoratedResourceInExternalResourceSet()) {
					((MiaResourceImpl) resource).getDecoratedResource().getResourceSet().eAdapters().removeAll(((MiaResourceImpl) resource).getMiaAdapterOnResourceSet());
				}
			}
			getResources().remove(resource);
			firePropertyChange("resources", resource, null);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getListeners().remove(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getListeners().add(listener);
	}

	/**
	 * The file is turned into an absolute file URI, and no extra options are passed.
	 */
	public void saveModel(MiaResourceFactory miaResourceFactory, File file, MiaResource resource) throws ConnectorException {
		URI uri = URI.createFileURI(file.getAbsolutePath());
		saveModel(miaResourceFactory, uri, resource, null);
	}

	/**
	 * Saves to the model's own file with the factory last used for it; the same preconditions as
	 * reloadModel apply.
	 */
	public void saveModel(MiaResource resource) throws ConnectorException {
		if (resource.getLastFactoryUsed() != null && (resource.getURI() != null || resource.getLastFactoryUsed().getFactoryKind() == FactoryKind.IMPLICIT)) {
			MiaResourceFactory miaResourceFactory = resource.getLastFactoryUsed();
			File file = resource.getFile();
			saveModel(miaResourceFactory, file, resource);
		} else {
			throw new ConnectorException("Cannot save a model whithout factory or uri");
		}
	}

	/**
	 * Refuses a factory for a different metamodel and a model that has been removed. A new factory
	 * first adapts the resource through mutateExistingResource. Saving to a different URI also
	 * moves the model there and renames it after the URI's last segment, made unique.
	 */
	public void saveModel(MiaResourceFactory miaResourceFactory, URI uri, MiaResource resource, Map extraOptions) throws ConnectorException {
		if (!miaResourceFactory.getMetamodelDefinition().equals(resource.getMetamodelDefinition())) {
			throw new ConnectorException("Cannot use " + miaResourceFactory.getName() + " connector to save a " + resource.getMetamodelDefinition().getName() + " model");
		}
		if (((MiaResourceImpl) resource).isRemoved()) {
			throw new ConnectorException("Cannot save a model which has been removed");
		}
		try {
			if (resource.getLastFactoryUsed() == null || !resource.getLastFactoryUsed().equals(miaResourceFactory)) {
				miaResourceFactory.mutateExistingResource(resource);
			}
			if (uri != null && !uri.equals(resource.getURI())) {
				resource.setURI(uri);
				resource.setName(getValidModelName(uri.lastSegment()));
			}
			if (extraOptions == null) {
				extraOptions = new HashMap();
			}
			putConnectorContext(extraOptions, miaResourceFactory);
			resource.save(extraOptions);
		} catch (IOException e) {
			throw new ConnectorException(e);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			throw new ConnectorException("Save feature is not available for this metamodel and format.\n" + (e.getMessage() != null ? "Original message : " + e.getMessage() : ""));
		} catch (RuntimeException e) {
			throw new ConnectorException(e);
		}
		// The factory is recorded only after a save that succeeds; a failure leaves the previous
		// value in place.
		setLastFactory(miaResourceFactory);
	}

	@Override
	public String toString() {
		return "Resources Manager (" + this.getResources().size() + " resources)";
	}

	/**
	 * Both URIs are normalized with the set's URIConverter, so different spellings of the same
	 * location match. A null metamodel or visibility matches any value. A null URI matches
	 * nothing, and if several models match, the last one wins.
	 */
	private MiaResource findModel(URI uri, MetamodelDefinition metamodelDefinition, VisibilityKind visibility) {
		MiaResource result = null;
		URIConverter converter = getURIConverter();
		URI normalizedURI = uri == null ? null : converter.normalize(uri);
		for (Iterator<Resource> i = getResources().iterator(); i.hasNext();) {
			Resource tmpRes = i.next();
			if (tmpRes.getURI() != null && converter.normalize(tmpRes.getURI()).equals(normalizedURI) && (metamodelDefinition == null || metamodelDefinition.equals(((MiaResource) tmpRes).getMetamodelDefinition())) && (visibility == null || visibility.equals(((MiaResource) tmpRes).getVisibility()))) {
				result = (MiaResource) tmpRes;
			}
		}
		return result;
	}

	/**
	 * Adds a silent-mode context, carrying the factory's declaring bundle and metamodel, only when
	 * the caller has not already put one under "CONNECTOR_CONTEXT".
	 */
	private void putConnectorContext(Map extraOptions, MiaResourceFactory factory) {
		if (extraOptions.get("CONNECTOR_CONTEXT") == null) {
			SilentModeConnectorContext connectorContext = new SilentModeConnectorContext(new SilentModelLog());
			connectorContext.setConnectorBundle(factory.getDeclaringBundle());
			connectorContext.setMetamodelDefinition(factory.getMetamodelDefinition());
			extraOptions.put("CONNECTOR_CONTEXT", connectorContext);
		}
	}

	/**
	 * Builds one event for each call and passes it to the listeners in the order they were added.
	 */
	private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
		synchronized (getListeners()) {
			for (Iterator<PropertyChangeListener> i = getListeners().iterator(); i.hasNext();) {
				i.next().propertyChange(evt);
			}
		}
	}
	
	/**
	 * Compares URIs exactly, without the normalization findModel uses, and returns the first
	 * match.
	 */
	public MiaResource getModelByURI(URI uri) {
		MiaResource result = null;
		if (uri != null) {
			for (Iterator<MiaResource> i = getModels().iterator(); i.hasNext();) {
				MiaResource res = i.next();
				if (uri.equals(res.getURI())) {
					result = res;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the resource itself if it is already a model. Otherwise it looks for a model with
	 * the same URI and metamodel at any visibility. If none is found, it wraps the resource as a
	 * new PUBLIC model, first attaching it to a temporary ResourceSetImpl when it belongs to no
	 * resource set.
	 */
	public MiaResource getOrAddModelFromResource(Resource resource, MetamodelDefinition metamodelDefinition) {
		MiaResource result = null;
		if (resource instanceof MiaResource) {
			result = (MiaResource) resource;
		} else {
			// First try to find a resource with same URI and same metamodel definition in ResourceSet
			result = findModel(resource.getURI(), metamodelDefinition, null);
			if (result == null) {
				// If the resource belongs to no ResourceSet, attach it to a temporary one
				if (resource.getResourceSet() == null) {
					ResourceSet temporaryResourceSet = new ResourceSetImpl();
					temporaryResourceSet.getResources().add(resource);
				}				
				result = addModelFromResource(metamodelDefinition, resource, VisibilityKind.PUBLIC);
			}
		}
		return result;
	}
	
	/**
	 * Returns null unless the decorated resource's set provides an editing domain, and that domain
	 * is transactional.
	 */
	private TransactionalEditingDomain getTransactionalEditingDomain(Resource xEmfResource) {
		TransactionalEditingDomain domain = null;
		if (xEmfResource != null) {
			Resource decoratedResource = ((MiaResourceImpl) xEmfResource).getDecoratedResource();
			if (decoratedResource != null) {
				if (decoratedResource.getResourceSet() instanceof IEditingDomainProvider) {
					EditingDomain editingDomain = ((IEditingDomainProvider) decoratedResource.getResourceSet()).getEditingDomain();
					if (editingDomain != null) {
						if (editingDomain instanceof TransactionalEditingDomain) {
							domain = (TransactionalEditingDomain) editingDomain;
						}
					}
				}
			}
		}
		return domain;
	}
	
	/**
	 * Wraps the resource with a unique name and the parent's metamodel, but does not add it to
	 * this set; the caller does that.
	 */
	private MiaResourceImpl wrapResource(VisibilityKind visibilityKind, MiaResource parent, Resource auxResource) {
		MiaResourceImpl miaResource = new MiaResourceImpl((ResourceImpl) auxResource);
		miaResource.setVisibility(visibilityKind);
		if (miaResource.getURI() != null) {
			miaResource.setName(getValidModelName(miaResource.getURI().lastSegment()));
		} else {
			miaResource.setName(getValidModelName("anonymous"));
		}
		miaResource.setMetamodelDefinition(parent.getMetamodelDefinition());
		return miaResource;
	}

	/**
	 * Matches on the decorated EMF resource, so a raw resource maps back to the model that wraps
	 * it; the first match is returned.
	 */
	@Override
	public MiaResource getModel(Resource xEmfResource) {
		MiaResource result = null;
		if (xEmfResource != null) {
			for (Iterator<MiaResource> i = getModels().iterator(); i.hasNext();) {
				MiaResource model = i.next();
				if (xEmfResource.equals(((MiaResourceImpl) model).getDecoratedResource())) {
					result = model;
					break;
				}
			}
		}
		return result;
	}
}
