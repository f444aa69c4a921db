package com.mia.resource.internal;

import com.mia.common.io.Files;
import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.NoSuchFactoryException;
import com.mia.resource.ConnectorException;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.resource.VisibilityKind;
import com.mia.resource.modisco.internal.MetaclassInstances;
import com.mia.resource.modisco.internal.MetaclassInstancesAdapterFactory;
import com.mia.resource.modisco.internal.ModelChangeListener;
import com.mia.resource.modisco.internal.ProfiledMetaclassInstances;
import com.mia.studio.common.MiaCommonPlugin;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.xml.sax.SAXParseException;

/**
 * A MIA ResourceImpl wrapping a EMF Resource (which is called the "decorated
 * resource").
 * 
 */
public class MiaResourceImpl extends org.eclipse.emf.ecore.resource.impl.ResourceImpl implements MiaResource {

	/**
	 * The name of the model, must be a unique name w.r.t. the existing models
	 * in the resource set.
	 * 
	 * In case of MiaResourceImpl created from the workspace, this name should
	 * reflect (if possible) the name used in the workspace to represent the
	 * model, such as, for instance, the name of the model file in which the
	 * model is persisted in workspace.
	 */
	private String name;

	/**
	 * The default kind for a model.
	 */
	public static String KIND = "Model";

	/**
	 * The default kinds names for a models
	 */
	public static String KINDS = "Models";

	/**
	 * The counter used to uniquely name models
	 */
	private static int NameCount = 0;

	/**
	 * The counter used to uniquely name system models
	 */
	private static int SystemNameCount = 0;

	/**
	 * When false, instance queries walk getAllContents instead of asking instancesByEClassCache.
	 * load turns it off while it runs.
	 */
	private boolean instancesCacheEnabled;

	/**
	 * Set by the cache listener on every model change. refreshIfChanged clears it after firing a
	 * content event.
	 */
	private boolean changed = false;

	/**
	 * Illustration of a HashMap-like data structure indexing input EClass's to
	 * lists of corresponding Eobjects
	 */
	private MetaclassInstances instancesByEClassCache;

	/**
	 * The ResourceImpl wrapped by this MiaResourceImpl
	 */
	private ResourceImpl decoratedResource;

	/**
	 * the visibility of this resource, see {@link VisibilityKind}
	 */
	private VisibilityKind visibility;

	/**
	 * the last used factory by this resource, or null if none have been used
	 */
	private MiaResourceFactory lastFactoryUsed;

	/**
	 * the definition of the metamodel of this resource, or null if it was
	 * not set
	 */
	private MetamodelDefinition metamodelDefinition;

	/**
	 * The property listeners (observers)
	 */
	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

	/**
	 * Name of the connector handling RSA 8.0 native models
	 */
	private static final String UML2_RSA_8_0_EMX_CONNECTOR_NAME = "UML2 - RSA 8.0 (*.emx)";

	/**
	 * Name of the connector handling MagicDraw native models
	 */
	private static final String UML2_UMLMD_FILE_CONNECTOR_NAME = "UMLMD (file)";

	/**
	 * Constructs a new MOfMiaResource as a decorator from the input EMF
	 * resource. All operations will call respective operations on the decorated
	 * resource.
	 * 
	 * @param decoratedResource
	 *            the decorated resource
	 */
	public MiaResourceImpl(ResourceImpl decoratedResource) {
		super();
		// Already true when decorateResource builds the cache, so later calls to
		// enableInstancesCache(true) change nothing until the cache is disabled.
		setInstancesCacheEnabled(true);
		decorateResource(decoratedResource);
	}

	/**
	 * Returns the name of this resource
	 * 
	 * @return the name of this resource
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the kind
	 */
	public static String getKIND() {
		return KIND;
	}

	/**
	 * @return the kinds
	 */
	public static String getKINDS() {
		return KINDS;
	}

	/**
	 * @return the nameCount
	 */
	private static int getNameCount() {
		return NameCount;
	}

	/**
	 * @param nameCount
	 *            the nameCount to set
	 */
	private static void setNameCount(int nameCount) {
		NameCount = nameCount;
	}

	/**
	 * @return the systemNameCount
	 */
	private static int getSystemNameCount() {
		return SystemNameCount;
	}

	/**
	 * @param systemNameCount
	 *            the systemNameCount to set
	 */
	private static void setSystemNameCount(int systemNameCount) {
		SystemNameCount = systemNameCount;
	}

	/**
	 * @return the instancesCacheEnabled
	 */
	private boolean getInstancesCacheEnabled() {
		return instancesCacheEnabled;
	}

	/**
	 * @param instancesCacheEnabled
	 *            the instancesCacheEnabled to set
	 */
	private void setInstancesCacheEnabled(boolean instancesCacheEnabled) {
		this.instancesCacheEnabled = instancesCacheEnabled;
	}

	/**
	 * @return the changed
	 */
	private boolean getChanged() {
		return changed;
	}

	/**
	 * @param changed
	 *            the changed to set
	 */
	private void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * @return the instancesByEClassCache
	 */
	public MetaclassInstances getInstancesByEClassCache() {
		return instancesByEClassCache;
	}

	/**
	 * @param instancesByEClassCache
	 *            the instancesByEClassCache to set
	 */
	public void setInstancesByEClassCache(
			MetaclassInstances instancesByEClassCache) {
		this.instancesByEClassCache = instancesByEClassCache;
	}

