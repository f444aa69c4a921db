package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;

import org.xml.sax.Attributes;

/**
 * A handler handling issues during XMI reading. This interface does nothing except triggering notifications back to caller.<br>
 * For resolving the problems, implement this interface and set to xmi reader handler.
 */
@Deprecated
public interface XMIReaderHandler {
	/**
	 * @return true if current operation is aborted while attempting to read an entry from XMI
	 */
	boolean isAborted();

	/**
	 * Called whenever the reader encounters with a file denoted by this href value that is not reachable.
	 * 
	 * @param context
	 *            the URI denoting the object currently read when the missing reference was encountered
	 * @param uri
	 *            the reference denoting the missing referenced object
	 */
	void malformedHRef(URI context, String uri);

	/**
	 * After the successful read of an element, this method is called. It can be used for example to store which ID belongs to which MIA object.
	 * 
	 * @param xmiId
	 *            the read ID
	 * @param object
	 *            the resolved object
	 */
	void resolvedID(ID xmiId, MIAObject object);

	/**
	 * Called when a duplicate of an ID occurs.
	 */
	void duplicateID(URI newElem, ID currentID) throws XMIException;

	/**
	 * Called whenever the reader tries to instantiate an {@link RefMetaObject} that is marked as abstract.
	 * 
	 * @param context
	 *            normally the URI denoting the object currently read when the missing reference was encountered. It can be <code>null</code> (for example
	 *            when reading the header).
	 * @param metaObject
	 *            the abstract object
	 */
	void abstractMetaObject(URI context, RefMetaObject metaObject);

	/**
	 * The reader tried to read an element but failed to instantiate it with any of the factories.
	 * 
	 * @param context
	 *            the URI denoting the object currently read when the missing reference was encountered. It can be <code>null</code> (for example when reading
	 *            the header).
	 * @param eltname
	 *            name of the XMI element
	 */
	void unresolvedMetaObject(URI context, String eltname);

	/**
	 * A referenced element could not be found or a found element cannot be related to a feature.
	 * 
	 * @param context
	 *            usually the URI of the document being processed, may be <code>null</code>
	 * @param metaobject
	 *            the meta object of the element in which the missing reference was found
	 * @param refname
	 *            the name of the missing reference
	 * @param source
	 *            the object with the missing reference, may be <code>null</code>
	 * @param id
	 *            the ID of the referenced object, in case the referenced element is available but cannot be related to the feature, may be <code>null</code>
	 *            or the ID of the feature
	 * @param value
	 *            the value of the from-end or the ID of the element having the reference in case of a compositor
	 */
	void unresolvedFeature(URI context, RefMetaObject metaobject, String refname, MIAObject source, ID id, Object value);

	/**
	 * A found item cannot be set as value for the feature because its type is not compatible.
	 * 
	 * @param context
	 *            usually the URI of the document being processed, may be <code>null</code>
	 * @param metafeature
	 *            the feature whose value has to be set
	 * @param source
	 *            the object with the feature, may be <code>null</code>
	 * @param sourceID
	 *            the ID of the source element
	 * @param value
	 *            the value to be set
	 * @param valueID
	 *            the ID of the value
	 */
	void invalidValue(URI context, RefFeature metafeature, MIAObject source, ID sourceID, Object value, ID valueID);

	/**
	 * The reader has found a reference feature containing an empty ID.
	 * 
	 * @param context
	 *            usually the URI of the document being processed, may be <code>null</code>
	 * @param metafeature
	 *            the feature whose target ID is empty
	 * @param source
	 *            the object with the feature, may be <code>null</code>
	 * @param sourceID
	 *            the ID of the source element
	 */
	void emptyReferencedID(URI context, RefFeature metafeature, MIAObject source, ID sourceID);

	/**
	 * Will be called for all XMI extensions found below an element.
	 * 
	 * @param element
	 *            object having the extension
	 * @param namespace
	 *            extension namespace
	 * @param atts
	 *            attributes of the extension
	 */
	void extensionElement(MIAObject element, String namespace, Attributes atts);

	/**
	 * Will be called when an element is ignored while reading.
	 * 
	 * @param role
	 *            - metaobject role
	 * @param atts
	 *            - attributes to be ignored
	 */
	void ignoredElement(String role, Attributes atts);

	/**
	 * Notification on start of URI resolution.
	 * 
	 * @param term
	 *            the resolved URI
	 */
	void resolvingURI(URI term);

	/**
	 * Notification on end of URI resolution.
	 * 
	 * @param term
	 *            the resolved URI
	 */
	void resolvedURI(URI term);

	/**
	 * Notification on not successful resolution of an URI.
	 * 
	 * @param term
	 *            the resolved reference
	 */
	void unresolvedURI(URI term);

	/**
	 * Notification on not successful resolution of the reference target of a URI.
	 * 
	 * @param context
	 *            the context in which the reference exists
	 * @param reference
	 *            the unresolvable reference
	 */
	void unresolvedReference(URI context, XMIReference reference);

}
