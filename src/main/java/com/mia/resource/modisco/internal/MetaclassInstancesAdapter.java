/*
 * Keeps a lazily built map from each EClass to the resource's objects of exactly that class, in
 * containment-walk order, and answers queries for a class with or without its subclasses. When
 * followChanges is set, notifyChanged drops the map on containment changes, and getInstances
 * rebuilds it on its next call. The cache methods are synchronized on the adapter; without
 * followChanges the map is never dropped by changes and listeners are never called.
 */
package com.mia.resource.modisco.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;

/**
 * <p>
 * Adapter of a resource keeping its instances by metaclass.
 * </p>
 * <p>
 * The cache is computed when first asked for and, when the adapter follows changes, dropped
 * each time the model's containment changes; the listeners are told of every change.
 * </p>
 * 
 */
public class MetaclassInstancesAdapter extends EContentAdapter implements MetaclassInstances {

	private final Resource resource;

	private final boolean followChanges;

	/**
	 * Null means the map is not built yet or was dropped.
	 */
	private Map<EClass, List<EObject>> instancesByEClass;

	private final List<ModelChangeListener> listeners = new ArrayList<ModelChangeListener>();

	public MetaclassInstancesAdapter(Resource resource, boolean followChanges) {
		this.resource = resource;
		this.followChanges = followChanges;
	}

	@Override
	public boolean isAdapterForType(Object type) {
		return type == MetaclassInstances.class;
	}

	@Override
	public void notifyChanged(Notification msg) {
		// The EContentAdapter step attaches this adapter to objects added to the tree, so
		// notifications keep arriving from the whole model.
		super.notifyChanged(msg);
		if (followChanges && !msg.isTouch()) {
			// only the resource's contents and containment references change which objects it holds
			if (msg.getNotifier() instanceof Resource
				|| (msg.getFeature() instanceof EReference && ((EReference) msg.getFeature()).isContainment())) {
				clearCache();
			}
			// Iterating a copy lets a listener add or remove listeners during its callback without
			// breaking the loop.
			for (ModelChangeListener listener : new ArrayList<ModelChangeListener>(listeners)) {
				listener.modelChanged(msg);
			}
		}
	}

	public synchronized List<EObject> getInstances(final EClass metaclass, boolean isBefore) {
		if (instancesByEClass == null) {
			clearAndUpdateCache();
		}
		List<EObject> result = new ArrayList<EObject>();
		for (Map.Entry<EClass, List<EObject>> entry : instancesByEClass.entrySet()) {
			// Keys are exact classes compared by identity; with isBefore, entries for subclasses
			// join too, so asking for an abstract supertype returns the objects of its concrete
			// subclasses.
			if (entry.getKey() == metaclass || (isBefore && metaclass.isSuperTypeOf(entry.getKey()))) {
				result.addAll(entry.getValue());
			}
		}
		return result;
	}

	public synchronized void clearAndUpdateCache() {
		Map<EClass, List<EObject>> instances = new HashMap<EClass, List<EObject>>();
		TreeIterator<EObject> iterator = resource.getAllContents();
		while (iterator.hasNext()) {
			EObject eObject = iterator.next();
			List<EObject> list = instances.get(eObject.eClass());
			if (list == null) {
				list = new ArrayList<EObject>();
				instances.put(eObject.eClass(), list);
			}
			list.add(eObject);
		}
		// The field is set only once the walk is complete.
		instancesByEClass = instances;
	}

	public synchronized void clearCache() {
		instancesByEClass = null;
	}

	public void addListener(ModelChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ModelChangeListener listener) {
		listeners.remove(listener);
	}

	public boolean hasListener(ModelChangeListener listener) {
		return listeners.contains(listener);
	}

	public void close() {
		clearCache();
		listeners.clear();
		resource.eAdapters().remove(this);
	}
}
