package com.mia.resource.modisco.internal;

import org.eclipse.emf.common.notify.Notification;

/**
 * 
 * This listener on a model indicates if the model has changed.
 * 
 */
public interface ModelChangeListener {

	/**
	 * Tells to the listener that the model has changed.
	 * 
	 * @param msg The message indicating the change
	 */
	public void modelChanged(Notification msg);

}
