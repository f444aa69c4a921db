package com.mia.resource.modisco.internal;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * <p>
 * The singleton factory which creates the MetaclassInstances adapters on resources.
 * </p>
 * 
 */
public final class MetaclassInstancesAdapterFactory extends AdapterFactoryImpl {

	/**
	 * The instance.
	 */
	private static final AdapterFactory INSTANCE = new MetaclassInstancesAdapterFactory();

	/**
	 * Instantiates a new metaclass instances adapter factory.
	 */
	private MetaclassInstancesAdapterFactory() {
		// Nothing to do
	}

	/**
	 * Gets the instance.
	 * 
	 * @return the instance
	 */
	public static AdapterFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean isFactoryForType(Object type) {
		// Only the MetaclassInstances type is served; adapt requests for any other type get no
		// adapter from this factory.
		if (type == MetaclassInstances.class) {
			return true;
		}
		return false;
	}

	@Override
	protected Adapter createAdapter(Notifier target) {
		if (!(target instanceof Resource)) {
			// Only resources can be adapted; any other notifier fails here.
			throw new IllegalArgumentException("This adapter only works on Resources");
		}

		// AdapterFactoryImpl calls this only when the resource has no such adapter yet, then
		// attaches the new one.
		return new MetaclassInstancesAdapter((Resource) target, true);
	}

}
