/*
 * Writes the dump as one tab-separated line for each instance, each attribute value and each
 * reference value, prefixed INST, ATTR or LINK; the end callbacks write nothing. In flat mode
 * indentation is dropped, and ATTR and LINK lines repeat the owner's type name and key so that
 * each line can be read on its own. In structured mode the indentation shows the nesting instead.
 * All keys come from the key provider held by the options.
 */
package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.DumpOptions;
import com.mia.resource.MiaResource;

import java.io.PrintWriter;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A {@link DumpWriter} implementation dedicated to
 * tabular format generation.
 * <p>Elements (either attributes or references)
 * are dumped in a tabular structure, with one
 * element per line.</p>
 */
public class TabularDumpWriter implements DumpWriter {

	/**
	 * This label is used to display instances count.
	 */
	protected static final String INSTANCES_LABEL = "instance(s)";

	// ///////////////////////////////////// //
	// START : DumpWriter implementation
	
	public void writeAttribute(PrintWriter writer, EObject objectWithAttr, EAttribute attribute, Object attrValue, String indentation, DumpOptions options) {

		// The owner's key is computed on every call but appears in the line only in flat mode.
		final String key = options.getKeyProvider().getHumanReadableKey(objectWithAttr);
		
		StringBuilder builder = new StringBuilder();
		
		if (options.isFlatDump() == false) {
			builder.append(indentation);
		}
		
		// For example, structured mode gives "\tATTR\tname\tfoo", while flat mode gives
		// "ATTR\tPerson\tp1\tname\tfoo".
		builder.append("ATTR").append("\t");
		
		if (options.isFlatDump()) {
			builder.append(objectWithAttr.eClass().getName()).append("\t").append(key).append("\t");
		}
		
		builder.append(attribute.getName()).append("\t").append(attrValue);
		
		writer.println(builder.toString());
	}

	public void endAttribute(PrintWriter writer, EObject objectWithAttr, EAttribute attribute, Object attrValue, String indentation, DumpOptions options) {
		// Nothing to do here
	}

	public void writeReference(PrintWriter writer, EObject objectWithRef, EReference reference, Object refValue, String indentation, DumpOptions options) {
		final String key = options.getKeyProvider().getHumanReadableKey(objectWithRef);
		
		StringBuilder builder = new StringBuilder();
		if (options.isFlatDump() == false) {
			builder.append(indentation);
		}
		builder.append("LINK").append("\t");
		
		if (options.isFlatDump()) {
			builder.append(objectWithRef.eClass().getName()).append("\t").append(key).append("\t");
		}
		
		builder.append(reference.getName()).append("\t");
		
		// EObject targets are printed by their key; other values go through StringBuilder.append,
		// so null becomes "null".
		if (refValue instanceof EObject) {
			EObject refObject = (EObject) refValue;
			builder.append(options.getKeyProvider().getHumanReadableKey(refObject));
		} else {
			builder.append(refValue);
		}
		
		writer.println(builder.toString());
	}

	public void endReference(PrintWriter writer, EObject objectWithRef, EReference reference, Object refValue, String indentation, DumpOptions options) {
		// Nothing to do here
	}

	public void writeObjectStart(PrintWriter writer, EObject toBeDumped, String indentation, DumpOptions options) {
		final String key = options.getKeyProvider().getHumanReadableKey(toBeDumped);
		
		StringBuilder builder = new StringBuilder();
		if (options.isFlatDump() == false) {
			builder.append(indentation);
		}
		
		// Instance lines always carry the type name and key, in both modes.
		builder.append("INST").append("\t").append(toBeDumped.eClass().getName()).append("\t").append(key);
		
		writer.println(builder.toString());
	}

	public void writeObjectEnd(PrintWriter writer, EObject toBeDumped, String indentation, DumpOptions options) {
		// Nothing to do here
	}

	public void writeHeader(MiaResource resource, PrintWriter writer, DumpOptions options) {
		// Produces "<count> instance(s) - <path>"; FolderComparer skips expected lines containing
		// this label, so changing it would make header lines get compared.
		writer.format("%d "+INSTANCES_LABEL+" - %s", resource.getAllInstances().size(), resource.getFile().getAbsolutePath());
		writer.println();
	}
	
	// END : DumpWriter implementation
	// ///////////////////////////////////// //
}
