/*
 * Writes EMF model content to text files in a target directory, either as a nested tree or as a
 * flat table. The three public entry points each build a file name, create the directory if it is
 * missing, open a buffered writer and close it in a finally block. They then hand off either to
 * the recursive dumpModelElement, which writes attributes, then references, and descends into
 * containment references, or to flatDump. DumpOptions supplies the key provider, exclusion regex,
 * comparator and format flags. createRenderer chooses the writer that turns each call into text.
 */
package com.mia.common.modelDump.internal;

import com.mia.common.modelDump.DumpOptions;
import com.mia.common.modelDump.KeyProvider;
import com.mia.common.modelDump.ModelComparator;
import com.mia.common.modelDump.ModelDumper;
import com.mia.common.modelDump.impl.DumpWriter;
import com.mia.common.modelDump.impl.TabularDumpWriter;
import com.mia.common.modelDump.impl.XmlDumpWriter;
import com.mia.resource.MiaResource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

public class ModelDumperImpl implements ModelDumper {
	
	public File dumpModelElement(final EObject element, final File targetDirectory,
			final DumpOptions options) throws IOException {
		// The name is the class name, the element's key with dots turned into underscores, and a
		// suffix. For example, class Person with key "a.b" gives "Person_a_b_dump.txt".
		final String fileName = element.eClass().getName() + "_" + 
			options.getKeyProvider().getHumanReadableKey(element).replace(".", "_") + "_dump.txt";
		File file = null;
		PrintWriter pw = null;
			
		try {
			// Creates any missing parent directories; if that fails, opening the FileWriter below
			// raises an IOException.
			if (!targetDirectory.isDirectory())
				targetDirectory.mkdirs();
			file = new File(targetDirectory, fileName);
			// FileWriter truncates an existing file of the same name, so repeated dumps overwrite
			// earlier ones.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			// Wrapping the element in a one-element list reuses the table path; flatDump writes
			// only the listed objects and does not descend into contained children.
			if (options.isFlatDump()) {
				flatDump(Collections.singletonList(element), pw, options);
			} else
				dumpModelElement(element, pw, "", options, createRenderer(options));
		} finally {
			// pw stays null if opening the file failed; close also flushes the buffered output.
			if (pw != null)
				pw.close();
		}
		return file;
	}
	
	public File dumpModel(final MiaResource model, final File targetDirectory,
			final DumpOptions options) throws IOException {
		// For example, model name "x.y" gives "x_y_model_dump.txt".
		final String fileName = model.getName().replace(".", "_") + "_model_dump.txt";
		File file = null;
		PrintWriter pw = null;
		
		try {
			if (!targetDirectory.isDirectory())
				targetDirectory.mkdirs();
			file = new File(targetDirectory, fileName);
			pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			// One writer serves the header and every root here, so any state it keeps carries
			// across roots; the header is written in both tree and flat mode.
			DumpWriter renderer = createRenderer(options);
			renderer.writeHeader(model, pw, options);
			if (!options.isFlatDump()) {
				// Sorting a copy leaves the resource's own contents list in its original order.
				List<EObject> contents = new ArrayList<EObject>(model.getContents());
				sortElements(contents, options);
				// Only top-level objects start a walk; deeper objects are reached through
				// containment references.
				for (final Object object: contents) 
					dumpModelElement((EObject)object, pw, "", options, renderer);
			} else
				flatDump(model.getAllInstances(), pw, options);
		} finally {
			if (pw != null)
				pw.close();
		}
		return file;
	}
	
	public File dumpModelType(final MiaResource model, final EClass type,
			final File targetDirectory, final DumpOptions options) throws IOException {
		// For example, type Person in model "x.y" gives "all_Person_of_x_y_model_dump.txt".
		final String fileName = "all_" + type.getName() + "_of_" +
			model.getName().replace(".", "_") + "_model_dump.txt";
		File file = null;
		PrintWriter pw = null;
				
		try {
			if (!targetDirectory.isDirectory())
				targetDirectory.mkdirs();
			file = new File(targetDirectory, fileName);
			pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			List<EObject> instances = model.getAllInstancesOfType(type);
			if (!options.isFlatDump()) {
				sortElements(instances, options);
				for (EObject eObject : instances)
					dumpModelElement(eObject, pw, "", options, createRenderer(options));
			} else 
				flatDump(instances, pw, options);
		} finally {
			if (pw != null)
				pw.close();
		}
		return file;
	}

