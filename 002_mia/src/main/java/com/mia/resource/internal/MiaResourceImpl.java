package com.mia.resource.internal;

import com.mia.common.io.Files;
import com.mia.metamodel.FactoryKind;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.eclipse.emf.ecore.EStructuralFeature.Setting;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.xml.sax.SAXParseException;

/**
 * Decorates an EMF ResourceImpl. Contents, URI, errors and modification tracking are delegated to
 * the decorated resource. This wrapper carries the name, visibility, metamodel, last factory,
 * listeners and an instances cache bound to the decorated resource.
 */
public class MiaResourceImpl extends  ResourceImpl implements MiaResource
{
    
	/*
	 * Statics
	 */
	
	/** Resource kind. */
	public static String KIND = "Model";
	/** Resources kind. */
	public static String KINDS = "Models";
	/** Counter of models for default name generation. */
    private static int defaultNameCounter = 0;
    /** Counter of models for default system name generation. */
    private static int defaultSystemNameCounter = 0;
    
	/*
	 * Attributes
	 */
    
    /** Resource name. */
	private String name;
	/** Flag to say if model cache is enabled. */
	private boolean instancesCacheEnabled;
	/** Boolean set if a refresh is needed in the ui. */
	private boolean pendingRefresh = false;
	/** Cache of the model contents. */
	private MetaclassInstances instancesCache;
	/** Decorated EMF instance. */
	private ResourceImpl decoratedResource;
    /** Visibility. */
	private VisibilityKind visibility;
    /** Factory last used to load this resource. */
	private MiaResourceFactory lastFactoryUsed;
    /** Metamodel definition. */
    private MetamodelDefinition metamodelDefinition;
    /** Listeners to property change. */
    private List<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();
    /** ProfiledMetaclassInstances adapter bound to the resource. */
	private ProfiledMetaclassInstances profileAdapter;

	/** Kind of UML RSA file. */
	private static final String rsaUmlFileKind = "UML2 - RSA 8.0 (*.emx)";
	/** Kind of UMLMD file. */
	private static final String umlmdFileKind = "UMLMD (file)";

	/** List of Mia adapters. */
    private List<Adapter> miaAdapters = new ArrayList<Adapter>();
    

	/*
	 * Methods
	 */

	public MiaResourceImpl(ResourceImpl decoratedResourceImpl)
	{
	    // The cache flag is set before decorateResource creates the cache adapter, so the cache is
	    // active from the start.
	    super();
	    setInstancesCacheEnabled(true);
	    decorateResource(decoratedResourceImpl);
	}

    /**
	 * Get the default name.
	 * 
	 * @return Default name of empty model.
	 */
	public static String getDefaultName()
	{
	    // The counter is incremented before it is read, so the first name is "Unnamed1". It is
	    // static and shared by all instances.
	    defaultNameCounter++;
	    return "Unnamed" + getDefaultNameCounter();
	}

    /**
     * Get the default system name.
     * 
     * @return Default system name of empty model.
     */
    public static String getDefaultSystemName()
    {
        // Same scheme as getDefaultName with its own counter, so the first system name is
        // "##SYSTEM##1".
        defaultSystemNameCounter++;
        return "##SYSTEM##" + getDefaultSystemNameCounter();
    }

    /**
	 * Get name of the model
	 * 
	 * @return name name of the model.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Set name of the model
	 * 
	 * @param name new name of the model.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Getter of the property <tt>KIND</tt>.
	 * 
	 * @return Returns the KIND.
	 */
	public static String getKIND()
	{
	    return MiaResourceImpl.KIND;
	}

	/**
	 * Getter of the property <tt>KINDS</tt>.
	 * 
	 * @return Returns the KINDS.
	 */
	public static String getKINDS()
	{
	    return MiaResourceImpl.KINDS;
	}

    /**
     * Getter of the property <tt>defaultNameCounter</tt>.
     * 
     * @return Returns the defaultNameCounter.
     */
    private static int getDefaultNameCounter()
    {
        return MiaResourceImpl.defaultNameCounter;
    }

    /**
     * Setter of the property <tt>defaultNameCounter</tt>.
     * 
     * @param defaultNameCounter
     *            The defaultNameCounter to set.
     */
    private static void setDefaultNameCounter(int defaultNameCounter)
    {
        MiaResourceImpl.defaultNameCounter = defaultNameCounter;
    }

    /**
     * Getter of the property <tt>defaultSystemNameCounter</tt>.
     * 
     * @return Returns the defaultSystemNameCounter.
     */
    private static int getDefaultSystemNameCounter()
    {
        return MiaResourceImpl.defaultSystemNameCounter;
    }

    /**
     * Setter of the property <tt>defaultSystemNameCounter</tt>.
     * 
     * @param defaultSystemNameCounter
     *            The defaultSystemNameCounter to set.
     */
    private static void setDefaultSystemNameCounter(int defaultSystemNameCounter)
    {
        MiaResourceImpl.defaultSystemNameCounter = defaultSystemNameCounter;
    }

