/*
 * Prints XMI reader diagnostics to standard output, one line per problem: each reporting callback
 * builds text from the URI, IDs, features and objects it receives and hands it to outputMessage,
 * which subclasses can override to send text elsewhere. Callbacks for resolved IDs, extension or
 * ignored elements, unresolved features, and the start and success of URI resolution print
 * nothing. A location suffix is added only when the URI differs from the base URI, and isAborted
 * never cancels reading.
 */
package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;

import org.xml.sax.Attributes;

/**
 * Display message to the console.
 *
 */
@Deprecated
public class DefaultReaderHandler implements XMIReaderHandler {
	// ==================================================================================================
	private URI baseURI;
	
	// ==================================================================================================
	public DefaultReaderHandler() {
	}
	
	/**
	 * With the no-argument constructor the base URI stays null, so every non-null URI gets a
	 * location suffix.
	 */
	public DefaultReaderHandler(URI baseURI) {
		this.baseURI = baseURI;
	}
	
	// ==================================================================================================
	protected URI getBaseURI() {
		return this.baseURI;
	}
	
	/**
	 * output the given message.
	 */
	protected void outputMessage(String message) {
		// Every message goes through this method, so overriding it redirects all diagnostics.
		System.out.println(message);
	}
	
	/**
	 * Describe where the message comes from, unless it is the base URI.
	 */
	private String describeUriLocation(URI uri) {
		// URI equality compares only the hash of the system ID, so two URIs with equal system IDs
		// count as the same location; a null uri here throws NullPointerException.
		if (uri.equals(getBaseURI())) {
			return "";
		}
		else {
			return " [in " + uri + " ]";
		}
	}
	
	/**
	 * Class name without its package.
	 */
	private String getClassSimpleName(Class clazz) {
		// For com.mia.Foo, lastIndexOf('.') is 7 and the result is Foo; for a name with no dot,
		// lastIndexOf gives -1 and the whole name is kept.
		String target = clazz.getName();
		return target.substring(target.lastIndexOf('.')+1);
	}
	
	// ==================================================================================================
	/**
	 * Canceler.
	 */
	public boolean isAborted() {
		// Always false, so this handler never asks the reader to stop.
		return false;
	}
	
	// ==================================================================================================
	public void malformedHRef(URI uri, String href) {
		String message = "Malformed href '" + href + "'" + describeUriLocation(uri);
		outputMessage(message);
	}
	
	// ==================================================================================================
	public void resolvedID(ID id, MIAObject object) {
	}
	
	// ==================================================================================================
	/**
	 * Message when a duplicate xmi.id was found.
	 */
	public void duplicateID(URI uri, ID id) {
		String message = "Duplicate xmi.id : " + id.getID() + describeUriLocation(uri);
		outputMessage(message);
	}
	
	// ==================================================================================================
	/**
	 * Message when the reference was not found (a link or an href).
	 */
	public void unresolvedReference(URI uri, XMIReference unresolved) {
		StringBuffer message = new StringBuffer();
		// The parts are: the reference name, the owning metaobject's qualified name, the source
		// object's text and its ID when known, then the target type and the target ID.
		message.append("Unresolved link : '" + unresolved.getReference().getName() + "'");
		message.append(" from " +unresolved.getReference().getOwner().getQualifiedName());
		message.append(" '" + unresolved.getSource().toString() + "'");
		if (unresolved.getSourceID() != null) {
			message.append(" (" + unresolved.getSourceID().getID() + ")");
		}
		
		// A metaobject type is shown by its qualified name; any other type by its plain name.
		if (unresolved.getReference().getType() instanceof RefMetaObject) {
			message.append(" to " + ((RefMetaObject) unresolved.getReference().getType()).getQualifiedName());
		}
		else {
			message.append(" to " + unresolved.getReference().getType().getName());
		}
		
		message.append(" (" + unresolved.getTargetID().getID() + ")");
		
		outputMessage(message.toString());
	}
	
	/**
	* Flag as an invalid link.
	*/
	public void invalidValue(URI uri, RefFeature feature, MIAObject object, ID objectID,
		Object value, ID valueID) {
		
		// The source part stays empty when no object is given; the head is prepended at the end,
		// giving link name, source, target and required type in that order.
		String message = "";
		if (object != null) {
			message = message + " from " + getClassSimpleName(object.getClass()) + " \"" + object + "\"";
			if (objectID != null) {
				message = message + " (" + objectID.getID() + ")"; 
			}
		}
		
		message = message + " to " + getClassSimpleName(value.getClass()) + " \"" + value + "\"";
		if (valueID != null) {
			message = message + " (" + valueID.getID() + ")"; 
		}
		
		// Three cases pick the suffix: a metaobject type gives its qualified name, another
		// non-null type gives its name, and a null type gives a severe-error note.
		String requiredType = null;
		if (feature.getType() instanceof RefMetaObject) {
			requiredType = " (" + ((RefMetaObject) feature.getType()).getQualifiedName() + " instance required)";
		}
		else if (feature.getType() != null) {
			requiredType = " (" + feature.getType().getName() + " instance required)";
		}
		else {
			requiredType = " (severe error : unknown type required)";
		}
		message = "Unable to create a link \"" + feature.getName() + "\"" + message + requiredType;
		outputMessage(message);
	}
	
	/**
	* Flag as an empty reference.
	*/
	public void emptyReferencedID(URI uri, RefFeature feature, MIAObject object, ID objectID) {
		// Same source formatting as invalidValue, ending with a note that the xmi.idref was empty.
		String message = "";
		if (object != null) {
			message = message + " from " + getClassSimpleName(object.getClass()) + " \"" + object + "\"";
			if (objectID != null) {
				message = message + " (" + objectID.getID() + ")"; 
			}
		}
		
		message = "Unable to create a link \"" + feature.getName() + "\"" + message + " to an empty xmi.idref";
		outputMessage(message);
	}
	
	// ==================================================================================================
	/**
	 * Message when an element is not supported by the reader.
	 */
	public void extensionElement(MIAObject parent, String featureName, Attributes atts) {
	}
	
	/**
	 * Message when an element is not supported by the reader.
	 */
	public void ignoredElement(String elementName, Attributes atts) {
	}
	
	// ==================================================================================================
	public void abstractMetaObject(URI uri, RefMetaObject metaObject) {
		String message = "Unable to create an instance of the abstract metaobject \"" + metaObject + "\"";
		outputMessage(message);
	}
	
	public void unresolvedMetaObject(URI uri, String metaObjectName) {
		String message = "Unknown metaobject for name \"" + metaObjectName + "\"";
		outputMessage(message);
	}
	
	public void unresolvedFeature(URI uri, RefMetaObject object, String feature, MIAObject reference, ID objectID, Object referenceID) {
	}
	
	// ==================================================================================================
	public void resolvingURI(URI uri) {
	}
	
	public void resolvedURI(URI uri) {
	}
	
	public void unresolvedURI(URI uri) {
		// Of the URI callbacks, only a resolution failure prints a message.
		String message = "Unable to parse file : " + uri;
		outputMessage(message);
	}
	
	// ==================================================================================================
}