	/**
	 * @return the decoratedResource
	 */
	public ResourceImpl getDecoratedResource() {
		return decoratedResource;
	}

	/**
	 * @param decoratedResource
	 *            the decoratedResource to set
	 */
	public void setDecoratedResource(ResourceImpl decoratedResource) {
		this.decoratedResource = decoratedResource;
	}

	/**
	 * @return the visibility
	 */
	public VisibilityKind getVisibility() {
		return visibility;
	}

	/**
	 * @param visibility
	 *            the visibility to set
	 */
	public void setVisibility(VisibilityKind visibility) {
		this.visibility = visibility;
	}

	/**
	 * @return the lastFactoryUsed
	 */
	public MiaResourceFactory getLastFactoryUsed() {
		return lastFactoryUsed;
	}

	/**
	 * @param lastFactoryUsed
	 *            the lastFactoryUsed to set
	 */
	public void setLastFactoryUsed(MiaResourceFactory lastFactoryUsed) {
		this.lastFactoryUsed = lastFactoryUsed;
	}

	/**
	 * @return the metamodelDefinition
	 */
	public MetamodelDefinition getMetamodelDefinition() {
		return metamodelDefinition;
	}

	/**
	 * @param metamodelDefinition
	 *            the metamodelDefinition to set
	 */
	public void setMetamodelDefinition(MetamodelDefinition metamodelDefinition) {
		this.metamodelDefinition = metamodelDefinition;
	}

	/**
	 * @return the listeners
	 */
	private List<PropertyChangeListener> getListeners() {
		return listeners;
	}

	/**
	 * @param elements
	 *            the listeners to set
	 */
	private void setListeners(List<PropertyChangeListener> elements) {
		// Copies the list, so later changes to the argument do not affect the registered
		// listeners.
		this.listeners = new ArrayList<PropertyChangeListener>(elements);
	}

