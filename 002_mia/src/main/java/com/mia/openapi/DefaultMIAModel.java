package com.mia.openapi;

import com.mia.common.util.LRUMap;
import com.mia.internal.cache.disk.Cache;
import com.mia.internal.cache.disk.CacheDirectory;
import com.mia.internal.cache.disk.CacheException;
import com.mia.internal.cache.disk.CacheFactory;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The standard implementation of an MIAModel.
 */
@Deprecated
public class DefaultMIAModel implements MIAModel {

	/**
	 * The default maximum size for internal caches.
	 */
	public static final int DEFAULT_MAXIMUM_SIZE = 20000;

	/**
	 * This is read only in the constructor, so a change affects models created afterwards, not
	 * existing ones. A negative value disables both the size limit and the disk cache.
	 */
	private static int maximumSize = DEFAULT_MAXIMUM_SIZE;

	public static int getMaximumSize() {
		return maximumSize;
	}

	public static void setMaximumSize(int maximumSize) {
		DefaultMIAModel.maximumSize = maximumSize;
	}

	/**
	 * The metamodel used to interpret the data.
	 */
	private RefMetaModel metaModel;

	/**
	 * The profile resolver.
	 */
	private DefaultProfileAdapter profileResolver;

	/**
	 * The handler of script calls.
	 */
	private DefaultCallHandler callHandler;

	/**
	 * Disk cache receiving the object data evicted from the in-memory cache; <code>null</code> when disabled.
	 */
	private Cache cache;

	/**
	 * The model objects, indexed by their class.
	 */
	private final Map objectsByClass;

	/**
	 * The model objects, indexed by their HashID.
	 */
	private final Map objectsByHashID;

	/**
	 * The model objects data, indexed by their HashID.
	 */
	private Map dataCache;

	/**
	 * The model objects, indexed by their UID. This index is lazily filled.
	 */
	private Map objectsByUID;

	private MIAObjectFactory objectFactory;

	private MIACompositeModel owner;

	/**
	 * Creates a new DefaultMIAModel.
	 *
	 * @param metaModel the metamodel.
	 */
	public DefaultMIAModel(RefMetaModel metaModel) {
		super();
		this.metaModel = metaModel;
		setCallHandler(DefaultCallHandler.NULL);

		objectsByClass = new HashMap();
		objectsByHashID = new HashMap();
		// With a negative size, all object data stays in one unbounded HashMap and no disk file is
		// created.
		if (maximumSize < 0) {
			dataCache = new HashMap();
		} else {
			try {
				// At most maximumSize entries are held in memory; older ones spill to the disk
				// cache through processRemovedLRU.
				dataCache = new LRUCache(maximumSize);
				File file = File.createTempFile("mia", "_data.cache");
				// The temporary file is removed when the JVM exits.
				file.deleteOnExit();
				cache = CacheFactory.getInstance().createCache(new CacheDirectory(file));
			} catch (Exception e) {
				System.err.println("Unable to create cache file : " + e);
				// Switching first stops further evictions. Otherwise the LRU would call
				// storeObjectData after cache is set to null. Entries already held are copied
				// over.
				switchToPlainCache();
				try {
					if (cache != null) {
						cache.close();
					}
					cache = null;
				} catch (CacheException ignore) {
				}
			}
		}
	}

	public boolean isComposite() {
		return false;
	}

	/**
	 * In-memory cache that moves its evicted entries to the disk cache.
	 */
	private class LRUCache extends LRUMap {
		private LRUCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected void processRemovedLRU(Object removedUid, Object removedData) {
			// This runs when the in-memory cache exceeds its size and moves the evicted entry to
			// disk.
			storeObjectData((String) removedUid, (DefaultMIAObjectData) removedData);
		}
	}

	private void switchToPlainCache() {
		// Copies the current entries into an unbounded map, so nothing is evicted from now on.
		dataCache = new HashMap(dataCache);
	}

	public DefaultProfileAdapter getProfileResolver() {
		return profileResolver;
	}

