/*
 * Holds the instances of one metamodel and indexes them three ways: by the exact qualified
 * meta-object name, by a generated hash ID, and, built on first use, by UID. Each object's data
 * lives separately in the datas map, keyed by hash ID. When the static maximum size is zero or
 * more, datas is an LRU map: entries it evicts are written to a disk cache in a temp file, and
 * getData reads them back on demand. A negative size keeps all data in memory. addObject registers
 * an object in the indexes and creates its data, while removeObject and clear undo this. Queries
 * on profile meta-objects filter the instances of the base meta-object.
 */
package com.mia.openapi;

import com.mia.common.util.LRUMap;
import com.mia.internal.common.cache.Cache;
import com.mia.internal.common.cache.CacheAttributes;
import com.mia.internal.common.cache.CacheException;
import com.mia.internal.common.cache.CacheManager;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class DefaultMIAModel implements MIAModel
{
    /**
     * Default capacity of the in-memory LRU data map before entries spill to the disk cache.
     */
    public static final int DEFAULT_MAXIMUM_SIZE = 20000;

    /**
     * Static and read only by the constructor, so a new value affects only models created
     * afterwards; a negative value turns the disk cache off and keeps all data in a plain HashMap.
     */
    private static int maximumSize = DEFAULT_MAXIMUM_SIZE;
    
    public static int getMaximumSize()
    {
        return maximumSize;
    }
    
    public static void setMaximumSize(int value)
    {
        maximumSize = value;
    }
    
    /**
     * Declared as an inner class, not a static one, so eviction can call the enclosing model's
     * addToCache.
     */
    private class LRUCache extends LRUMap
    {
        private LRUCache(int maximumSize)
        {
            super(maximumSize);
        }
        
        @Override
        protected void processRemovedLRU(Object ID, Object value)
        {
            // The least recently used entry is written to the disk cache under its hash ID, and
            // the matching object's data is cleared, so later reads must go through getData.
            addToCache((String)ID, (DefaultMIAObjectData)value);
        }        
    }

    private RefMetaModel metaModel;
    private DefaultProfileAdapter profileResolver;
    private DefaultCallHandler callHandler;
    private Cache cache;
    /**
     * instancesByMetaObjects maps a qualified meta-object name to the list of objects whose own
     * meta-object has that name (subtypes are not merged in); instancesByHashID maps each hash ID
     * to its object.
     */
    private final Map instancesByMetaObjects, instancesByHashID;
    /**
     * Hash ID to DefaultMIAObjectData; either an LRUCache or a plain HashMap, depending on
     * maximumSize and on whether the cache could be created.
     */
    private Map datas;
    /**
     * Stays null until findInstanceByUID first needs it, which is why every update of it checks
     * for null first.
     */
    private Map instancesByUID;
    private MIAObjectFactory objectFactory;

    private MIACompositeModel owner = null;

    // -- Construction and intialization ------------------------------------------------------------------------------
    
    public DefaultMIAModel(RefMetaModel metaModel)
    {
        this.metaModel = metaModel;
        // Starts with the NULL handler, so actions throw IllegalStateException until a real
        // handler is set.
        this.setCallHandler(DefaultCallHandler.NULL);
        instancesByMetaObjects = new HashMap();
        instancesByHashID = new HashMap();
        if (maximumSize < 0)
        {
            datas = new HashMap();            
        }
        else
        {
            try
            {
                // datas is created before the temp file and the cache, so if either of those steps
                // fails the catch block still has a map to copy into a HashMap.
                datas = new LRUCache(maximumSize);
                File dataFile = File.createTempFile("mia", "_data.cache");
                // The temp file is deleted when the JVM exits.
                dataFile.deleteOnExit();
                cache = CacheManager.getInstance().createCache(new CacheAttributes(dataFile));
            }
            catch (Exception e)
            {
                // Any failure falls back to in-memory storage: datas becomes a HashMap and cache
                // is set to null, so hasCache returns false and getData never reads from disk. A
                // CacheException from close is swallowed.
                System.err.println("Unable to create cache file : "+e);
                uncacheDatas();
                try
                {
                    if (cache != null)
                    {
                        cache.close();
                    }
                    cache = null;
                }
                catch (CacheException e1)
                {
                }
            }
        }
    }
    
    /**
     * Replaces the LRU map with a plain HashMap copy, so that entries are no longer
     * evicted to the cache.
     */
    private void uncacheDatas()
    {
        // Copying the map keeps the entries already stored; only eviction stops.
        datas = new HashMap(datas);
    }
    
    public boolean isComposite()
    {
        return false;
    }

    public DefaultProfileAdapter getProfileResolver()
    {
        return profileResolver;
    }

    public void setProfileResolver(DefaultProfileAdapter profileResolver)
    {
        this.profileResolver = profileResolver;
    }

    // **** Par cache ! ****
    
    private Cache getCache()
    {
        return cache;
    }
    
    private boolean hasCache()
    {
        if (cache != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Looks in memory first. If the data is not there, and a cache exists and the hash ID belongs
     * to a registered instance, it reads the data from disk and puts it back in datas; with the
     * LRU map, that put can evict another entry to the cache. An unknown hash ID gives null, and a
     * cache failure becomes a RuntimeException.
     */
    DefaultMIAObjectData getData(String hashID)
    {
        DefaultMIAObjectData data = (DefaultMIAObjectData)datas.get(hashID);
        if (data != null)
        {
            return data;
        }
        else if (hasCache() && instancesByHashID.containsKey(hashID))
        {
            try
            {
                data =(DefaultMIAObjectData)getCache().get(hashID);
                datas.put(hashID, data);
                return data;
            }
            catch (CacheException e)
            {
                throw new RuntimeException("Internal cache error : "+e+"\nTurn off cache system from the Preferences dialog box");
            }
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Called from LRU eviction. The data is written to disk before it is removed from memory and
     * before the object's copy is cleared, so a failed put leaves it in place.
     */
    private void addToCache(String hashID, DefaultMIAObjectData data)
    {
        try
        {
            getCache().put(hashID, data);
            datas.remove(hashID);
            
            // efface les attributs du mia object, si celui existe
            DefaultMIAObject object = (DefaultMIAObject)findInstanceByHashID(hashID);
            if (object != null)
            {
                object.clearData();
            }
        }
        catch (CacheException e)
        {
            throw new RuntimeException("Internal cache error : "+e+"\nTurn off cache system from the Preferences dialog box");
        }
    }
            

    // -- Scripts and call handlers ------------------------------------------------------------------------------
    
    /**
     * Returns the call handler used to invoke actions.
     */
    public DefaultCallHandler getCallHandler()
    {
        return callHandler;
    }

    /**
     * Sets the callHandler of this model. The call handler is used to
     * invoke action scripts on MIAObject objects.
     */
    public void setCallHandler(DefaultCallHandler callHandler)
    {
        // A null argument is replaced with NULL, so callHandler is never null.
        this.callHandler = callHandler != null ? callHandler : DefaultCallHandler.NULL;
    }

    // -- Instances finders --------------------------------------------------

    public List getAllInstances()
    {
        // The order follows HashMap iteration over meta-object names, not insertion order.
        List allInstances = new ArrayList();
        Iterator i = instancesByMetaObjects.keySet().iterator();
        while (i.hasNext())
        {
            allInstances.addAll((Collection)instancesByMetaObjects.get(i.next()));
        }
        return allInstances;
    }

    /**
     * Throws NoSuchMetaObjectException when the metamodel does not know the name.
     */
    public List getAllInstancesOfClass(String metaObjectName)
    {
        RefMetaObject metaObject = getMetaModel().getMetaObject(metaObjectName);
        if (metaObject == null)
        {
            throw new NoSuchMetaObjectException(metaObjectName);
        }

        return getAllInstancesOfClass(metaObject);
    }

    public List getAllInstancesOfClass(RefMetaObject metaObject)
    {
        String name = metaObject.getQualifiedName();

        // There are three cases. A profile meta-object filters the instances of its base. A
        // regular name that the profile resolver contains keeps only the direct instances for
        // which isOfClass(name) is true. Any other name gets a copy of its direct instance list.
        // Each case returns a new list, which is empty when there are no instances.
        if (metaObject.isProfile())
        {
            return getAllInstancesOfProfileClass(metaObject, name);
        }
        else if (profileResolver != null && profileResolver.contains(name))
        {
            List regularInstances = new ArrayList();
            Collection instances = (Collection)instancesByMetaObjects.get(name);
            if (instances != null)
            {
                Iterator i = instances.iterator();
                while (i.hasNext())
                {
                    MIAObject object = (MIAObject)i.next();
                    if (object.isOfClass(name))
                    {
                        regularInstances.add(object);
                    }
                }
                return regularInstances;
            }
            else
            {
                return regularInstances;
            }
        }
        else
        {
            Collection instances = (Collection)instancesByMetaObjects.get(name);
            if (instances != null)
            {
                // A copy, so callers can modify the result without touching the internal index.
                return new ArrayList(instances);
            }
            else
            {
                return new ArrayList(0);
            }
        }
    }

    private List getAllInstancesOfProfileClass(RefMetaObject metaObject, String profileName)
    {
        // Follows the first supertype until it reaches a meta-object that is not a profile. For
        // example, profile P over base B recurses once with B and keeps B's direct instances whose
        // isOfClass accepts P's qualified name.
        if (metaObject.isProfile())
        {
            return getAllInstancesOfProfileClass(
                    (RefMetaObject)metaObject.getSuperTypes().get(0),
                    profileName);
        }

        List profileInstances = new ArrayList();
        Collection instances = (Collection)instancesByMetaObjects.get(metaObject.getQualifiedName());
        if (instances != null)
        {
            Iterator i = instances.iterator();
            while (i.hasNext())
            {
                MIAObject object = (MIAObject)i.next();
                if (object.isOfClass(profileName))
                {
                    profileInstances.add(object);
                }
            }
            return profileInstances;
        }
        else
        {
            return profileInstances;
        }
    }

    public List getAllInstancesOfType(String metaObjectName)
    {
        RefMetaObject metaObject = getMetaModel().getMetaObject(metaObjectName);
        if (metaObject == null)
        {
            throw new NoSuchMetaObjectException(metaObjectName);
        }

        return getAllInstancesOfType(metaObject);
    }
    
    public List getAllInstancesOfType(RefMetaObject metaObject)
    {
        // Non-profile types collect the direct instances of the type and then recurse into its
        // non-profile subtypes; profile types filter their base instances with isInstance.
        if (metaObject.isProfile())
        {
            return getAllInstancesOfProfileType(metaObject, metaObject);
        }
        else
        {
            List allInstances = new ArrayList();
            addAllInstances(metaObject, allInstances);
            return allInstances;
        }
    }

    private List getAllInstancesOfProfileType(RefMetaObject metaObject, RefMetaObject profile)
    {
        if (metaObject.isProfile())
        {
            return getAllInstancesOfProfileType(
                    (RefMetaObject)metaObject.getSuperTypes().get(0),
                    profile);
        }

        List profileInstances = new ArrayList();
        Collection instances = (Collection)instancesByMetaObjects.get(metaObject.getQualifiedName());
        if (instances != null)
        {
            Iterator i = instances.iterator();
            while (i.hasNext())
            {
                MIAObject object = (MIAObject)i.next();
                // Unlike the class query, this tests the profile with isInstance instead of a name
                // match.
                if (profile.isInstance(object))
                {
                    profileInstances.add(object);
                }
            }
            return profileInstances;
        }
        else
        {
            return profileInstances;
        }
    }

    /**
     * Depth-first. For A with subtypes B and profile P, the result is A's instances, then B's,
     * then those of B's subtypes; P is skipped because profile instances are found by filtering
     * base lists.
     */
    private void addAllInstances(RefMetaObject metaObject, List allInstances)
    {
        Collection instances = (Collection)instancesByMetaObjects.get(metaObject.getQualifiedName());
        if (instances != null)
        {
            allInstances.addAll(instances);
        }

        Iterator i = metaObject.getSubTypes().iterator();
        while (i.hasNext())
        {
            RefMetaObject subType = (RefMetaObject) i.next();
            if ( !subType.isProfile())
            {
                addAllInstances(subType, allInstances);
            }
        }
    }
    
    public RefMetaModel getMetaModel()
    {
        return metaModel;
    }
    
    /**
     * Used by DefaultDelegateMIAEnvironment.newModel to keep the delegate's model structure while
     * swapping in its own metamodel.
     */
    protected void setMetaModel(RefMetaModel metamodel)
    {
        this.metaModel = metamodel;
    }

    public void clear()
    {
        // The snapshot is taken before the indexes are emptied, so the removed objects can still
        // be tagged afterwards.
        List allInstances = getAllInstances();
        instancesByMetaObjects.clear();
        instancesByHashID.clear();
        datas.clear();
        if (instancesByUID != null)
        {
            instancesByUID.clear();
        }

        Iterator i = allInstances.iterator();
        while (i.hasNext())
        {
            DefaultMIAObject object = (DefaultMIAObject)i.next();
            object.tagAsRemoved();
        }
        
        // Errors while clearing the disk cache are ignored; the in-memory indexes are already
        // empty at this point.
        if (hasCache())
        {
            try
            {
                getCache().clear();
            }
            catch (CacheException e)
            {
            }
        }
    }

    // **** MIAObject handling ! ****
    
    /**
     * Adds an instance to the model. This method assigns an HASH ID to the element, set its MIA model
     * and add it to the model's internal records.
     */
    public void addObject(MIAObject object)
    {
        // Each call draws a fresh hash ID. Adding the same object again gives it a new ID and
        // appends it to its meta-object list a second time.
        String hashID = HashIDProvider.newHashID();
        ((DefaultMIAObject)object).setHashID(hashID);
        object.setMIAModel(this);
        instancesByHashID.put(hashID, object);

        // With the LRU map, this put may evict an older object's data to disk.
        DefaultMIAObjectData data = ((DefaultMIAObject)object).createData();
        datas.put(hashID, data);

        // The list for a meta-object name is created when its first instance is added.
        Collection values = (Collection)(instancesByMetaObjects.get(object.getRefMetaObjectQName()));
        if (values == null)
        {
            values = new ArrayList();
            instancesByMetaObjects.put(object.getRefMetaObjectQName(), values);
        }
        values.add(object);
    }

    /**
     * Removes the object from internal records.
     */
    void removeObject(MIAObject object)
    {
        Collection values = (Collection)(instancesByMetaObjects.get(object.getRefMetaObjectQName()));
        if (values != null)
        {
            values.remove(object);
        }
        if (instancesByUID != null)
        {
            instancesByUID.remove(object.getUID());
        }
        instancesByHashID.remove(object.getHashID());
        datas.remove(object.getHashID());
        
    }

    public MIAObject findInstanceByHashID(String hashID)
    {
        return (MIAObject)instancesByHashID.get(hashID);
    }

    /**
     * The first call builds the UID index from all current instances; later changes reach it only
     * through removeObject and fireUIDChanged.
     */
    public MIAObject findInstanceByUID(String UID)
    {
        if (instancesByUID == null)
        {
            instancesByUID = createInstancesByUID();
        }
        return (MIAObject) instancesByUID.get(UID);
    }
    
    private Map createInstancesByUID()
    {
        Map map = new HashMap();
        Iterator i = instancesByMetaObjects.values().iterator();
        while (i.hasNext())
        {
            Collection instances = (Collection)i.next();
            if (instances != null)
            {
                Iterator j = instances.iterator();
                while (j.hasNext())
                {
                    MIAObject object = (MIAObject)j.next();
                    String uid = object.getUID();
                    // Null or empty UIDs are skipped; when two objects share a UID, the one
                    // iterated later wins.
                    if (uid != null && uid.length() > 0)
                    {
                        map.put(uid, object);
                    }
                }
            }
        }
        return map;
    }
    
    /**
     * Notifies the model that the UID of an object has changed.
     */
    void fireUIDChanged(MIAObject object, String oldUID, String newUID)
    {
        // If the index has not been built yet, there is nothing to update; it will be built from
        // the current UIDs on the next lookup.
        if (instancesByUID != null)
        {
            if (oldUID != null && oldUID.length() > 0)
            {
                instancesByUID.remove(oldUID);
            }
            if (newUID != null && newUID.length() > 0)
            {
                instancesByUID.put(newUID, object);
            }
        }
    }

    protected void setObjectFactory(MIAObjectFactory objectFactory)
    {
        this.objectFactory = objectFactory;
    }
    
    public MIAObjectFactory getObjectFactory()
    {
        return objectFactory;
    }

    @Override
    public String toString()
    {
        // For a metamodel named "UML", this gives "UML model".
        return getMetaModel().getName()+" model";
    }

    /**
     * Returns the owner of this model. A model can be contained in another model. If this is
     * the case, the owner represents this outer model.
     */
    public MIACompositeModel getOwner()
    {
        return owner;
    }

    /**
     * Sets the owner of this model.
     */
    public void setOwner(MIACompositeModel owner)
    {
        this.owner = owner;
    }
}