	/**
	 * @return true if this resource can reload its contents from its factory
	 *         stored in LastFactoryUsed, or false otherwise.
	 */
	public boolean canReload() {
		if (getLastFactoryUsed() != null) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if this resource can rewrite its contents from its factory
	 *         stored in LastFactoryUsed, or false otherwise.
	 */
	public boolean canRewrite() {
		// Rewriting also requires membership in a resource set.
		if (getLastFactoryUsed() != null && !isRemoved()) {
			return true;
		}
		return false;
	}

	/**
	 * For Mia ModelConnectors mechanism Clears all data of this resource, by
	 * also unloading {@link #getDecoratedResource()}, by firing property
	 * changed "content", with null old value and null new value
	 */
	public void clear() {
		// Without a URI the decorated resource is not unloaded, but the cache is still rebuilt and
		// listeners are still notified.
		if (this.getDecoratedResource().getURI() != null) {
			this.getDecoratedResource().unload();
		}
		clearAndUpdateInstancesCaches();

		this.fireContentChanged();
	}

	/**
	 * Clears all data of this resource, by also unloading
	 * {@link #getDecoratedResource()} unless it belongs to an external resource
	 * set. Apart from this, the semantic is the same as {@link #clear()}.
	 */
	@SuppressWarnings("javadoc")
	public void clearAndUnload() {
		// A decorated resource owned by an external resource set stays loaded, since that set
		// still manages it.
		if (this.getDecoratedResource().getURI() != null
				&& !isDecoratedResourceInExternalResourceSet()) {
			this.getDecoratedResource().unload();
		}
		clearAndUpdateInstancesCaches();

		this.fireContentChanged();
	}

	/**
	 * Clears and update all instancesByEClassCache. To be called privately when
	 * the content state of the resource has changed.
	 */
	protected synchronized void clearAndUpdateInstancesCaches() {
		// Re-initializes the cache (this includes notably going recursively
		// over the model)
		if (instancesByEClassCache != null) {
			// clearAndUpdateCache rebuilds by walking the model; clearCache below only empties it.
			instancesByEClassCache.clearAndUpdateCache();
		}
	}

	/**
	 * Clears the cache.
	 */
	public synchronized void clearInstancesCaches() {
		// Clear the cache (i.e., delete all cache entries)
		if (instancesByEClassCache != null) {
			instancesByEClassCache.clearCache();
		}
	}

	/**
	 * Return true if this resource contains the input modelElement.
	 * 
	 * @param modelElement
	 *            the input model element to test
	 * @return true if this resource contains the input modelElement.
	 */
	public boolean contains(EObject modelElement) {
		// True for elements nested at any depth, not only for root objects.
		return EcoreUtil.isAncestor(getContents(), modelElement);
	}

	/**
	 * Look for an element whose EClass is one of the metaclasses of the
	 * metamodel definition.
	 * 
	 * @return true if a metamodel instance is found
	 */
	public boolean containsMetamodelInstances() {
		TreeIterator<EObject> iterator = getAllContents();
		List<EClass> metaObjects = getMetamodelDefinition().getAllMetaObjects();
		// Matches exact EClasses from the definition list only. An instance of a class outside
		// that list does not count, even if it is a subclass.
		while (iterator.hasNext())
			if (metaObjects.contains(iterator.next().eClass()))
				return true;
		return false;
	}

	/**
	 * For Mia ModelConnectors mechanism, Cut the content of this resource from
	 * its mia resource set, if any, by calling {@link #remove()}
	 */
	public void cut() {
		remove();
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	protected void doLoad(InputStream inputStream, Map options)
			throws IOException {
		// While the decorated resource loads, the cache is not maintained and modification
		// tracking is off, so loading does not mark the resource modified.
		enableInstancesCache(false);
		getDecoratedResource().setTrackingModification(false);
		try {
			getDecoratedResource().load(inputStream, options);
		} catch (IOException e) {
			logIOException(e, "An error occured while loading "
					+ this.getURI() + " : ");
			throw e;
		}
		enableInstancesCache(true);
		getDecoratedResource().setTrackingModification(true);

		// The timestamp recorded here is what hasFileBeenModified compares against.
		if (getFile() != null)
			setTimeStamp(getFile().lastModified());
		fireContentChanged();
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void load(Map options) throws IOException {
		// A null map is replaced so metamodel properties can be added. A caller's map is modified
		// in place.
		if (options == null) {
			options = new HashMap();
		}
		completeOptionsWithMetamodelProperties(options);

		enableInstancesCache(false);
		getDecoratedResource().setTrackingModification(false);
		try {
			// Non-file factories: the URI is probed by opening and closing a stream. If it cannot
			// be opened, the decorated resource is loaded with a null stream instead.
			if (getLastFactoryUsed() != null
					&& getLastFactoryUsed().getFactoryKind() != null
					&& !getLastFactoryUsed().getFactoryKind().equals(
							FactoryKind.FILE)) {
				if (getDecoratedResource().getURI() != null) {
					try {
						URIConverter uriConverter = getURIConverter();
						InputStream inputStream = uriConverter
								.createInputStream(getDecoratedResource()
										.getURI());
						inputStream.close();
						getDecoratedResource().load(options);
					} catch (IOException e) {
						/*
						 * Apparently, we cannot open the file, so let's consider
						 * we are loading from InputStream instead of File
						 */
						getDecoratedResource().load(null, options);
					}
				} else {
					// No URI to open: load without an input stream
					getDecoratedResource().load(null, options);
				}
			} else {
				// File factories, or no factory used yet, load straight from the URI.
				getDecoratedResource().load(options);
			}
		} catch (IOException e) {
			String label = "An error occured while loading "
					+ this.getURI() + " : ";
			// If the decorated resource recorded errors, they are logged and the exception is
			// swallowed, so the method goes on with whatever was read. Only a failure without
			// recorded errors is rethrown.
			if (getDecoratedResource().getErrors().size() > 0) {
				for (Diagnostic d : getDecoratedResource().getErrors()) {
					logDiagnostic(d, label);
				}
			} else {
				logIOException(e, label);
				throw e;
			}
		}

		if (getFile() != null)
			setTimeStamp(getFile().lastModified());
		
		enableInstancesCache(true);
		getDecoratedResource().setTrackingModification(true);
		// Listeners are notified after caching and tracking are back on.
		fireContentChanged();
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	protected void doSave(OutputStream outputStream, Map options)
			throws IOException {
		try {
			getDecoratedResource().save(outputStream, options);
		} catch (IOException e) {
			logIOException(e, "An error occured while saving " + this.getURI()
					+ " : ");
			throw e;
		}
		if (getFile() != null)
			setTimeStamp(getFile().lastModified());
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public void save(Map options) throws IOException {
		if (options == null)
			options = new HashMap();
		// A null map is replaced. Missing metamodel properties are added to the map, and a
		// caller's map is changed in place.
		completeOptionsWithMetamodelProperties(options);
		try {
			if (getLastFactoryUsed() != null
					&& getLastFactoryUsed().getFactoryKind() != null
					&& !getLastFactoryUsed().getFactoryKind().equals(
							FactoryKind.FILE)) {
				// Non-file factories save with a null stream rather than to the URI.
				getDecoratedResource().save(null, options);
			} else
				getDecoratedResource().save(options);
			if (getFile() != null)
				setTimeStamp(getFile().lastModified());
		} catch (IOException e) {
			logIOException(e, "An error occured while saving " + this.getURI()
					+ " : ");
			throw e;
		}
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	protected void doUnload() {
		getDecoratedResource().unload();
	}

	/**
	 * Enable or disable the instances cache. If enabled, the disabling deletes
	 * all data from the cache.
	 * 
	 * @param enable
	 *            true to enable the cache, false to disable it and clear it
	 */
	public synchronized void enableInstancesCache(boolean enable) {
		// Only a real transition acts. Disabling rebuilds the cache through
		// clearAndUpdateInstancesCaches before the flag is cleared.
		if (getInstancesCacheEnabled() != enable) {
			if (!enable) {
				// From enabled to disabled, we clear the caches.
				clearAndUpdateInstancesCaches();
			}
			setInstancesCacheEnabled(enable);
		}
	}

	/**
	 * Fire a property change event indicating that the content of this resource
	 * has changed.
	 */
	public void fireContentChanged() {
		firePropertyChanged("content", null, null); //$NON-NLS-1$
	}

	/**
	 * Return a recursive list of all EObjects that are in this resource.
	 * 
	 * @return a recursive list of all EObjects that are in this resource.
	 */
	public synchronized List<EObject> getAllInstances() {
		// Collected through a HashSet, so the order is not containment order. The returned list is
		// unmodifiable.
		Set<EObject> result = new HashSet<EObject>();

		TreeIterator<EObject> iterator = getAllContents();
		while (iterator.hasNext())
			result.add(iterator.next());
		return Collections.unmodifiableList(new ArrayList(result));
	}

	/**
	 * Returns a list of modelElements which are instances of the EClass
	 * metaObjectName.
	 * 
	 * @param metaObjectName
	 *            the qualified name of the metaclass from which to get
	 *            instances.
	 * 
	 * @return a list of modelElements which are instances of the EClass
	 *         metaObjectName.
	 * 
	 * @throws NoSuchMetaObjectException
	 */
	public synchronized List<EObject> getAllInstancesOfClass(String metaObjectName)
			throws NoSuchMetaObjectException {
		EClass metaObject = getMetamodelDefinition()
				.getMetaObject(metaObjectName);
		return getAllInstancesOfClass(metaObject);
	}

	/**
	 * Returns a list of model elements which are of a given StandardModel
	 * type.
	 * 
	 * @param metaObject
	 *            the metaclass from which to get instances (excluded subtypes)
	 * @return a list of model elements which are of a given StandardModel type.
	 */
	public synchronized List<EObject> getAllInstancesOfClass(EClass metaObject) {
		// Without the cache, the exact class is matched by qualified name, so subtypes are
		// excluded.
		String metaObjectName = MiaEcoreUtil.getQualifiedName(metaObject);

		Collection<EObject> resultSet = null;

		if (!getInstancesCacheEnabled()) {
			resultSet = new HashSet<EObject>();
			TreeIterator<EObject> iterator = getAllContents();
			while (iterator.hasNext()) {
				EObject anEObject = iterator.next();
				if (MiaEcoreUtil.getQualifiedName(anEObject.eClass()).equals(
						metaObjectName))
					resultSet.add(anEObject);
			}
		} else {
			resultSet = instancesByEClassCache.getInstances(metaObject,
					/* include sub-types */false);
			// A null answer from the cache becomes an empty result. The returned list is a new
			// mutable copy.
			if (resultSet == null)
				resultSet = Collections.emptySet();
		}
		return new ArrayList(resultSet);
	}

	/**
	 * Returns a list of modelElements which are instances of the EClass
	 * metaObjectName or one of its subclasses
	 * 
	 * @param metaObjectName
	 *            the qualified name of the metaclass from which to get
	 *            instances (including sub-types).
	 * 
	 * @return a list of modelElements which are instances of the EClass
	 *         metaObjectName or one of its subclasses
	 * 
	 * @throws NoSuchMetaObjectException
	 */
	public synchronized List<EObject> getAllInstancesOfType(String metaObjectName)
			throws NoSuchMetaObjectException {
		EClass metaObject = getMetamodelDefinition()
				.getMetaObject(metaObjectName);
		return getAllInstancesOfType(metaObject);
	}

	/**
	 * Returns a list of all model elements which are instances of a given
	 * StandardModel type or a subtype.
	 * 
	 * @param metaObject
	 *            the metaclass from which to get instances (including
	 *            sub-types)
	 */
	public synchronized List<EObject> getAllInstancesOfType(EClass metaObject) {
		String metaObjectName = MiaEcoreUtil.getQualifiedName(metaObject);

		Collection<EObject> resultSet = null;

		// Every object is an EObject, so this short-circuits to getAllInstances. Unlike the other
		// paths, it returns an unmodifiable list.
		if (metaObjectName.equals(MetamodelConstants.EOBJECT_META_QNAME))
			return this.getAllInstances();

		if (!getInstancesCacheEnabled()) {
			resultSet = new HashSet<EObject>();
			TreeIterator<EObject> iterator = getAllContents();
			while (iterator.hasNext()) {
				EObject anEObject = iterator.next();
				// isInstance also accepts subtypes.
				if (metaObject.isInstance(anEObject)) {
					resultSet.add(anEObject);
				}
			}
		} else {
			resultSet = instancesByEClassCache.getInstances(metaObject,
					/* include sub-types */true);
			if (resultSet == null) {
				resultSet = Collections.emptySet();
			}
		}
		return new ArrayList(resultSet);
	}

	/**
	 * @return the qualified name of this resource
	 */
	public String getQualifiedName() {
		return getName();
	}

	/**
	 * @return true if the file has been modified since last load/save
	 */
	public boolean hasFileBeenModified() {
		if (getFile() != null) {
			// Any difference in lastModified counts as a change, whether earlier or later. No
			// backing file gives false.
			boolean modified = getTimeStamp() != getFile().lastModified();
			return modified;
		}
		return false;
	}

	/**
	 * @return true if this resource is removed from any resource set.
	 */
	public boolean isRemoved() {
		if (this.getResourceSet() == null)
			return true;
		else
			return false;
	}

	/**
	 * Add a property changed listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getListeners().add(listener);
	}

	/**
	 * Remove a property changed listener. If listener is not registered, does
	 * nothing.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getListeners().remove(listener);
	}

	/**
	 * Return the default name of a model that is unique, for example to
	 * initialize the name of a new model.
	 * 
	 * @return a unique default name.
	 */
	public static String getDefaultName() {
		// Pre-increment, so the first name is "Unnamed1". The counter is shared by all instances
		// and is not checked against existing model names.
		return "Unnamed" + (++NameCount);
	}

	/**
	 * Return the default system name of a model that is unique, for example to
	 * initialize the name of a new model.
	 * 
	 * @return a unique default name.
	 */
	public static String getDefaultSystemName() {
		// The first name is "##SYSTEM##1". It uses a counter separate from getDefaultName.
		return "##SYSTEM##" + (++SystemNameCount);
	}

	/**
	 * Return the file corresponding to the URI, or null
	 * 
	 * @return the file corresponding to the URI, or null
	 */
	public File getFile() {
		File result = null;
		URI uri = getURI();
		// File URIs map directly to a File. For platform URIs, a relative result that is not a
		// file is looked up in the Eclipse workspace to get its location. Other schemes give null.
		if (uri != null && uri.isFile()) {
			result = new File(uri.toFileString());
		} else if (uri != null && uri.isPlatform()) {
			String pathURI = uri.toString();
			result = Files.resolveFile(pathURI);
			if (result != null && !result.isFile() && !result.isAbsolute()) {
				IWorkspaceRoot wsroot = ResourcesPlugin.getWorkspace()
						.getRoot();
				IFile file = wsroot.getFile(new Path(result.getPath()));
				java.net.URI locationURI = file.getLocationURI();
				if (locationURI != null)
					result = new File(locationURI);
			}
		}
		return result;
	}

	/**
	 * @return the name to use in dialog or label when referring to the kind of
	 *         this resource. For example "plugin", "package"
	 */
	public String getKind() {
		return KIND;
	}

	/**
	 * @return the name to use in dialog or label when referring to the kind of
	 *         this resource. For example "plugins", "packages"
	 */
	public String getKinds() {
		return KINDS;
	}

	/**
	 * @return aggregated resources.
	 */
	public List<MiaResource> getResourcesAgreggated() {
		Set<MiaResource> result = new HashSet<MiaResource>();
		TreeIterator<EObject> allContents = getAllContents();
		while (allContents.hasNext()) {
			EObject element = allContents.next();
			// Objects reached from here but held in another resource make that resource
			// aggregated. retrieveMiaResource may add it to the set.
			if (element.eResource() != getDecoratedResource()) {
				// Getting agregated
				MiaResource wrappingResource = retrieveMiaResource(element
						.eResource());
				if (wrappingResource != null)
					result.add(wrappingResource);
			}
		}
		return Collections.unmodifiableList(new ArrayList(result));
	}

	/**
	 * @return other resources used by this resource.
	 */
	public List<MiaResource> getResourcesUsed() {
		Set<MiaResource> result = new HashSet<MiaResource>();
		// RSA and MagicDraw native models ask their connector's auxiliary retriever instead of
		// walking references.
		boolean isRsa = isRSANativeModel(this);
		boolean isMd = isMDNativeModel(this);
		if (!isRsa && !isMd) {
			// Passing false means proxies are not resolved during this walk.
			TreeIterator<EObject> allContents = EcoreUtil.getAllContents(
					getDecoratedResource(), false);
			while (allContents.hasNext()) {
				EObject element = allContents.next();
				if (element.eResource() != getDecoratedResource()) {
					// Getting agregated
					MiaResource wrappingResource = retrieveMiaResource(element
							.eResource());
					if (wrappingResource != null)
						result.add(wrappingResource);
				}
			}
			// ExternalCrossReferencer yields targets outside this resource. Targets with no
			// eResource, such as unresolved proxies, are skipped.
			Map<EObject, Collection<EStructuralFeature.Setting>> externalReferences = EcoreUtil.ExternalCrossReferencer
					.find(getDecoratedResource());
			for (EObject external : externalReferences.keySet())
				if (external.eResource() != null) {
					MiaResource wrappingResource = retrieveMiaResource(external
							.eResource());
					if (wrappingResource != null)
						result.add(wrappingResource);
				}
		} else {
			if (isRsa)
				getRSAResourcesUsed(result);
			else if (isMd)
				getMDResourcesUsed(result);
		}
		return Collections.unmodifiableList(new ArrayList(result));
	}


	/**
	 * Populates the result set with the
	 * {@link MiaResourceFactory#getAuxiliaryResourcesRetriever()} if the factory
	 * corresponds to connectorName.
	 * 
	 * @param connectorName
	 *            the name of the factory
	 * @param result
	 *            the result set
	 */
	private void getResourcesUsed(String connectorName, Set<MiaResource> result) {
		MiaResourceFactory mrf = null;
		try {
			mrf = getMetamodelDefinition().getFactoryByName(connectorName);
		} catch (NoSuchFactoryException e) {
			// No factory of that name: nothing to add
		}
		// A missing factory or a factory without a retriever adds nothing.
		if (mrf != null && mrf.getAuxiliaryResourcesRetriever() != null) {
			List<Resource> usedResources = mrf.getAuxiliaryResourcesRetriever()
					.getAuxiliaryResources(this);
			for (Resource usedResource : usedResources) {
				try {
					// Each auxiliary resource is wrapped, or reused, with this resource's
					// metamodel definition. A failure is logged and the rest continue.
					MiaResource aux = this.getMiaResourceSet()
							.getOrAddModelFromResource(usedResource,
									getMetamodelDefinition());
					result.add(aux);
				} catch (ConnectorException e) {
					MiaStudioLogger.logError(
							e,
							"Computing auxiliary models : was not able to wrap auxiliary Resource " //$NON-NLS-1$
									+ usedResource.getURI(),
							MiaCommonPlugin.getDefault());
				}
			}
		}
	}

	/**
	 * @param resource
	 *            the resource to inspect
	 * @return true if the extension of the resource URI indicates that this is
	 *         a RSA 8.0 model
	 */
	private static boolean isRSANativeModel(MiaResource resource) {
		if (resource.getURI() != null
				&& resource.getURI().fileExtension() != null
				&& (resource.getURI().fileExtension().equals("emx") //$NON-NLS-1$
						|| resource.getURI().fileExtension().equals("efx") //$NON-NLS-1$
						|| resource.getURI().fileExtension().equals("epx"))) //$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * Populates the set with auxiliary resources used
	 * 
	 * @param result
	 *            a set to be populated with auxiliary resources
	 */
	private void getRSAResourcesUsed(Set<MiaResource> result) {
		getResourcesUsed(UML2_RSA_8_0_EMX_CONNECTOR_NAME,
				result);
	}

	/**
	 * @param resource
	 *            the resource to inspect
	 * @return true if the extension of the resource URI indicates that this is
	 *         a MagicDraw model
	 */
	private static boolean isMDNativeModel(MiaResource resource) {
		if (resource.getURI() != null
				&& resource.getURI().fileExtension() != null
				&& (resource.getURI().fileExtension().equals("mdzip") //$NON-NLS-1$
						|| resource.getURI().fileExtension().equals("mdxml") //$NON-NLS-1$
						|| resource.getURI().fileExtension().equals("xml.zip"))) //$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * Populates the set with auxiliary resources used
	 * 
	 * @param result
	 *            a set to be populated with auxiliary resources
	 */
	private void getMDResourcesUsed(Set<MiaResource> result) {
		getResourcesUsed(UML2_UMLMD_FILE_CONNECTOR_NAME, result);
	}

	/**
	 * @return the model set to which this model belongs, or null if it is not
	 *         contained.
	 */
	public MiaResourceSet getMiaResourceSet() {
		return (MiaResourceSet) getResourceSet();
	}

	/**
	 * Removes the MiaResource from its MiaResourceSet, if any, calling
	 * <code> getMiaResourceSet().removeModel(this)</code>
	 */
	public void remove() {
		if (getMiaResourceSet() != null)
			getMiaResourceSet().removeModel(this);
	}

	/**
	 * Sets the resource name to name, unless it is unchanged or this is a
	 * named system model. Fires "propertyChanged(name)" if the name has
	 * changed (from old name to name).
	 * 
	 * @param name
	 */
	public void setNameSafely(String name) {
		// Keep the name if unchanged, or if this is a named system model
		if (this.getName() != null && this.getName().equals(name))
			return;
		// Named SYSTEM models keep their name. A SYSTEM model without a name can still be given
		// one.
		if (this.getName() != null
				&& this.getVisibility().equals(VisibilityKind.SYSTEM))
			return;

		((MiaResourceSetImpl) getMiaResourceSet())
				.ensureModelNameIsValid(name);

		// Validation above runs first, so if it throws, the old name remains.
		String oldName = this.name;
		this.name = name;
		this.firePropertyChanged("name", oldName, name); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void setURI(URI uri) {
		// Listeners are notified before the decorated resource changes, so getURI() inside a
		// listener still returns the old value.
		this.firePropertyChanged("uri", getURI(), uri); //$NON-NLS-1$
		getDecoratedResource().setURI(uri);
	}

	@Override
	public String toString() {
		String result = getMetamodelDefinition().getName() + " - " + getName();
		return result;
	}

	/**
	 * For Mia ModelConnectors mechanism, overwrites the contents of this
	 * resource with the contents resource. Cleans all data of this resource and
	 * copy the contents of resource into this, by copying all direct contents
	 * of resource into this. Does nothing if resource.equals(this) or
	 * resource.equals(this.getDecoratedResource()). Uses
	 * {@link MiaEcoreUtil#copyAll(java.util.Collection)}. Finally, updates the
	 * instances caches and fires a content changed event.
	 * 
	 * @param resource the resource to overwrite this
	 * 
	 * @see MiaEcoreUtil#copyAll(java.util.Collection)
	 */
	public void writeFromResource(Resource resource) {
		// Prevent writing from itself or its decorated resource
		if (!resource.equals(this) && !resource.equals(getDecoratedResource())) {
			// clear() unloads the resource if it has a URI and fires an event. The copies added
			// afterwards require a second cache rebuild and notification; the source keeps its own
			// objects.
			this.clear();
			this.getContents().addAll(MiaEcoreUtil.copyAll(resource.getContents()));
			clearAndUpdateInstancesCaches();
			this.fireContentChanged();
		}
	}

	private List<Adapter> miaAdapterResourceSet = new ArrayList<Adapter>();

	/**
	 * @return the miaAdapterResourceSet
	 */
	protected List<Adapter> getMiaAdapterOnResourceSet() {
		return miaAdapterResourceSet;
	}

	/**
	 * NOT Intended to be used by client to decorate the decorated resource of
	 * an already managed MiaResourceImp.
	 * 
	 * @param decoratedResource
	 */
	public void decorateResource(ResourceImpl decoratedResource) {
		// Set decorated resource
		setDecoratedResource(decoratedResource);

		// First, we create the global caching mechanism for the resource: this
		// must be done before we eventually create the cache by enabling it, so
		// as to hook it to the underlying decorated resource
		instancesByEClassCache = (MetaclassInstances) MetaclassInstancesAdapterFactory
				.getInstance().adapt(decoratedResource,
						MetaclassInstances.class);

		// The cache must exist before this listener is attached. An external resource set that has
		// unloaded and emptied the decorated resource makes this wrapper leave its Mia resource
		// set.
		instancesByEClassCache.addListener(new ModelChangeListener() {

			public void modelChanged(Notification msg) {
				// Note that the change is cleared when the content is refreshed
				changed = true;
				// also check if it is in an external resource set
				if (isDecoratedResourceInExternalResourceSet()
						&& !getDecoratedResource().isLoaded()
						&& !getDecoratedResource().isLoading()
						&& getDecoratedResource().getContents().isEmpty()) {
					getDecoratedResource().eAdapters().remove(this);
					MiaResourceImpl.this.remove();
				}
			}
		});

		// Define deletion listener on resource set if provided
		if (decoratedResource.getResourceSet() != null) {
			if (isDecoratedResourceInExternalResourceSet()) {
				// Only for an external resource set: when that set removes the decorated resource,
				// the wrapper drops out of the Mia set through basicRemoveModel. The adapter is
				// kept in miaAdapterResourceSet so it can be found later.
				Adapter newMiaAdapter = new AdapterImpl() {
					@Override
					public void notifyChanged(Notification msg) {
						if (msg.getEventType() == Notification.REMOVE) {
							if (msg.getOldValue().equals(
									MiaResourceImpl.this.getDecoratedResource())) {
								MiaResourceSetImpl rsrcSet = 
										(MiaResourceSetImpl) MiaResourceImpl.this
										.getMiaResourceSet();
								if (rsrcSet != null) {
									rsrcSet.basicRemoveModel(MiaResourceImpl.this);
								}
							}
						}
					}
				};
				miaAdapterResourceSet.add(newMiaAdapter);
				decoratedResource.getResourceSet().eAdapters()
						.add(newMiaAdapter);
			}
		}
	}

	/**
	 * Closes the instances cache of this resource.
	 */
	public void removeCacheAllOfType() {
		instancesByEClassCache.close();
	}

	/**
	 * Notifies the listeners of this resource that a property has changed.
	 * 
	 * @param propertyName
	 *            a string identifying the property
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 */
	private void firePropertyChanged(String propertyName, Object oldValue,
			Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName,
				oldValue, newValue);

		// Listeners must not add or remove listeners from within propertyChange, since the list is
		// being iterated.
		synchronized (getListeners()) {
			for (PropertyChangeListener listener : getListeners()) {
				listener.propertyChange(event);
			}
		}

	}

	/**
	 * Return the MiaResource that relates to the input {@link Resource}.There
	 * may be none if the input is null.
	 * 
	 * @param wrappedResource
	 * @return the MiaResource that relates to the input {@link Resource}.There
	 *         may be none if the input is null.
	 */
	private MiaResource retrieveMiaResource(Resource wrappedResource) {
		MiaResource result = null;
		// The last matching wrapper wins. A resource not wrapped yet is added to the set with this
		// resource's metamodel and visibility, so a lookup can grow the set. Every resource in the
		// set must be a MiaResourceImpl for the cast.
		if (wrappedResource != null) {
			// Convert to Mia Resource if contained in the Mia resource set
			for (Resource miaResource : getMiaResourceSet().getResources())
				if (((MiaResourceImpl)miaResource).getDecoratedResource().equals(wrappedResource))
					result = (MiaResource) miaResource;
			// Resource not wrapped yet
			if(result == null){
				// Wrap the resource with the metamodel definition of this resource
				MetamodelDefinition resourceMetamodelDefinition = getMetamodelDefinition();
				result = getMiaResourceSet()
						.addModelFromResource(resourceMetamodelDefinition, wrappedResource,
								getVisibility());
			}
		}
		return result;
	}

	/**
	 * Adds to options the metamodel properties it does not already contain,
	 * except those whose key starts with "mia.".
	 * 
	 * @param options
	 */
	private void completeOptionsWithMetamodelProperties(Map<Object, Object> options) {
		// Options supplied by the caller take precedence, and keys starting with "mia." are never
		// copied. Keys are cast to String, so a non-String key throws ClassCastException.
		if (getMetamodelDefinition() != null) {
			for (Map.Entry<Object, Object> entry : getMetamodelDefinition()
					.getAllProperties().entrySet())
				if (!options.containsKey(entry.getKey())
						&& !((String) entry.getKey()).startsWith("mia."))
					options.put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public NotificationChain basicSetResourceSet(ResourceSet resourceSet,
			NotificationChain notifications) {
		// The decorated resource follows this wrapper into the new set unless an external set
		// already owns it.
		if (this.getDecoratedResource().getResourceSet() == null
				|| !isDecoratedResourceInExternalResourceSet()) {
			this.getDecoratedResource().basicSetResourceSet(resourceSet,
					notifications);
		}
		// Else the mia resource was loaded within an external source
		return super.basicSetResourceSet(resourceSet, notifications);
	}

	/**
	 * This and the overrides below forward to the decorated resource; they do not consult the
	 * wrapper's own inherited ResourceImpl state.
	 */
	@Override
	public void attached(EObject object) {
		this.getDecoratedResource().attached(object);
	}

	@Override
	public void detached(EObject object) {
		this.getDecoratedResource().detached(object);
	}

	@Override
	public TreeIterator<EObject> getAllContents() {
		return this.getDecoratedResource().getAllContents();
	}

	@Override
	public EList<EObject> getContents() {
		return this.getDecoratedResource().getContents();
	}

	@Override
	public EObject getEObject(String uriFragment) {
		return this.getDecoratedResource().getEObject(uriFragment);
	}

	@Override
	public EList<Diagnostic> getErrors() {
		return this.getDecoratedResource().getErrors();
	}

	@Override
	public Map<String, EObject> getIntrinsicIDToEObjectMap() {
		return this.getDecoratedResource().getIntrinsicIDToEObjectMap();
	}

	@Override
	public URI getURI() {
		return this.getDecoratedResource().getURI();
	}

	@Override
	public String getURIFragment(EObject object) {
		return this.getDecoratedResource().getURIFragment(object);
	}

	@Override
	public EList<Diagnostic> getWarnings() {
		return this.getDecoratedResource().getWarnings();
	}

	@Override
	public boolean isLoaded() {
		return this.getDecoratedResource().isLoaded();
	}

	@Override
	public boolean isLoading() {
		return this.getDecoratedResource().isLoading();
	}

	@Override
	public boolean isModified() {
		return this.getDecoratedResource().isModified();
	}

	@Override
	public boolean isTrackingModification() {
		return this.getDecoratedResource().isTrackingModification();
	}

	@Override
	public void setIntrinsicIDToEObjectMap(
			Map<String, EObject> intrinsicIDToEObjectMap) {
		this.getDecoratedResource().setIntrinsicIDToEObjectMap(
				intrinsicIDToEObjectMap);
	}

	@Override
	public void setModified(boolean isModified) {
		this.getDecoratedResource().setModified(isModified);
	}

	@Override
	public void setTrackingModification(boolean isTrackingModification) {
		this.getDecoratedResource().setTrackingModification(
				isTrackingModification);
	}

	@Override
	public String toKeyString() {
		return this.getDecoratedResource().toKeyString();
	}

	/**
	 * Requires a Mia resource set. Output is produced only when that set has a console, and a SAX
	 * cause adds line and column.
	 */
	private void logIOException(IOException e, String label) {
		// Log the error on the console, if any
		if (getMiaResourceSet().getConsole() != null) {
			getMiaResourceSet().getConsole().submitRequest(label);
			if (e.getCause() != null
					&& e.getCause() instanceof SAXParseException) {
				getMiaResourceSet()
						.getConsole()
						.submitRequest(
								e.toString()
										+ " (line "
										+ ((SAXParseException) e.getCause())
												.getLineNumber()
										+ ", column "
										+ ((SAXParseException) e.getCause())
												.getColumnNumber() + ")");
			} else
				getMiaResourceSet().getConsole().submitRequest(e.toString());
		}
	}

	private void logDiagnostic(Diagnostic d, String label) {
		// Log the diagnostic on the console, if any
		if (getMiaResourceSet().getConsole() != null) {
			getMiaResourceSet().getConsole().submitRequest(label);
			// A diagnostic that is also an Exception is reported like an IOException; any other
			// diagnostic reports its message.
			if (d instanceof Exception) {
				Exception e = (Exception) d;
				if (e.getCause() != null
						&& e.getCause() instanceof SAXParseException) {
					getMiaResourceSet()
							.getConsole()
							.submitRequest(
									e.toString()
											+ " (line "
											+ ((SAXParseException) e.getCause())
													.getLineNumber()
											+ ", column "
											+ ((SAXParseException) e.getCause())
													.getColumnNumber() + ")");
				} else
					getMiaResourceSet().getConsole().submitRequest(e.toString());
			} else
				getMiaResourceSet().getConsole().submitRequest(d.getMessage());
		}
	}

	public void refreshIfChanged() {
		// Fires at most once per batch of changes. The flag is reset after the listeners have run.
		if (this.changed) {
			this.fireContentChanged();
			this.changed = false;
		}
	}

	/**
	 * @return true if the decorated resource belongs to an external resource set (i.e.
	 *         not the Mia one)
	 */
	public boolean isDecoratedResourceInExternalResourceSet() {
		// Any set that is not a MiaResourceSet counts as external. A decorated resource with no
		// set is not external.
		return (this.getDecoratedResource().getResourceSet() != null && !(this
				.getDecoratedResource().getResourceSet() instanceof MiaResourceSet));
	}

	/**
	 * The adapter onto the content that returns the UML/Profile Adapter from
	 * the {@link EObject}'s or actual Metaclass Instances
	 */
	private ProfiledMetaclassInstances profileAdapter;
	/**
	 * @param profileAdapter the profileAdapter to set
	 */
	public void setProfileAdapter(ProfiledMetaclassInstances profileAdapter) {
		this.profileAdapter = profileAdapter;
	}
	
	/**
	 * @return the profileAdapter
	 */
	public ProfiledMetaclassInstances getProfileAdapter() {
		return profileAdapter;
	}
	
	
}