    /**
     * Getter of the property <tt>instancesCacheEnabled</tt>.
     * 
     * @return Returns the instancesCacheEnabled.
     */
    private boolean isInstancesCacheEnabled()
    {
        return this.instancesCacheEnabled;
    }

    /**
     * Setter of the property <tt>instancesCacheEnabled</tt>.
     * 
     * @param instancesCacheEnabled
     *            The instancesCacheEnabled to set.
     */
    private void setInstancesCacheEnabled(boolean instancesCacheEnabled)
    {
        this.instancesCacheEnabled = instancesCacheEnabled;
    }

    /**
     * Getter of the property <tt>pendingRefresh</tt>.
     * 
     * @return Returns the pendingRefresh.
     */
    private boolean isPendingRefresh()
    {
        return this.pendingRefresh;
    }

    /**
     * Setter of the property <tt>pendingRefresh</tt>.
     * 
     * @param pendingRefresh
     *            The pendingRefresh to set.
     */
    private void setPendingRefresh(boolean pendingRefresh)
    {
        this.pendingRefresh = pendingRefresh;
    }

    /**
	 * Getter of the property <tt>instancesCache</tt>.
	 * 
	 * @return Returns the instancesCache.
	 */
	public MetaclassInstances getInstancesByEClassCache()
	{	    
	    return this.instancesCache;	    
	}

	/**
	 * Setter of the property <tt>instancesCache</tt>.
	 * 
	 * @param cache
	 *            The instancesCache to set.
	 */
	public void setInstancesByEClassCache(
			MetaclassInstances cache)
	{
		this.instancesCache = cache;
	}

	/**
	 * Getter of the property <tt>decoratedResource</tt>.
	 * 
	 * @return Returns the decoratedResource.
	 */
	public ResourceImpl getDecoratedResource()
	{
		return this.decoratedResource;
	}

	/**
	 * Setter of the property <tt>decoratedResource</tt>.
	 * 
	 * @param metaResource The decoratedResource to set.
	 */
	public void setDecoratedResource(ResourceImpl metaResource)
	{
		this.decoratedResource = metaResource;
	}

	/**
	 * Getter of the property <tt>visibility</tt>.
	 * 
	 * @return Returns the visibility.
	 */
	public VisibilityKind getVisibility()
	{
		return this.visibility;
	}

	/**
	 * Setter of the property <tt>visibility</tt>.
	 * 
	 * @param visibility
	 *            The visibility to set.
	 */
	public void setVisibility(VisibilityKind visibility)
	{
		this.visibility = visibility;
	}

	/**
	 * Getter of the property <tt>lastFactoryUsed</tt>.
	 *
	 * @return Returns the lastFactoryUsed.
	 */
	public MiaResourceFactory getLastFactoryUsed()
	{
		return this.lastFactoryUsed;
	}

	/**
	 * Setter of the property <tt>lastFactoryUsed</tt>.
	 * 
	 * @param lastFactoryUsed The lastFactoryUsed to set.
	 */
	public void setLastFactoryUsed(MiaResourceFactory lastFactoryUsed)
	{
		this.lastFactoryUsed = lastFactoryUsed;
	}

	/**
	 * Getter of the property <tt>metamodelDefinition</tt>.
	 *
	 * @return Returns the metamodelDefinition.
	 */
	public MetamodelDefinition getMetamodelDefinition()
	{
		return this.metamodelDefinition;
	}

	/**
	 * Setter of the property <tt>metamodelDefinition</tt>.
	 * 
	 * @param metamodelDefinition The metamodelDefinition to set.
	 */
	public void setMetamodelDefinition(MetamodelDefinition metamodelDefinition)
	{
		this.metamodelDefinition = metamodelDefinition;
	}

    /**
     * Getter of the property <tt>propertyChangeListeners</tt>.
     * 
     * @return Returns the propertyChangeListeners.
     */
    private List<PropertyChangeListener> getPropertyChangeListeners()
    {
        return this.propertyChangeListeners;
    }

    /**
     * Setter of the property <tt>propertyChangeListeners</tt>.
     * 
     * @param listeners
     *            The propertyChangeListeners to set.
     */
    private void setPropertyChangeListeners(
            List<PropertyChangeListener> listeners)
    {
        // The given list is copied, so later changes to the argument do not affect the registered
        // listeners.
        this.propertyChangeListeners = new ArrayList<PropertyChangeListener>(listeners);
    }