	/**
	 * Sets the profile resolver of this MIAModel.
	 *
	 * @param profileResolver the profile resolver.
	 */
	public void setProfileResolver(DefaultProfileAdapter profileResolver) {
		this.profileResolver = profileResolver;
	}

	private Cache getCache() {
		return cache;
	}

	private boolean isCacheEnabled() {
		if (cache != null) return true;
		return false;
	}

	DefaultMIAObjectData loadObjectData(String hashID) {
		DefaultMIAObjectData data = (DefaultMIAObjectData)dataCache.get(hashID);
		if (data != null) return data;
		// The disk is read only for hashIDs still registered in this model. Unknown or removed ids
		// return null without touching the file.
		if (isCacheEnabled() && objectsByHashID.containsKey(hashID)) {
			try {
				data = (DefaultMIAObjectData)getCache().get(hashID);
				// Reloaded data goes back into memory, which may in turn evict another entry to
				// disk.
				dataCache.put(hashID, data);
				return data;
			} catch (CacheException e) {
				throw new RuntimeException("Internal cache error : " + e + "\nTurn off cache system from the Preferences dialog box");
			}
		}
		return null;
	}

	private void storeObjectData(String hashID, DefaultMIAObjectData data) {
		try {
			// The data is written to disk before it leaves memory, so a failed write leaves the
			// entry in memory.
			getCache().put(hashID, data);
			dataCache.remove(hashID);

			DefaultMIAObject object = (DefaultMIAObject)findInstanceByHashID(hashID);
			// An object removed from the model in the meantime is skipped.
			if (object != null) {
				object.clearData();
			}
		} catch (CacheException e) {
			throw new RuntimeException("Internal cache error : " + e + "\nTurn off cache system from the Preferences dialog box");
		}
	}

	/**
	 * Gets the handler of script calls.
	 */
	public DefaultCallHandler getCallHandler() {
		return callHandler;
	}

	/**
	 * Sets the handler of script calls.
	 */
	public void setCallHandler(DefaultCallHandler handler) {
		// Null falls back to the NULL handler, so callHandler is never null.
		this.callHandler = handler != null ? handler : DefaultCallHandler.NULL;
	}

	/**
	 * Returns a new list of all objects of this model.
	 *
	 * @return a list of <code>MIAObject</code>
	 */
	public List getAllInstances() {
		// This is a fresh list each call. Its order follows the HashMap keys and is unspecified.
		List list = new ArrayList();

		for (Iterator i = objectsByClass.keySet().iterator(); i.hasNext(); ) {
			Collection c = (Collection)objectsByClass.get(i.next());
			list.addAll(c);
		}

		return list;
	}

	/**
	 * Returns the list of instances of a given metaclass.
	 *
	 * @param metaClassName the qualified name of the class
	 * @return a list of <code>MIAObject</code>
	 */
	public List getAllInstancesOfClass(String metaClassName) {
		RefMetaObject metaClass = getMetaModel().getMetaObject(metaClassName);
		if (metaClass == null) {
			throw new NoSuchMetaObjectException(metaClassName);
		}
		return getAllInstancesOfClass(metaClass);
	}

	/**
	 * Returns all the instances of the given class.
	 *
	 * @param metaClass the class
	 * @return a list of <code>MIAObject</code>
	 */
	public List getAllInstancesOfClass(RefMetaObject metaClass) {
		String metaClassName = metaClass.getQualifiedName();

		// Profiles are resolved to their base class and filtered with isOfClass. Classes known to
		// the profile resolver filter their own list the same way. Any other class returns a copy
		// of its exact-class list, so the result is always a new list.
		if (metaClass.isProfile()) {
			return collectInstancesOfClass(metaClass, metaClassName);
		} else if (profileResolver != null && profileResolver.contains(metaClassName)) {
			List list = new ArrayList();
			Collection c = (Collection)objectsByClass.get(metaClassName);
			if (c != null) {
				for (Iterator i = c.iterator(); i.hasNext(); ) {
					MIAObject object = (MIAObject)i.next();
					if (object.isOfClass(metaClassName)) {
						list.add(object);
					}
				}
				return list;
			} else {
				return list;
			}
		} else {
			Collection c = (Collection)objectsByClass.get(metaClassName);
			if (c != null) {
				return new ArrayList(c);
			} else {
				return new ArrayList(0);
			}
		}
	}