	@SuppressWarnings("unchecked")
	private void dumpModelElement(final EObject element, final PrintWriter pw,
			final String prefix, final DumpOptions options, final DumpWriter renderer) {
		// A null key, or one matching the exclusion regex, skips this element together with its
		// whole contained subtree.
		final String key = options.getKeyProvider().getHumanReadableKey(element);
		if (!isDumpable(key, options))
			return;

		renderer.writeObjectStart(pw, element, prefix, options);
		// Copying into a LinkedList lets the features be sorted without reordering the metaclass's
		// own list.
		final List<EAttribute> attributes = new LinkedList<EAttribute>(element.eClass().getEAllAttributes());
		sortElements(attributes, options);
		for (EAttribute feature: attributes) {
            // Derived features and feature-map-entry features produce no output.
            if (!feature.isDerived() && 
            		feature.getEType() != EcorePackage.eINSTANCE.getEFeatureMapEntry()) {
                dumpModelElementAttribute(element, feature, pw, prefix, options, renderer);
            }
		}
		final List<EReference> features = new LinkedList<EReference>(element.eClass().getEAllReferences());
		sortElements(features, options);
		for (EReference feature: features) {
			if (!feature.isDerived() && 
					feature.getEType() != EcorePackage.eINSTANCE.getEFeatureMapEntry()) {
				// With the XML writer, references sit one tab deeper than the element's
				// attributes; the tabular writer keeps the prefix unchanged.
				dumpModelElementReference(element, feature, pw, 
						(renderer instanceof XmlDumpWriter ? "\t" : "") + prefix, options, renderer);
			}
		}
		// The end marker comes after every feature and nested child, so XML output closes in
		// matching order.
		renderer.writeObjectEnd(pw, element, prefix, options);
	}

	@SuppressWarnings("unchecked")
	private void dumpModelElementAttribute(final EObject element, final EAttribute feature,
			final PrintWriter pw, final String prefix, final DumpOptions options, final DumpWriter renderer) {
		final Object values = element.eGet(feature);
		// Each value of a multi-valued attribute is written as its own entry, in list order;
		// attribute values are never sorted.
		if (values instanceof EList<?>) {
			final List<EObject> list = new ArrayList<EObject>((EList)values);
			for (Object aValue : list) dumpModelElementAttribute(element, feature, aValue, pw, prefix, options, renderer);
		}
		else dumpModelElementAttribute(element, feature, values, pw, prefix, options, renderer);
	}

	private void dumpModelElementAttribute(final EObject element, final EAttribute feature, final Object value,
			final PrintWriter pw, final String prefix, final DumpOptions options, final DumpWriter renderer) {
		// Null values are skipped, so unset single-valued attributes write nothing, and empty
		// lists write nothing either.
		if (value == null) return;
		renderer.writeAttribute(pw, element, feature, value, prefix, options);
		renderer.endAttribute(pw, element, feature, value, prefix, options);
	}

	@SuppressWarnings("unchecked")
	private void dumpModelElementReference(final EObject element, final EReference feature, final PrintWriter pw, 
			final String prefix, final DumpOptions options, final DumpWriter renderer) {
		final Object values = element.eGet(feature);
		if (values instanceof EList<?>) { 
			final List<EObject> list = new ArrayList<EObject>((EList)values);
			// Unlike attribute values, reference targets are reordered by the comparator when one
			// is set.
			sortElements(list, options);
			for (Object aValue : list) dumpModelElementReference(element, feature, aValue, pw, prefix, options, renderer);
		}
		else dumpModelElementReference(element, feature, values, pw, prefix, options, renderer);
	}

	private void dumpModelElementReference(final EObject element, final EReference feature, final Object value,
			final PrintWriter pw, final String prefix, final DumpOptions options, final DumpWriter renderer) {
		if (value == null) return;
		renderer.writeReference(pw, element, feature, value, prefix, options);
		// Only containment targets are walked, one tab deeper; cross references are written but
		// not followed, and because EMF containment forms a tree the recursion ends.
		if (feature.isContainment() && value instanceof EObject) 
			dumpModelElement((EObject)value, pw, "\t" + prefix, options, renderer);
		// endReference follows the nested child, so a contained object appears between a
		// reference's start and end.
		renderer.endReference(pw, element, feature, value, prefix, options);
	}

    private boolean isDumpable(final String key, final DumpOptions options) {
        // matches needs the whole key to match; for example, "tmp.*" excludes "tmp_1" but not
        // "a_tmp".
        if (key == null) return false;
        
        String excludeRegex = options.getExcludeKeyRegex();
        if (excludeRegex == null) return true;
        return !key.matches(excludeRegex);
    }
    
