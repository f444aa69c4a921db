package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.DumpOptions;
import com.mia.resource.MiaResource;

import java.io.PrintWriter;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * This interface must be implemented to provide
 * services for dumping EObject elements, attributes
 * and references.
 */
public interface DumpWriter {

	/**
	 * Dumps the start of an object.
	 * @param writer The stream in which objects must be dumped.
	 * @param objectToBeDumped Contains the {@link EObject} instance
	 * that must be dumped.
	 * @param indentation The indentation to apply on dumped lines.
	 * @param options The options used to configure the current dump.
	 */
	public void writeObjectStart(PrintWriter writer, EObject objectToBeDumped, String indentation, DumpOptions options);
	
	/**
	 * Dumps the end of an object.
	 * @param writer The stream in which objects must be dumped.
	 * @param objectToBeDumped Contains the {@link EObject} instance
	 * that must be dumped.
	 * @param indentation The indentation to apply on dumped lines.
	 * @param options The options used to configure the current dump.
	 */
	public void writeObjectEnd(PrintWriter writer, EObject objectToBeDumped, String indentation, DumpOptions options);
	
	/**
	 * Dumps an attribute.
	 * @param writer The stream in which attributes must be dumped.
	 * @param objectToBeDumped Contains the instance to which the dumped
	 * value is linked.
	 * @param attribute Contains the {@link EAttribute} instance
	 * that must be dumped.
	 * @param value The value of the attribute that must be
	 * dumped.
	 * @param indentation The indentation to apply on dumped lines.
	 * @param options The options used to configure the current dump.
	 */
	public void writeAttribute(PrintWriter writer, EObject objectToBeDumped, EAttribute attribute, Object value, String indentation, DumpOptions options);
	
	/**
	 * Dumps the end of an attribute.
	 * Note that the <code>value</code> of the current attribute
	 * is also provided.
	 * @param writer The stream in which the attribute end must be dumped.
	 * @param objectToBeDumped Contains the instance to which attribute's
	 * <b>value</b> is linked.
	 * @param attribute Contains the {@link EAttribute} instance
	 * that must be dumped.
	 * @param value The value of the attribute that must be
	 * dumped.
	 * @param indentation The indentation to apply on dumped lines.
	 * @param options The options used to configure the current dump.
	 */
	public void endAttribute(PrintWriter writer, EObject objectToBeDumped, EAttribute attribute, Object value, String indentation, DumpOptions options);
	
	/**
	 * Dumps a reference.
	 * @param writer The stream in which the reference must be dumped.
	 * @param objectToBeDumped Contains the instance to which the dumped
	 * value is linked.
	 * @param reference Contains the {@link EReference} instance
	 * that must be dumped.
	 * @param value The value of the reference that must be
	 * dumped.
	 * @param indentation The indentation to apply on dumped lines.
	 * @param options The options used to configure the current dump.
	 */
	public void writeReference(PrintWriter writer, EObject objectToBeDumped, EReference reference, Object value, String indentation, DumpOptions options);
	
	/**
	 * Dumps the end of a reference.
	 * Note that the <code>value</code> of the current reference
	 * is also provided.
	 * @param writer The stream in which the reference end must be dumped.
	 * @param objectToBeDumped Contains the instance to which reference's
	 * <b>value</b> is linked.
	 * @param reference Contains the {@link EReference} instance
	 * that must be dumped.
	 * @param value The value of the reference that must be
	 * dumped.
	 * @param indentation The indentation to apply on dumped lines.
	 * @param options The options used to configure the current dump.
	 */
	public void endReference(PrintWriter writer, EObject objectToBeDumped, EReference reference, Object value, String indentation, DumpOptions options);
	
	/**
	 * Dumps some information related to the target
	 * {@link MiaResource}.
	 * Could embed things such as parsed instances count.
	 * @param resource The {@link MiaResource} instance that
	 * is being dumped.
	 * @param writer The stream in which header informations must be dumped.
	 * @param options The options used to configure the current dump.
	 */
	public void writeHeader(MiaResource resource, PrintWriter writer, DumpOptions options);
}