	private List collectInstancesOfClass(RefMetaObject profile, String metaClassName) {
		if (profile.isProfile()) {
			// This follows the first supertype until a non-profile is reached. Each profile must
			// have at least one supertype, or get(0) throws.
			return collectInstancesOfClass((RefMetaObject)profile.getSuperTypes().get(0), metaClassName);
		} else {
			List list = new ArrayList();
			Collection c = (Collection)objectsByClass.get(profile.getQualifiedName());
			if (c != null) {
				for (Iterator i = c.iterator(); i.hasNext(); ) {
					MIAObject object = (MIAObject)i.next();
					if (object.isOfClass(metaClassName)) {
						list.add(object);
					}
				}
				return list;
			} else {
				return list;
			}
		}
	}

	/**
	 * Returns all the instances of the given type.
	 *
	 * @param typeName the qualified name of the type
	 * @return a collection of <code>MIAObject</code>
	 */
	public List getAllInstancesOfType(String typeName) {
		RefMetaObject type = getMetaModel().getMetaObject(typeName);
		if (type == null) {
			throw new NoSuchMetaObjectException(typeName);
		}
		return getAllInstancesOfType(type);
	}

	/**
	 * Returns all the instances of the given type.
	 *
	 * @param type the type
	 * @return a collection of <code>MIAObject</code>
	 */
	public List getAllInstancesOfType(RefMetaObject type) {
		if (type.isProfile()) {
			// For a profile only the base class's own list is scanned, filtered by
			// type.isInstance. Subclasses of the base are not visited.
			return collectInstancesOfType(type, type);
		} else {
			ArrayList list = new ArrayList();
			collectInstancesRecursively(type, list);
			return list;
		}
	}

	private List collectInstancesOfType(RefMetaObject profile, RefMetaObject type) {
		if (profile.isProfile()) {
			return collectInstancesOfType((RefMetaObject)profile.getSuperTypes().get(0), type);
		} else {
			List list = new ArrayList();
			Collection c = (Collection)objectsByClass.get(profile.getQualifiedName());
			if (c != null) {
				for (Iterator i = c.iterator(); i.hasNext(); ) {
					MIAObject object = (MIAObject)i.next();
					if (type.isInstance(object)) {
						list.add(object);
					}
				}
				return list;
			} else {
				return list;
			}
		}
	}

	private void collectInstancesRecursively(RefMetaObject type, List instances) {
		Collection c = (Collection)objectsByClass.get(type.getQualifiedName());
		if (c != null) {
			instances.addAll(c);
		}
		List subtypes = type.getSubTypes();
		for (Iterator i = subtypes.iterator(); i.hasNext(); ) {
			type = (RefMetaObject)i.next();
			// Profile subtypes are skipped; only non-profile subtypes are searched recursively.
			if (!type.isProfile()) {
				collectInstancesRecursively(type, instances);
			}
		}
	}

	/**
	 * Returns the metamodel used to interpret object in this model.
	 *
	 * @return a metamodel.
	 */
	public RefMetaModel getMetaModel() {
		return metaModel;
	}

	/**
	 * Sets the metamodel used to interpret object in this model.
	 * Used by {@link DefaultDelegateMIAEnvironment} to give a new model
	 * its own metamodel.
	 */
	protected void setMetaModel(RefMetaModel metaModel) {
		this.metaModel = metaModel;
	}

	/**
	 * Clears the model.
	 */
	public void clear() {
		// Instances are captured before the indexes are cleared so they can still be detached
		// afterwards.
		List instances = getAllInstances();

		objectsByClass.clear();
		objectsByHashID.clear();
		dataCache.clear();

		// A null index means it has not been built yet, so there is nothing to clear.
		if (objectsByUID != null) objectsByUID.clear();

		for (Iterator i = instances.iterator(); i.hasNext(); ) {
			((DefaultMIAObject)i.next()).detach();
		}

		if (isCacheEnabled()) {
			try {
				// Disk cache errors during clear are ignored; the in-memory state is already
				// empty.
				getCache().clear();
			} catch (CacheException ignore) {
			}
		}
	}