    /**
     * Sorts in place; with no comparator in the options, the list keeps its current order.
     */
    private void sortElements(final List<? extends EObject> list, final DumpOptions options) {
        final ModelComparator comparator = options.getModelComparator();
        if (comparator != null) Collections.sort(list, new Comparator<EObject>() {
        	public int compare(EObject o1, EObject o2) {
				return comparator.compare(o1, o2, options.getKeyProvider());
        	}
        });
    }
    
    private DumpWriter createRenderer(final DumpOptions options) {
		DumpWriter renderer;
    	// Flat dumps always use the tabular writer, whatever the format flag says.
    	if (options.isFlatDump() || options.isUseTabularFormat()) {
    		renderer = new TabularDumpWriter(); 
    	}
    	else renderer = new XmlDumpWriter();
    	return renderer;
    }

    /**
     * Output comes in three passes over the sorted objects: the start line for every object, then
     * every attribute value, then every reference value. No end markers are written, and nothing
     * is recursed into.
     */
    private void flatDump(final List<EObject> objects, final PrintWriter pw, final DumpOptions options) 
    		throws IOException {    	
    	final KeyProvider keyProvider = options.getKeyProvider();
    	final ModelComparator modelComparator = options.getModelComparator();
        final Comparator<EObject> objectComparator = new Comparator<EObject>() {
        	public int compare(EObject o1, EObject o2) {
				return modelComparator.compare(o1, o2, keyProvider);
        	}
        };
        final Comparator<EReference> refComparator = new Comparator<EReference>() {
        	public int compare(EReference o1, EReference o2) {
				return modelComparator.compare(o1, o2, keyProvider);
        	}
        };
        final Comparator<EAttribute> attrComparator = new Comparator<EAttribute>() {
        	public int compare(EAttribute o1, EAttribute o2) {
				return modelComparator.compare(o1, o2, keyProvider);
        	}
        };

    	// Feature lists are kept per sorted index, so the attribute and reference passes reuse
    	// what the first pass gathered.
    	int instanceCount = objects.size();
    	List<EAttribute>[] attributes = new List[instanceCount];
    	List<EReference>[] references = new List[instanceCount];
    	List<EObject> instances = new ArrayList<EObject>(objects);
    	// Sorting a copy leaves the caller's list in its original order.
    	Collections.sort(instances, objectComparator);
    	DumpWriter renderer = new TabularDumpWriter();
    	
    	for (int i = 0; i < instanceCount; i++) {
    		EObject object = instances.get(i);
    		renderer.writeObjectStart(pw, object, "", options);
    		// Only derived features are filtered out here; each object's features are sorted by
    		// name through the comparator.
    		EList<EAttribute> allAttributes = object.eClass().getEAllAttributes();
    		attributes[i] = new ArrayList<EAttribute>(allAttributes.size());
    		for (EAttribute attr : allAttributes) {
    			if (!attr.isDerived()) attributes[i].add(attr);
    		}
    		Collections.sort(attributes[i], attrComparator);
    		
    		EList<EReference> allReferences = object.eClass().getEAllReferences();
    		references[i] = new ArrayList<EReference>(allReferences.size());
    		for (EReference ref : allReferences) {
    			if (!ref.isDerived()) references[i].add(ref);
    		}
    		Collections.sort(references[i], refComparator);
    	}
    	
    	for (int i = 0; i < instanceCount; i++) {
    		EObject object = instances.get(i);
    		for (EAttribute attr : attributes[i]) {
    			Object value = object.eGet(attr);
				// Multi-valued attributes yield one entry per value, while a single value is
				// passed on even when null, unlike in the tree walk.
				if (value instanceof EList<?>) {
					for (Object val : (EList<?>)value)
	    				renderer.writeAttribute(pw, object, attr, val, "", options);
				} else {
					renderer.writeAttribute(pw, object, attr, value, "", options);
				}
    		}
    	}   

    	for (int i = 0; i < instanceCount; i++) {
    		EObject object = instances.get(i);
    		for (EReference ref : references[i]) {
    			Object value = object.eGet(ref);
    			// Each reference target, contained or not, is written as a value only; its own
    			// features are not dumped here.
    			if (value instanceof EList<?>) {
    				for (Object val : (EList<?>)value)
    					renderer.writeReference(pw, object, ref, val, "", options);
    			} else {
    				renderer.writeReference(pw, object, ref, value, "", options);
    			}
    		}
    	}
    }
    
}
