package com.mia.openapi;

import org.eclipse.emf.ecore.EObject;

public interface DefaultCallHandler
{
    /**
     * Fallback handler that rejects every call. DefaultMIAModel installs it when no handler, or a
     * null one, is set, so an action fails with IllegalStateException rather than
     * NullPointerException.
     */
    public static DefaultCallHandler NULL = new DefaultCallHandler()
    {
		public Object action (EObject object, Call actionCall)
		{
			throw new IllegalStateException("Scripts can only be called from Mia-Generation");
		}

		public Object superAction (EObject object, Call actionCall)
		{
			throw new IllegalStateException("Scripts can only be called from Mia-Generation");
		}
    };
    
    /**
     * Proceeds an action script call for the supplied object.
     */
    public Object action (EObject object, Call actionCall);

    /**
     * Proceeds an action script call for the supplied object. This method is called
     * by the super() action script javascript function.
     */
    public Object superAction (EObject object, Call actionCall);

}
