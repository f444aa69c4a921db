package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.DumpOptions;
import com.mia.resource.MiaResource;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A {@link DumpWriter} implementation dedicated to
 * body/structure dump.
 * <p>Dump is performed in a similar fashion to
 * XML format.</p>
 */
public class XmlDumpWriter implements DumpWriter {

	/**
	 * This map is used to know, for each dumped object,
	 * whether its start tag has already been closed by
	 * a "&gt;" (affirmative case) or not (negative case).<br/>
	 * Hence, true means "the current object contains
	 * references" (<i>ie.</i> we don't
	 * close the current {@link EObject} start tag by a 
	 * "/>" within {@link #writeObjectEnd(PrintWriter, EObject, String, DumpOptions)}).
	 */
	private Map<EObject, Boolean> objectOpenState = new HashMap<EObject, Boolean>(); 
	
	/**
	 * FolderComparer matches these labels to skip the header lines when comparing dumps.
	 */
	protected static final String INSTANCES_COUNT_LABEL = "Instances count";
	protected static final String LOCATION_LABEL = "Location";
	
	// ///////////////////////////////// //
	// START : implementation of DumpWriter
	
	public void writeAttribute(PrintWriter writer, EObject objectWithAttr, EAttribute attribute, Object attrValue, String indentation, DumpOptions options) {
		// Attributes go inside the start tag that writeObjectStart left open. They must therefore
		// come before any reference of the same object.
		writer.write(" ");
		writer.write(attribute.getName());
		writer.write("=");
		writer.write("\"");
		writer.print(attrValue);
		writer.write("\"");
	}

	public void endAttribute(PrintWriter writer, EObject objectWithAttr, EAttribute attribute, Object attrValue, String indentation, DumpOptions options) {
		// Nothing to do.
	}

	/**
	 * writeObjectStart must already have run for objectWithRef, or the map lookup returns null and
	 * unboxing it throws.
	 */
	public void writeReference(PrintWriter writer, EObject objectWithRef, EReference reference, Object refValue, String indentation, DumpOptions options) {
		// First, we need to close the "opening" of the current object.
		if (objectOpenState.get(objectWithRef) == false) {
			// Only the first reference closes the start tag. The true flag makes writeObjectEnd
			// write a separate </object> instead of "/>".
			writer.println(">");
			objectOpenState.put(objectWithRef, true);
		}
		
		// Any refValue that is not an EObject throws ClassCastException.
		EObject refObject = (EObject) refValue;
		String refObjectKey = options.getKeyProvider().getHumanReadableKey(refObject);
		writer.print(String.format("%s<%s key=\"%s\"", indentation, reference.getName(), refObjectKey));
		
		// A containment tag is closed with ">" so the contained object is dumped inside it. A
		// non-containment tag stays open for the "/>" from endReference.
		if (reference.isContainment()) {
			writer.println(">");
		}
	}

	public void endReference(PrintWriter writer, EObject objectWithRef, EReference reference, Object refValue, String refIndentation, DumpOptions options) {
		if (reference.isContainment() == false) {
			// If we were referencing an external object, we just need
			// to "close" a single XML tag in opposite case (= containment reference case).
			writer.println("/>");
		} else {
			writer.println(String.format("%s</%s>", refIndentation, reference.getName()));
		}
	}

	/**
	 * The tag is left without ">" so attributes can be appended to it. The false state records
	 * that it is still open.
	 */
	public void writeObjectStart(PrintWriter writer, EObject toBeDumped, String indentation, DumpOptions options) {
		final String key = options.getKeyProvider().getHumanReadableKey(toBeDumped);
		
		writer.print(String.format("%s<object objectType=\"%s\" key=\"%s\"", indentation, toBeDumped.eClass().getName(), key));
		
		objectOpenState.put(toBeDumped, false);
	}

	public void writeObjectEnd(PrintWriter writer, EObject toBeDumped, String indentation, DumpOptions options) {

		// Self-closing applies only when no reference was written, e.g. <object objectType="A"
		// key="k" x="1"/>. The entry is removed afterwards, so a second end call for the same
		// object throws.
		if (objectOpenState.get(toBeDumped) == true) {
			writer.println(String.format("%s</object>", indentation, toBeDumped.eClass().getName()));
		} else {
			writer.println("/>");
		}
		
		// We remove the current state once the current object has been fully dumped.
		objectOpenState.remove(toBeDumped);
	}

	public void writeHeader(MiaResource resource, PrintWriter writer, DumpOptions options) {
		// Both header lines are XML comments whose labels FolderComparer ignores.
		writer.format("<!-- "+INSTANCES_COUNT_LABEL+" : %d -->", resource.getAllInstances().size());
		writer.println();
		writer.format("<!-- "+LOCATION_LABEL+" : %s -->", resource.getFile().getAbsolutePath());
		writer.println();
	}
	
	// END : implementation of DumpWriter
	// ///////////////////////////////// //
}
