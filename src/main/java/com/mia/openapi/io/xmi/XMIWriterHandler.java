package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

import java.util.List;

/**
 * A handler handling issues during XMI writing.
 */
@Deprecated
public interface XMIWriterHandler {
	/**
	 * It is called when an element is not allowed in the parent element by an exclusive containment.
	 * 
	 * @param referenced
	 *            the forbidden child element
	 * @param id
	 *            the ID of the parent
	 */
	void invalidContainment(MIAObject referenced, ID id) throws XMIException;

	/**
	 * @return true if the current thread is aborted
	 */
	boolean isAborted();

	/**
	 * Removes the references from a given list which should not be written to an XMI document. Based on this method, a profile can add or remove references
	 * from the XMI output.
	 * 
	 * @param object
	 *            the object whose references are to be filtered
	 * @param references
	 *            the list of references to be filtered
	 * @return the adjusted list of references
	 */
	List<RefReference> removeNotWritableReferences(MIAObject object, List<RefReference> references);

	/**
	 * Removes the attributes from a given list which should not be written to an XMI document. Based on this method, a profile can add or remove attributes
	 * from the XMI output.
	 * 
	 * @param object
	 *            the object whose attributes are to be filtered
	 * @param attributes
	 *            the list of attributes to be filtered
	 * @return the adjusted list of attributes
	 */
	List<RefAttribute> removeNotWritableAttributes(MIAObject object, List<RefAttribute> attributes);

	/**
	 * Returns the references of a meta object which should be written as associations. Based on this method, a profile can set references to be written as
	 * Associations even if they were not defined in the metamodel as such.
	 * 
	 * @param object
	 *            a meta object
	 * @return the references to be written as associations
	 */
	List<RefReference> getRefAsAsso(RefMetaObject object);

	/**
	 * Returns the name of a reference which is set for the given object. It purpose is to allow the modification of non-valid references. It should be very
	 * rarely overwritten.
	 * 
	 * @param value
	 *            the value of a tuple
	 * @param name
	 *            the usual name of the reference
	 * @return the name which is set for the reference
	 */
	String getFeatureName(MIAObject value, String name);

	/**
	 * Returns the ID of a referenced feature. It purpose is to allow the modification of non-valid references. It should be very rarely overwritten.
	 * 
	 * @param value
	 *            the value of a tuple
	 * @param name
	 *            the name of the reference set for this value
	 * @param id
	 *            the usual ID of the referenced feature
	 * @return the ID which is set for the referenced feature
	 */
	String getFeatureValue(MIAObject value, String name, String id);

	/**
	 * Tests whether an object should be written to the XMI document. Based on this method, a profile can add or remove features from the XMI output.
	 * 
	 * @param value
	 *            the object
	 * @return whether the object should be written
	 */
	boolean isForbiddenElement(MIAObject value);

	/**
	 * Tests whether an object should written to the XMI document without an ID. Based on this method, a profile can add or remove IDs from the XMI output.
	 * 
	 * @param value
	 *            the object
	 * @return whether the object does not need an ID
	 */

	boolean hasNoXmiId(MIAObject value);

}