    /**
	 * @return <code>true</code> if a factory was used to load this model.
	 */
	public boolean canReload()
	{
		if (getLastFactoryUsed() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return <code>true</code> if a factory was used to load this model and it is still in a resource set.
	 */
	public boolean canRewrite()
	{
		if (getLastFactoryUsed() != null && !isRemoved())
		{
			return true;
		}
		return false;
	}

	/**
	 * Unloads the decorated resource and refreshes the caches.
	 */
	public void clear()
	{

		// Without a URI nothing is unloaded, but the cache is still refreshed and listeners
		// notified.
		if (getDecoratedResource().getURI() != null)
		{
			getDecoratedResource().unload();
		}
		
		clearAndUpdateInstancesCaches();
		fireContentChanged();
	}

	/**
	 * Unloads the decorated resource unless it belongs to an external resource set, and refreshes the caches.
	 */
	public void clearAndUnload()
	{
	    // A resource held by an external resource set is not unloaded here; only the cache is
	    // refreshed and listeners notified.
	    if (getDecoratedResource().getURI() != null && !isDecoratedResourceInExternalResourceSet())
		{
			getDecoratedResource().unload();
		}
	    
		clearAndUpdateInstancesCaches();
		fireContentChanged();
	}

    /**
     * Clear object caches.
     */
    protected synchronized void clearAndUpdateInstancesCaches()
    {
    	if(instancesCache != null)
    	{
    		instancesCache.clearAndUpdateCache();
    	}
    }

    /**
	 * Clears the instances cache.
	 */
	public synchronized void clearInstancesCaches()
	{
		if(instancesCache != null)
		{
			instancesCache.clearCache();
		}
	}

	public boolean contains(EObject object)
	{
		// This is true when the object is one of the roots or contained, directly or transitively,
		// in one of them.
		return EcoreUtil.isAncestor(getContents(), object);
	}

	/**
	 * @return <code>true</code> if any content is an instance of a metaobject of the metamodel.
	 */
	public boolean containsMetamodelInstances()
	{	    
	    TreeIterator allContents = getAllContents();
	    // The metamodel definition must be set. The match is on the exact eClass, so an instance
	    // counts only if its own class is listed.
	    List allMetaobjects = getMetamodelDefinition().getAllMetaObjects();
	    while (allContents.hasNext())
	    {
	        EObject obj = (EObject) allContents.next();
	        if(allMetaobjects.contains(obj.eClass()))
	        {
	            return true;
	        }
	    }
	    return false;
	}

    public void cut()
    {
        remove();
    }

	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException
	{
		// The cache and modification tracking are off while loading, so the objects added by the
		// load neither feed the cache one by one nor mark the resource modified. They are switched
		// back on only after a successful load; a thrown IOException leaves both off.
		enableInstancesCache(false);
	    getDecoratedResource().setTrackingModification(false);
		try
		{
			getDecoratedResource().load(inputStream, options);
		}
		catch(IOException e)
		{
		    reportIOException(e, "An error occured while loading "+getURI()+" : ");
			throw e;
		}
		enableInstancesCache(true);
	    getDecoratedResource().setTrackingModification(true);
	    // The recorded timestamp is the reference that hasFileBeenModified compares against.
	    if(getFile() != null) setTimeStamp(getFile().lastModified());
        fireContentChanged();
	}
	
	/**
	 * Loads the decorated resource, adding the metamodel properties to the options.
	 */
	public void load(Map<?, ?> options)
			throws IOException
	{
	    // A null map is replaced. Otherwise the caller's map receives the metamodel properties in
	    // place, and it must accept Object keys and values for the unchecked cast.
	    if(options == null) options = new HashMap<Object, Object>();
	    applyMetamodelProperties((Map<Object, Object>)options);

	    enableInstancesCache(false);
	    getDecoratedResource().setTrackingModification(false);
		try
		{
		    // For a factory whose kind is set and is not FILE, the URI is probed by opening and
		    // closing a stream. If that works, the resource loads from the URI. If the probe
		    // throws, or there is no URI, load(null, options) hands the decorated resource a null
		    // stream. With no factory, no kind or the FILE kind, the plain URI load is used.
		    if(getLastFactoryUsed() != null && getLastFactoryUsed().getFactoryKind() != null && !getLastFactoryUsed().getFactoryKind().equals(FactoryKind.FILE))
		    {
		        if(getDecoratedResource().getURI() != null)
		        {
		            try {
		                getURIConverter().createInputStream(getDecoratedResource().getURI()).close();
		                getDecoratedResource().load(options);
		            } catch(IOException e)
		            {
		                getDecoratedResource().load(null, options);
		            }
		        } else
		        {
		            getDecoratedResource().load(null, options);
		        }
		    } else getDecoratedResource().load(options);
		}
		catch(IOException e)
		{
		    String prefixErrorMessage = "An error occured while loading "+getURI()+" : ";
			// When the decorated resource recorded errors, each one is reported and the exception
			// is not rethrown, so the code below still re-enables the cache and tracking. Without
			// recorded errors, the exception is reported and rethrown, and the cache and tracking
			// stay off.
			if(getDecoratedResource().getErrors().size() > 0)
			{
			    for (Iterator iterator = getDecoratedResource().getErrors().iterator(); iterator.hasNext();)
                {
                    Diagnostic diagnostic = (Diagnostic) iterator.next();
                    reportDiagnostic(diagnostic, prefixErrorMessage);
                }
			} else
			{
			    reportIOException(e, prefixErrorMessage);
			    throw e;
			}
		}
		
	    if(getFile() != null) setTimeStamp(getFile().lastModified());
	    enableInstancesCache(true);
	    getDecoratedResource().setTrackingModification(true);
		fireContentChanged();
	}
	
	protected void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException
	{
		try
		{
			getDecoratedResource().save(outputStream, options);
		}
		catch(IOException e)
		{
		    reportIOException(e, "An error occured while saving "+getURI()+" : ");
			throw e;
		}
	    if(getFile() != null) setTimeStamp(getFile().lastModified());
	}

	/**
	 * Saves the decorated resource, adding the metamodel properties to the options.
	 */
	public void save(Map<?, ?> options)
			throws IOException
	{
	    if(options == null) options = new HashMap<Object, Object>();
	    applyMetamodelProperties((Map<Object, Object>)options);

	    try
		{
	        // The factory rule matches load: a factory kind other than FILE saves with a null
	        // output stream.
	        if(getLastFactoryUsed() != null && getLastFactoryUsed().getFactoryKind() != null && !getLastFactoryUsed().getFactoryKind().equals(FactoryKind.FILE))
	        {
	            getDecoratedResource().save(null, options);
	        } else getDecoratedResource().save(options);
	        // The timestamp is refreshed after writing, so the file just saved is not reported by
	        // hasFileBeenModified.
	        if(getFile() != null) setTimeStamp(getFile().lastModified());
	    }
		catch(IOException e)
		{
		    reportIOException(e, "An error occured while saving "+getURI()+" : ");
			throw e;
		}
	}

    /**
     * Unload the resource, frees resources. The resource will remain in the
     * resource set.
     */
    protected void doUnload()
    {
        getDecoratedResource().unload();
    }

    /**
	 * Enables or disables resource caches.
	 * 
	 * @param enabled
	 *            Activation of caches. (True = Cache enabled / False = Cache
	 *            disabled)
	 */
	public synchronized void enableInstancesCache(boolean enabled)
	{
		// Only a change of state acts. Disabling clears and updates the cache before the flag
		// drops. Enabling only sets the flag and does not rebuild the cache here.
		if(this.isInstancesCacheEnabled() != enabled)
		{
		    // Determine the new state of cache activation.
		    
			if(!enabled)
			{				
				this.clearAndUpdateInstancesCaches();
			}
			
		    this.setInstancesCacheEnabled(enabled);
		}
	}

    /**
     * Tell the resource that its content changed.
     */
    public void fireContentChanged()
    {
        this.firePropertyChange("content", null, null);
    }

    /**
     * @return All the objects contained in this model.
     */
    public synchronized List<EObject> getAllInstances()
    {
        // The HashSet drops duplicates, so the list order follows hash order, not tree order. The
        // result is unmodifiable.
        Set<EObject> allInstances = new HashSet<EObject>();
        TreeIterator allContents = getAllContents();
        while (allContents.hasNext())
        {
            EObject obj = (EObject) allContents.next();
            allInstances.add(obj);
        }
        return Collections.unmodifiableList(new ArrayList<EObject>(allInstances));
    }

	public synchronized List<EObject> getAllInstancesOfClass(String qualifiedName)
	throws NoSuchMetaObjectException {
		return getAllInstancesOfClass(getMetamodelDefinition().getMetaObject(qualifiedName));
	}

	/**
	 * @return The objects whose class is exactly the given one.
	 */
	public synchronized List<EObject> getAllInstancesOfClass(EClass eClass)
	{	
		// The match compares qualified names, not EClass identity, so only exact classes count and
		// subclasses are left out. An EClass from another EPackage instance with the same
		// qualified name still matches.
		String qualifiedName = MiaEcoreUtil.getQualifiedName(eClass);
		Collection<EObject> retour = null;
		if(!isInstancesCacheEnabled())
		{
			retour = new HashSet<EObject>();
			TreeIterator allContents = getAllContents();
			while (allContents.hasNext())
			{
				EObject obj = (EObject) allContents.next();
				if (MiaEcoreUtil.getQualifiedName(obj.eClass()).equals(qualifiedName))
				{
					retour.add(obj);
				}
			}
		}
		else
		{	
			retour = instancesCache.getInstances(eClass, false);
			// A null answer from the cache is treated as "no instances".
			if (retour == null) retour = Collections.emptySet();
		}
		return new ArrayList<EObject>(retour);
	}

	public synchronized List<EObject> getAllInstancesOfType(String metaObjectName)
	throws NoSuchMetaObjectException {
		return getAllInstancesOfType(getMetamodelDefinition().getMetaObject(metaObjectName));
	}

	/**
	 * @return The objects that are instances of the given class or of its subclasses.
	 */
	public synchronized List<EObject> getAllInstancesOfType(EClass eClassType)
	{	
	    String metaclassName = MiaEcoreUtil.getQualifiedName(eClassType);
		Collection<EObject> retour = null;

		// Every object is an EObject, so all contents are returned without the cache. This path
		// returns an unmodifiable list; the other paths return a fresh mutable copy.
		if(metaclassName.equals("ecore.EObject"))
		{
		    return getAllInstances();
		}
	
		if(!isInstancesCacheEnabled())
		{
			retour = new HashSet<EObject>();
			TreeIterator allContents = getAllContents();
			while (allContents.hasNext())
			{
				EObject obj = (EObject) allContents.next();
				// isInstance also accepts instances of subclasses, unlike getAllInstancesOfClass.
				if (eClassType.isInstance(obj))
				{
					retour.add(obj);
				}
			}
		}
		else
		{	
			retour = instancesCache.getInstances(eClassType, true);			
			if (retour == null)
			{
			    retour = Collections.emptySet();
			}
		}
		return new ArrayList<EObject>(retour);
	}

	public String getQualifiedName()
	{
		return getName();
	}

	/**
	 * Determine if the file has been modified. Compare timestamp with the
	 * persisted file.
	 * 
	 * @return <code>true</code> if file is modified, otherwise <code>false</code>. 
	 * In the latter case, the file is the same as a previously saved file or there is no persisted file.
	 */
	public boolean hasFileBeenModified()
	{
		if(getFile() != null)
		{
			// Any timestamp difference counts as modified, earlier or later. With no backing file,
			// the result is false.
			return getTimeStamp() != getFile().lastModified();			
		}
		return false;
	}

	/**
	 * @return <code>true</code> if this model is no longer in a resource set.
	 */
	public boolean isRemoved()
	{
		if(getResourceSet() == null)
		{
			return true;
		}
		return false;
	}


	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	    getPropertyChangeListeners().add( listener );
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	    getPropertyChangeListeners().remove( listener );
	}

	
	/**
     * Resolves the file backing this model, if any.
     */
    public File getFile()
    {
        File retour = null;
        URI uri = getURI();
        // File URIs map straight to a File. Platform URIs go through Files.resolveFile. If the
        // result is relative and not an existing file, the workspace root resolves it to a
        // location. A null location keeps the relative File.
        if(uri != null && uri.isFile())
        {
        	retour = new File(uri.toFileString());
        }
        else if(uri != null && uri.isPlatform())
        {
        	retour = Files.resolveFile(uri.toString());
        	if(retour != null && !retour.isFile() && !retour.isAbsolute())
        	{
        		java.net.URI locationURI = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(retour.getPath())).getLocationURI();
        		if(locationURI != null)
        		{
        			retour = new File(locationURI);
        		}
        	}
        }
        return retour;
    }
    
