package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefReference;

/**
 * A reference binding in an XMI file.
 */
@Deprecated
public interface XMIReference {
	/**
	 * @return the file URI containing this binding
	 */
	URI getURI();

	/**
	 * @return the referenced reference
	 */
	RefReference getReference();

	/**
	 * @return the source object holding the reference
	 */
	MIAObject getSource();

	/**
	 * @return the ID of the source
	 */
	ID getSourceID();

	/**
	 * @return the target ID of the reference
	 */
	ID getTargetID();
}