	/**
	 * Adds an object to the DefaultMIAModel
	 * and assigns its hashID.
	 */
	public void addObject(MIAObject object) {
		// Each call assigns a fresh id. Adding the same object twice leaves its old id registered
		// and lists it twice under its class.
		String hashID = HashIDProvider.newHashID();
		((DefaultMIAObject)object).setHashID(hashID);
		object.setMIAModel(this);
		objectsByHashID.put(hashID, object);
		DefaultMIAObjectData data = ((DefaultMIAObject)object).createData();
		// Storing new data may evict an older entry to disk.
		dataCache.put(hashID, data);
		Collection c = (Collection)objectsByClass.get(object.getRefMetaObjectQName());
		if (c == null) {
			c = new ArrayList();
			objectsByClass.put(object.getRefMetaObjectQName(), c);
		}
		c.add(object);
	}

	void removeObject(MIAObject object) {
		Collection c = (Collection)objectsByClass.get(object.getRefMetaObjectQName());
		if (c != null) {
			c.remove(object);
		}

		// The UID index is touched only once it has been built; otherwise it is built later from
		// the current objects.
		if (objectsByUID != null) objectsByUID.remove(object.getUID());

		objectsByHashID.remove(object.getHashID());
		// Any disk copy is left in the file. loadObjectData no longer reads it because the hashID
		// is unregistered.
		dataCache.remove(object.getHashID());
	}

	/**
	 * Returns the object whose hashID is equal to the given <code>id</code>.
	 * <p/>
	 * Otherwise, <code>null</code> is returned.
	 *
	 * @param id the Object ID.
	 * @return the <code>MIAObject</code> whose hashID is <code>id</code>
	 */
	public MIAObject findInstanceByHashID(String id) {
		return (MIAObject)objectsByHashID.get(id);
	}

	/**
	 * Returns the object whose UID is equal to the given <code>uid</code>.
	 * <p/>
	 * Otherwise, <code>null</code> is returned.
	 *
	 * @param uid the Object UID.
	 * @return the <code>MIAObject</code> whose UID is <code>uid</code>
	 */
	public MIAObject findInstanceByUID(String uid) {
		if (objectsByUID == null) {
			// The index is built on first lookup from all objects. Null and empty UIDs are
			// skipped, and for duplicate UIDs the last object iterated wins.
			objectsByUID = buildUIDIndex();
		}
		return (MIAObject)objectsByUID.get(uid);
	}

	private Map buildUIDIndex() {
		Map index = new HashMap();
		for (Iterator i = objectsByClass.values().iterator(); i.hasNext(); ) {
			Collection collection = (Collection)i.next();
			if (collection != null) {
				for (Iterator j = collection.iterator(); j.hasNext(); ) {
					MIAObject object = (MIAObject)j.next();
					String uid = object.getUID();
					if (uid != null && uid.length() > 0) {
						index.put(uid, object);
					}
				}
			}
		}
		return index;
	}

	void updateUIDIndex(MIAObject object, String oldUID, String newUID) {
		// This keeps a built index in step when an object's UID changes. It does nothing until the
		// index exists.
		if (objectsByUID != null) {
			if (oldUID != null && oldUID.length() > 0) {
				objectsByUID.remove(oldUID);
			}
			if (newUID != null && newUID.length() > 0) {
				objectsByUID.put(newUID, object);
			}
		}
	}

	protected void setObjectFactory(MIAObjectFactory objectFactory) {
		this.objectFactory = objectFactory;
	}

	public MIAObjectFactory getObjectFactory() {
		return objectFactory;
	}

	@Override
	public String toString() {
		return getMetaModel().getName() + " model";
	}

	public MIACompositeModel getOwner() {
		return owner;
	}

	public void setOwner(MIACompositeModel owner) {
		this.owner = owner;
	}
}