    public String getKind()
    {
        return getKIND();
    }
    
    public String getKinds()
    {
        return getKINDS();
    }

    /**
     * @return The models owning objects contained in this model's tree.
     */
    public List<MiaResource> getResourcesAgreggated()
    {
        Set<MiaResource> list = new HashSet<MiaResource>();
        TreeIterator allContents = getAllContents();
        while (allContents.hasNext())
        {
            EObject next = (EObject) allContents.next();
            if (next.eResource() != getDecoratedResource())
            {
                MiaResource res = findOrAddMiaResource((Resource) next.eResource());
                if (res != null)
                {
                    list.add(res);
                }
            }
        }
        
        return Collections.unmodifiableList(new ArrayList<MiaResource>(list));
    }

    /**
     * @return The models referenced by this model.
     */
    public List<MiaResource> getResourcesUsed()
    {
        Set<MiaResource> miaResources = new HashSet<MiaResource>();
        // For RSA or UMLMD files, the referenced models come from the matching factory's auxiliary
        // retriever instead of the content scan. The RSA check wins if both match.
        boolean isUmlRsa = hasUmlRsaExtension(this);
        boolean isUmlmd = hasUmlmdExtension(this);
        
        if (!isUmlRsa && !isUmlmd)
        {
            // Proxies are not resolved, so the scan does not load other resources. Contained
            // objects whose resource differs from the decorated one come from other models. The
            // external cross-references then add models referenced from here; targets with no
            // resource are skipped.
            TreeIterator allContents = EcoreUtil.getAllContents(getDecoratedResource(), false);
            while (allContents.hasNext())
            {
                EObject current = (EObject) allContents.next();
                if (current.eResource() != getDecoratedResource())
                {
                    MiaResource miaResource = findOrAddMiaResource((Resource) current.eResource());
                    if (miaResource != null)
                    {
                        miaResources.add(miaResource);
                    }
                }
            }
    
            Map<EObject, Collection<Setting>> crossRefs = EcoreUtil.ExternalCrossReferencer.find(getDecoratedResource());
            Iterator<EObject> iterator = crossRefs.keySet().iterator();
            while (iterator.hasNext())
            {
                EObject key = (EObject) iterator.next();
                if (key.eResource() != null)
                {
                    MiaResource miaResource = findOrAddMiaResource((Resource) key.eResource());
                    if (miaResource != null)
                    {
                        miaResources.add(miaResource);
                    }
                }
            }
        } else
        {
            if (isUmlRsa)
            {
                addUmlRsaResources(miaResources);
            } else if (isUmlmd)
            {
                addUmlmdResources(miaResources);
            }
        }
        return Collections.unmodifiableList(new ArrayList<MiaResource>(miaResources));
    }
    
