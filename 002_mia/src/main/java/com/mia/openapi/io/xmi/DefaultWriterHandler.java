package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Display message to the console.
 *
 */
@Deprecated
public class DefaultWriterHandler implements XMIWriterHandler {
	// ==================================================================================================
	/**
	 * output the given message.
	 */
	protected void outputMessage(String message) {
		// All messages go to standard output. Subclasses override this to redirect them.
		System.out.println(message);
	}
	
	// ==================================================================================================
	/**
	 * Message when an element has multiple containers.
	 */
	public void invalidContainment(MIAObject invalidElement, ID invalidID) throws XMIException {
		StringBuffer errorMessage = new StringBuffer();
		// For example: pkg.Class "x" (xmi.id=id1) has multiple containers, including : followed by
		// one line per container.
		errorMessage.append(invalidElement.getRefMetaObjectQName() + " \"" + invalidElement + "\" (xmi.id=" + invalidID.getID() + ") has multiple containers");
		// format the invalid linkings
		boolean multipleLinks = false;
		
		// Walks every reference, inherited ones included, looking for links back to a composite
		// owner.
		Iterator iter = invalidElement.getRefMetaObject().getAllReferences().iterator();
		RefReference reference = null;
		while (iter.hasNext()) {
			reference = (RefReference) iter.next();
			
			// check if 'reference' has a compositional inverse
			if (reference.hasInverse() && reference.getInverse().getAggregation().isComposite()) {
				RefReference inverse = reference.getInverse();
				MIAObject linked = (MIAObject) invalidElement.getLinkedObject(reference.getName());
				if (linked != null) {
					// The ", including :" header is appended only once, before the first listed
					// container.
					if (!multipleLinks) {
						errorMessage.append(", including :");
						multipleLinks = true;
					}
					errorMessage.append("\n  - " + linked.getRefMetaObjectQName() + " \"" + linked + "\" throught link \"" + reference.getInverse().getName() + "\"");
				}
			}
		}
		
		// The problem is only printed, never thrown, despite the throws clause.
		outputMessage(errorMessage.toString());
		
	}
	
	// ==================================================================================================
	/**
	 * Canceler.
	 */
	public boolean isAborted() {
		// Never cancels. Subclasses override this to stop writing.
		return false;
	}
	
	// ==================================================================================================
	/**
	 * Return the references to write; by default all of them.
	 */
	public List<RefReference> removeNotWritableReferences(MIAObject object, List<RefReference> references) {
		// The same list is returned, not a filtered copy. Overrides may return a smaller list.
		return references;
	}
	
	/**
	 * Return the attributes to write; by default all of them.
	 */
	public List<RefAttribute> removeNotWritableAttributes(MIAObject object, List<RefAttribute> attributes) {
		return attributes;
	}
	
	/**
	 * Tag a meta object to be exported as an association.<br>
	 * The returned references will be processed as associations. None by default.
	 */
	public List<RefReference> getRefAsAsso(RefMetaObject clazz) {
		// A new list on each call, so callers may modify it.
		return new ArrayList<RefReference>();
	}
	/**
	 * Change the export attribute name.
	 */
	public String getFeatureName(MIAObject object, String attribute) {
		return attribute;
	}
	
	/**
	 * Change the export attribute value.
	 */
	public String getFeatureValue(MIAObject object, String attribute, String value) {
		return value;
	}
	
	/**
	 * Check if the element may be ignored.
	 */
	public boolean isForbiddenElement(MIAObject object) {
		// Nothing is skipped by default.
		return false;
	}
	
	/**
	 * Check if the element doesn't have an xmi.id attribute.
	 */
	public boolean hasNoXmiId(MIAObject object) {
		// Every element gets an xmi.id by default.
		return false;
	}
	
	// ==================================================================================================
}
