package com.mia.openapi;

import org.eclipse.emf.ecore.EObject;

/**
 * Handles scripts calls and calls to the default implementations of methods during code
 * generation.
 */
public interface DefaultCallHandler {

    /**
     * Executes a Trigger.
     *
     * @param target the target of the trigger call.
     * @param call   the call description (name + parameters)
     */
    Object action(EObject target, Call call);

    /**
     * Executes the default implementation of a method.
     *
     * @param target the context of the method call.
     * @param call   the call description (name + parameters)
     */
    Object superAction(EObject target, Call call);

    /**
     * The null implementation.
     */
    DefaultCallHandler NULL = new DefaultCallHandler() {
        // This is the default for models with no generator attached. Any trigger or default-method
        // call fails at once instead of returning null.
        public Object action(EObject target, Call call) {
            throw new IllegalStateException("Scripts can only be called from Mia-Generation");
        }

        public Object superAction(EObject target, Call call) {
            throw new IllegalStateException("Scripts can only be called from Mia-Generation");
        }
    };
}