    /**
     * Add specific resources with auxiliary factories.
     * 
     * @param factoryName Name of the factory.
     * @param miaResources LIst of resources to update.
     */
    private void addAuxiliaryResources(String factoryName, Set<MiaResource> miaResources)
    {
        MiaResourceFactory miaFactory = null;
        try
        {
            // The factory is looked up by its file-kind label. A missing factory or retriever adds
            // nothing. A resource that cannot be wrapped is logged and skipped, so the others are
            // still added.
            miaFactory = getMetamodelDefinition().getFactory(factoryName);
        } catch (NoSuchFactoryException e)
        {
            // No such factory: nothing to add.
        }
        if (miaFactory == null) { return; }
        if (miaFactory.getAuxiliaryResourcesRetriever() == null) { return; }
        for (Resource auxiliaryResource : miaFactory.getAuxiliaryResourcesRetriever().getAuxiliaryResources(this))
        {
            try
            {
                miaResources.add(getMiaResourceSet().getOrAddModelFromResource(auxiliaryResource, getMetamodelDefinition()));
            } catch (ConnectorException e)
            {
                MiaStudioLogger.logError(e,
                        "Computing auxiliary models : was not able to wrap auxiliary Resource " + auxiliaryResource.getURI(),
                        MiaCommonPlugin.getDefault());
            }
        }
    }

    /**
     * @return <code>true</code> if the resource URI has an RSA UML extension (emx, efx, epx).
     */
    private static boolean hasUmlRsaExtension(MiaResource currentResource)
    {
        if (currentResource.getURI() != null && currentResource.getURI().fileExtension() != null)
        {
            if (currentResource.getURI().fileExtension().equals("emx")
                    || currentResource.getURI().fileExtension().equals("efx")
                    || currentResource.getURI().fileExtension().equals("epx"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the auxiliary resources of the RSA UML factory.
     */
    private void addUmlRsaResources(Set<MiaResource> miaResources)
    {
        addAuxiliaryResources(rsaUmlFileKind, miaResources);
    }
    
    /**
     * @return <code>true</code> if the resource URI has a UMLMD extension (mdzip, mdxml, xml.zip).
     */
    private static boolean hasUmlmdExtension(MiaResource currentResource)
    {
        if (currentResource.getURI() != null && currentResource.getURI().fileExtension() != null)
        {
            if (currentResource.getURI().fileExtension().equals("mdzip")
                    || currentResource.getURI().fileExtension().equals("mdxml")
                    || currentResource.getURI().fileExtension().equals("xml.zip"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the auxiliary resources of the UMLMD factory.
     */
    private void addUmlmdResources(Set<MiaResource> miaResources)
    {
        addAuxiliaryResources(umlmdFileKind, miaResources);
    }

	public MiaResourceSet getMiaResourceSet()
	{
	    // The resource set must be a MiaResourceSet or null, or the cast throws.
	    return (MiaResourceSet) getResourceSet();
	}

	/**
	 * Removes this model from its resource set, if any.
	 */
	public void remove()
	{
	    if(getMiaResourceSet() != null)
	    {
	        getMiaResourceSet().removeModel(this);
	    }
	}

    /**
     * Set the name of this Model after checking that the new name is valid, and notify listeners.
     * Nothing is done if the name is unchanged, or if a system model already has a name.
     * 
     * @param newName
     *            The newName to set.
     */
    public void setNameSafely(String newName)
    {
        // An unchanged name does nothing: no validation and no event. A SYSTEM model that already
        // has a name is never renamed, so visibility must be non-null once a name is set. The name
        // is validated before the field changes, so a throwing check leaves the old name.
        if(getName() != null && getName().equals(newName)) return;
        if(getName() != null && getVisibility().equals(VisibilityKind.SYSTEM)) return;
        ((MiaResourceSetImpl)getMiaResourceSet()).ensureModelNameIsValid(newName);
        
        String oldName = this.name;
        this.name = newName;
        firePropertyChange("name", oldName, newName);
    }

	public void setURI(URI uri)
	{
	    // The event is fired before the URI changes, so listeners calling getURI() during the
	    // callback still see the old URI.
	    firePropertyChange("uri", getURI(), uri);
		getDecoratedResource().setURI(uri);
	}

	/**
     * Method toString.
     * 
     * @return a String representation of this object
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The metamodel definition must be set, or this throws.
        return getMetamodelDefinition().getName() + " - " + getName();
    }
    
    /**
	 * Replaces the contents of this model by a copy of the contents of the given resource.
	 */
	public void writeFromResource(Resource resource)
	{
		// Ensure that we don't try to replace the resource by itself.
		if(resource.equals(this) || resource.equals(getDecoratedResource())) return; 
		
		// clear() unloads the current contents first. The copies below are needed because adding
		// an EObject to another resource's contents moves it out of its own resource.
		clear();
		
		// We cannot reuse directly the contents of the Resource.
		getContents().addAll(MiaEcoreUtil.copyAll(resource.getContents()));
		
		// Update cache
		clearAndUpdateInstancesCaches();
		
		// Content listeners are notified once the copies are in place and the cache has been
		// rebuilt.
		fireContentChanged();		
	}

    protected List<Adapter> getMiaAdapterOnResourceSet()
    {
        return this.miaAdapters;
    }

    public void decorateResource(ResourceImpl modelToDecorate)
    {
        setDecoratedResource(modelToDecorate);
        // The cache is an adapter bound to the decorated resource, not to this wrapper, so it sees
        // the changes made through getContents().
        this.instancesCache = (MetaclassInstances)MetaclassInstancesAdapterFactory.getInstance().adapt(modelToDecorate, MetaclassInstances.class);
        this.instancesCache.addListener(new ModelChangeListener()
        {
			public void modelChanged(Notification event) {
				// The flag set here is consumed by refreshIfChanged. A model whose resource lives
				// in an external set is removed once that resource is unloaded, not loading and
				// empty.
				pendingRefresh = true;
				// Remove the model once its resource in an external resource set is unloaded and empty
				if (isDecoratedResourceInExternalResourceSet() && !getDecoratedResource().isLoaded()
						&& !getDecoratedResource().isLoading() && getDecoratedResource().getContents().isEmpty())
				{
					getDecoratedResource().eAdapters().remove(this);
					MiaResourceImpl.this.remove();
				}
			}
        });
        
        // The resource set's REMOVE notification is the only sign that an externally owned
        // resource left its set. The wrapper is then dropped with basicRemoveModel. The adapter is
        // also kept in miaAdapters so it can be reached later through getMiaAdapterOnResourceSet.
        if(modelToDecorate.getResourceSet() != null && isDecoratedResourceInExternalResourceSet())
        {
            // If the resource is contained in an external resource set, we
            // have to listen when it is removed from the resource set.
            Adapter adapter = new AdapterImpl()
            {
                public void notifyChanged(Notification msg)
                {
                    if(msg.getEventType() == Notification.REMOVE)
                    {
                        if(msg.getOldValue().equals(getDecoratedResource()))
                        {
                            MiaResourceSetImpl resourceSet = (MiaResourceSetImpl) getMiaResourceSet();
                            if(resourceSet != null)
                            {
                                resourceSet.basicRemoveModel(MiaResourceImpl.this);
                            }
                        }
                    }
                }
            };
            this.miaAdapters.add(adapter);
            modelToDecorate.getResourceSet().eAdapters().add(adapter);
        }
    }
    
    /**
	 * Closes the instances cache.
	 */
	public void removeCacheAllOfType()
	{
		instancesCache.close();
	}
	
	/** Notifies the listeners of a property change. */
	private void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {	    
	    PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
	    // Listeners run on the calling thread while the list lock is held. They are called
	    // directly, so events with null or equal old and new values, such as "content", are always
	    // delivered.
	    synchronized (getPropertyChangeListeners())
        {
	        for (final PropertyChangeListener listener : getPropertyChangeListeners())
            {
	            listener.propertyChange(event);
            }
        }			
    }
	
	private MiaResource findOrAddMiaResource(Resource resource)
	{
	    MiaResource miaResource = null;
	    Resource current = null;
	    if (resource != null)
        {
            // Every resource in the set is cast to MiaResourceImpl, so the set must hold only such
            // wrappers. If several wrap the same resource, the last match wins. With no match, a
            // new model is added with this model's metamodel and visibility. A null resource gives
            // null.
            for (Iterator iterator = getMiaResourceSet().getResources().iterator(); iterator.hasNext();)
            {
                current = (Resource) iterator.next();
                if (((MiaResourceImpl)current).getDecoratedResource().equals(resource))
                {
                    miaResource = (MiaResource) current;
                }
            }
            if (miaResource == null)
            {
                miaResource = getMiaResourceSet().addModelFromResource(getMetamodelDefinition(), resource, getVisibility());
            }
        }
	    return miaResource;
	}
	
	private void applyMetamodelProperties(Map<Object, Object> loadOptions)
	{
	    if(getMetamodelDefinition() != null)
	    {
	        Map<?, ?> metamodelProperties = getMetamodelDefinition().getAllProperties();
	        for (Map.Entry<?, ?> entry : metamodelProperties.entrySet())
	        {
	            // Options the caller already set take precedence over metamodel properties.
	            // Properties whose key starts with "mia." are never passed to EMF. Every key must
	            // be a String, or the cast throws.
	            if(!loadOptions.containsKey(entry.getKey()) && !((String) entry.getKey()).startsWith("mia."))
	            {
	                loadOptions.put(entry.getKey(), entry.getValue());
	            }
	        }
	    }
	}
	
	/*
	 * Redefined methods
	 */
	
	@Override
    public NotificationChain basicSetResourceSet(ResourceSet resourceSet, NotificationChain notifications)
    {
	    // The decorated resource is moved to the new resource set only when it has none yet or
	    // sits in a MiaResourceSet. A resource held by an external resource set stays there, and
	    // only this wrapper is attached to the new set.
	    if(getDecoratedResource().getResourceSet() == null || !isDecoratedResourceInExternalResourceSet())
	    {
	    	getDecoratedResource().basicSetResourceSet(resourceSet, notifications);
	    }
    	return super.basicSetResourceSet(resourceSet, notifications);
    }

	/**
	 * Attach and detach bookkeeping is forwarded to the decorated resource, which owns the
	 * contents.
	 */
	public void attached(EObject eObject)
	{
		getDecoratedResource().attached(eObject);
	}

	public void detached(EObject eObject)
	{
		getDecoratedResource().detached(eObject);
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public String toKeyString()
	{
		return getDecoratedResource().toKeyString();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public boolean isModified()
	{
		return getDecoratedResource().isModified();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public void setModified(boolean isModified)
	{
		getDecoratedResource().setModified(isModified);
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public void setTrackingModification(boolean isTrackingModification)
	{
		getDecoratedResource().setTrackingModification(isTrackingModification);
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public boolean isTrackingModification()
	{
		return getDecoratedResource().isTrackingModification();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public EObject getEObject(String uriFragment)
	{
		return getDecoratedResource().getEObject(uriFragment);
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public URI getURI()
	{
		return getDecoratedResource().getURI();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public String getURIFragment(EObject eObject)
	{
		return getDecoratedResource().getURIFragment(eObject);
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public boolean isLoaded()
	{
		return getDecoratedResource().isLoaded();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public boolean isLoading()
	{
		return getDecoratedResource().isLoading();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public EList<EObject> getContents()
	{
		return getDecoratedResource().getContents();
	}

    /**     
     * {@inheritDoc} 
     */
	@Override
	public TreeIterator<EObject> getAllContents()
	{
		return getDecoratedResource().getAllContents();
	}
	
	/**     
     * {@inheritDoc} 
     */
	@Override
	public EList<Diagnostic> getErrors()
	{
		return getDecoratedResource().getErrors();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public EList<Diagnostic> getWarnings()
	{
		return getDecoratedResource().getWarnings();
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public void setIntrinsicIDToEObjectMap(Map<String, EObject> intrinsicIDToEObjectMap)
	{
		getDecoratedResource().setIntrinsicIDToEObjectMap(intrinsicIDToEObjectMap);
	}

	/**     
     * {@inheritDoc} 
     */
	@Override
	public Map<String, EObject> getIntrinsicIDToEObjectMap()
	{
		return getDecoratedResource().getIntrinsicIDToEObjectMap();
	}

    /**
     * Report an I/O exception on the console of the resource set, if any.
     * For XML parse errors, the line and column are appended.
     * 
     * @param e
     *            The exception to report.
     * @param prefixErrorMessage
     *            The message printed before the error.
     */
    private void reportIOException(IOException e, String prefixErrorMessage)
    {
        // The model must be in a MiaResourceSet. Messages go out only when that set has a console.
        // A SAX parse cause adds its line and column to the text.
        if(getMiaResourceSet().getConsole() != null)
        {
            getMiaResourceSet().getConsole().submitRequest(prefixErrorMessage);
            if(e.getCause() != null && e.getCause() instanceof SAXParseException)
            {
                getMiaResourceSet().getConsole().submitRequest(e.toString()+" (line "+((SAXParseException)e.getCause()).getLineNumber()+", column "+((SAXParseException)e.getCause()).getColumnNumber()+")");
            } else getMiaResourceSet().getConsole().submitRequest(e.toString());
        }
    }

    /**
     * Report a load diagnostic on the console of the resource set, if any.
     * For XML parse errors, the line and column are appended.
     * 
     * @param e
     *            The diagnostic to report.
     * @param prefixErrorMessage
     *            The message printed before the error.
     * @see Diagnostic#getMessage()
     */
    private void reportDiagnostic(Diagnostic e, String prefixErrorMessage)
    {
        if(getMiaResourceSet().getConsole() != null)
        {
            getMiaResourceSet().getConsole().submitRequest(prefixErrorMessage);
            // Diagnostics that are Exceptions are printed with toString and, for SAX causes, the
            // position. Other diagnostics print only their message.
            if(e instanceof Exception)
            {
                Exception diag = (Exception) e;
                if(diag.getCause() != null && diag.getCause() instanceof SAXParseException)
                {
                    SAXParseException cause = (SAXParseException) diag.getCause();
                    getMiaResourceSet().getConsole().submitRequest(diag.toString()+" (line "+cause.getLineNumber()+", column "+cause.getColumnNumber()+")");
                } else getMiaResourceSet().getConsole().submitRequest(diag.toString());
            } else getMiaResourceSet().getConsole().submitRequest(e.getMessage());
        }
    }

    /**
     * Fires a content change if the model changed since the last refresh.
     */
    public void refreshIfChanged()
    {
        // The flag is cleared after firing, so any number of model changes produce one content
        // event per call.
        if (isPendingRefresh()) 
        {
            fireContentChanged();
            setPendingRefresh(false);
        }
    }

    /**
     * Check if the decorated resource is contained in an external resource set.
     * 
     * @return <code>true</code> if the decorated resource is contained in a resource set
     * that is not a {@link MiaResourceSet}, <code>false</code> otherwise.
     * 
     * @see ResourceImpl#getResourceSet()
     */
    public boolean isDecoratedResourceInExternalResourceSet()
    {
        // This is true only when the decorated resource has a resource set and that set is not a
        // MiaResourceSet.
        return (getDecoratedResource().getResourceSet() != null) && !(getDecoratedResource().getResourceSet() instanceof MiaResourceSet);
    }

	public void setProfileAdapter(ProfiledMetaclassInstances profileAdapter) {
		this.profileAdapter = profileAdapter;
	}

	public ProfiledMetaclassInstances getProfileAdapter() {
		return profileAdapter;
	}
}
