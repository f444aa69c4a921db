package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.DumpOptions;
import com.mia.common.modelDump.KeyProvider;
import com.mia.common.modelDump.ModelComparator;
import com.mia.common.modelDump.ModelDumper;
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

/**
 * An implementation for the {@link ModelDumper} interface
 * based on EMF models.
 * <p>This class allows either :
 * <ul>
 * <li>To dump model contents in a <i>flat</i> format :
 *  <br/>-&#62; dump the contents in a tabular text format.</li>
 * <li>To dump the contents by keeping model structure
 * <br/>(<i>ie.</i> objects containment) :
 *  <br/>-&#62; This is achieved by dumping contents in an XML like structure.</li>
 * </ul>
 * </p>
 * <p>You can configure some dump options, such as :
 * <ul>
 * <li>Exclusion of some model element, depending on
 * their key.</li>
 * <li>Use of a custom {@link ModelComparator} used
 * to control the contents dumping order.</li>
 * <li>Use of a custom {@link KeyProvider} used to generate
 * {@link EObject} keys.</li>
 * </ul>
 * </p>
 * @see EmfModelComparator
 * @see CachingKeyProvider
 */
public class EmfModelDumper implements ModelDumper {

	// /////////////////////////////////////// //
	// START : implementation of ModelDumper
	
	public File dumpModel(MiaResource resource, File targetDirectory, DumpOptions options) throws IOException {
		
		// Dots in the resource name become underscores, e.g. "a.mia" gives "a_mia_model_dump.txt".
		// FileWriter overwrites an existing file of that name.
		final String dumpFileName = new StringBuilder(resource.getName().replace(".", "_")).append("_model_dump.txt").toString();
		File dumpFile = null;
		PrintWriter fileWriter = null;
		try {
			// If the directory cannot be created, opening the FileWriter below throws the
			// IOException.
			if (targetDirectory.isDirectory() == false) {
				targetDirectory.mkdirs();
			}
			
			dumpFile = new File(targetDirectory, dumpFileName);
			fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(dumpFile)));
			
			DumpWriter writer = createWriter(options);
			// Only this method writes a header; dumpModelType and dumpModelElement start with the
			// first element.
			writer.writeHeader(resource, fileWriter, options);
			
			// If we want to keep structure through objects
			// containment :
			if (options.isFlatDump() == false) {
				// Sorting a copy leaves the resource's own contents order untouched.
				List<EObject> rootContainer = new ArrayList<EObject>(resource.getContents());
				
				sortObjects(rootContainer, options);
				
				for (EObject currentRootElement : rootContainer) {
					dumpObject(currentRootElement, fileWriter, "", options, writer);
				}
			} else {
				// The flat path takes every instance, not just roots, and never filters elements
				// by key or exclusion regex.
				dumpFlat(resource.getAllInstances(), fileWriter, options);
			}
			
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
		
		return dumpFile;
	}
	
	public File dumpModelType(MiaResource resource, EClass targetModelType, File targetDirectory, DumpOptions options) throws IOException {
		// For type "Foo" in "a.mia" the name is "all_Foo_of_a_mia_model_dump.txt".
		final String dumpFileName = new StringBuilder("all_").append(targetModelType.getName()).append("_of_").append(resource.getName().replace(".", "_")).append("_model_dump.txt").toString();
		File dumpFile = null;
		PrintWriter fileWriter = null;
		try {
			if (targetDirectory.isDirectory() == false) {
				targetDirectory.mkdirs();
			}
			
			dumpFile = new File(targetDirectory, dumpFileName);
			fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(dumpFile)));
			
			// This list is sorted in place in the hierarchical branch.
			List<EObject> rootContainer = resource.getAllInstancesOfType(targetModelType);
			
			if (options.isFlatDump() == false) {
				sortObjects(rootContainer, options);
				
				for (EObject currentRootElement : rootContainer) {
					dumpObject(currentRootElement, fileWriter, "", options, createWriter(options));
				}
			} else {
				dumpFlat(rootContainer, fileWriter, options);
			}
			
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
		
		return dumpFile;
	}

	public File dumpModelElement(EObject modelElement, File targetDirectory, DumpOptions options) throws IOException {

		// The key of modelElement must not be null here, since replace is called on it.
		final String dumpFileName = new StringBuilder(modelElement.eClass().getName()).append("_").append(options.getKeyProvider().getHumanReadableKey(modelElement).replace(".", "_")).append("_dump.txt").toString();
		File dumpFile = null;
		PrintWriter fileWriter = null;
		try {
			if (targetDirectory.isDirectory() == false) {
				targetDirectory.mkdirs();
			}
			
			dumpFile = new File(targetDirectory, dumpFileName);
			fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(dumpFile)));
			
			if (options.isFlatDump() == false) {
				dumpObject(modelElement, fileWriter, "", options, createWriter(options));
			} else {
				// dumpFlat copies its input before sorting, so the immutable singleton list is
				// acceptable.
				dumpFlat(Collections.singletonList(modelElement), fileWriter, options);
			}
			
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
		
		return dumpFile;
	}

	// END : implementation of ModelDumper
	// /////////////////////////////////////// //

	private void dumpObject(EObject toBeDumped, PrintWriter writer, String indentation, DumpOptions dumpOptions, DumpWriter dumpWriter) {
		
		// The element is written first, then its attributes, then its references, recursing into
		// contained objects. An excluded or null-keyed element is skipped together with its whole
		// containment subtree.
		final String key = dumpOptions.getKeyProvider().getHumanReadableKey(toBeDumped);
		
		if (isIncluded(key, dumpOptions)) {
			
			// Basic informations about the object.
			dumpWriter.writeObjectStart(writer, toBeDumped, indentation, dumpOptions);

			// Second step : dumps attributes values with their name.
			List<EAttribute> eAttributes = new LinkedList<EAttribute>(toBeDumped.eClass().getEAllAttributes());
			
			// Sorting a copy never reorders the metamodel's feature list; features are then
			// written in comparator order.
			sortObjects(eAttributes, dumpOptions);
			
			for (EAttribute currentAttribute : eAttributes) {
				// Derived features and feature-map entries are left out, so only stored values are
				// written.
				if (currentAttribute.isDerived() == false 
						&& currentAttribute.getEType() != EcorePackage.eINSTANCE.getEFeatureMapEntry()) {
					dumpAttributeValues(toBeDumped, currentAttribute, writer, indentation, dumpOptions, dumpWriter);
				}
			}
			
			// Third step : dumps references values.
			// We display keys of the referenced objects.
			List<EReference> eReferences = new LinkedList<EReference>(toBeDumped.eClass().getEAllReferences());
			
			sortObjects(eReferences, dumpOptions);

			for (EReference currentReference : eReferences) {
				if (currentReference.isDerived() == false
						&& currentReference.getEType() != EcorePackage.eINSTANCE.getEFeatureMapEntry()) {
					String additionalIndentation = "";
					// XML output nests reference lines one tab deeper than the owning object.
					if (dumpWriter instanceof XmlDumpWriter) {
						// For XML dump, we have to add an additional indentation.
						additionalIndentation = "\t";
					}
					dumpReferenceValues(toBeDumped, currentReference, writer, new StringBuilder(additionalIndentation).append(indentation).toString(), dumpOptions, dumpWriter);
				}
			}
			
			dumpWriter.writeObjectEnd(writer, toBeDumped, indentation, dumpOptions);
		}
	}
	
	private void dumpAttributeValues(EObject eObject, EAttribute eAttribute, PrintWriter writer, String indentation, DumpOptions options, DumpWriter dumpWriter) {

		final Object attrValue = eObject.eGet(eAttribute);
		
		// Each list entry is written as a separate attribute; null values are skipped in
		// dumpAttributeValue.
		if (attrValue instanceof EList<?>) {
			final List<Object> allValues = new ArrayList<Object>((EList<Object>) attrValue);
			
			for (Object currentValue : allValues) {
				dumpAttributeValue(eObject, eAttribute, currentValue, writer, indentation, options, dumpWriter);
			}
		} else {
			dumpAttributeValue(eObject, eAttribute, attrValue, writer, indentation, options, dumpWriter);
		}
	}
	
	private void dumpAttributeValue(EObject eObject, EAttribute eAttribute, Object attrValue, PrintWriter writer, String indentation, DumpOptions options, DumpWriter dumpWriter) {
		if (attrValue != null) {
			dumpWriter.writeAttribute(writer, eObject, eAttribute, attrValue, indentation, options);
			dumpWriter.endAttribute(writer, eObject, eAttribute, attrValue, indentation, options);

		} // else, we just skip the current values dumping (also skip "not set" attribute values).
	}
	
	private void dumpReferenceValues(EObject eObject, EReference eReference, PrintWriter writer, String indentation, DumpOptions options, DumpWriter dumpWriter) {
		final Object refValue = eObject.eGet(eReference);
		
		if (refValue instanceof EList<?>) {
			final List<Object> allValues = new ArrayList<Object>((EList<Object>) refValue);
			// The raw cast lets reference values go through sortObjects; only the copy is sorted,
			// not the model's list.
			sortObjects((List) allValues, options);
			for (Object currentValue : allValues) {
				dumpReferenceValue(eObject, eReference, currentValue, writer, indentation, options, dumpWriter);
			}
		} else {
			dumpReferenceValue(eObject, eReference, refValue, writer, indentation, options, dumpWriter);
		}		
	}
	
	private void dumpReferenceValue(EObject eObject, EReference eReference, Object refValue, PrintWriter writer, String indentation, DumpOptions options, DumpWriter dumpWriter) {
		if (refValue != null) {
			dumpWriter.writeReference(writer, eObject, eReference, refValue, indentation, options);
			
			if (eReference.isContainment() && refValue instanceof EObject) {
				// Contained objects are written between writeReference and endReference, one tab
				// deeper, so they nest inside the reference. Non-containment references are not
				// expanded.
				dumpObject((EObject) refValue, writer, new StringBuilder("\t").append(indentation).toString(), options, dumpWriter);
			}
			
			dumpWriter.endReference(writer, eObject, eReference, refValue, indentation, options);
			
		} // else, we just skip the current reference dumping (also skip "not set" references).
	}
	
	/**
	 * Checks whether a model element whose key is provided
	 * must be excluded from the dump or not.
	 * @param elementName The key of the current element.
	 * @param options The dump options. It embeds the regular expression to be
	 * used for elements exclusion.
	 * @return <code>true</code> if it must be included in the
	 * dump, <code>false</code> otherwise.
	 * 
	 * @see DumpOptions#getExcludeKeyRegex() 
	 */
	private boolean isIncluded(String elementName, DumpOptions options) {
		
		boolean included = true;
		
		if (elementName == null) {
			included = false;
			
		} else {
			final String excludeKeyRegex = options.getExcludeKeyRegex();
			
			if (excludeKeyRegex != null) {
				// String.matches requires the whole key to match: "foo" excludes the key "foo" but
				// not "foobar". An invalid regex throws PatternSyntaxException.
				included = elementName.matches(excludeKeyRegex) == false;
			}
		}

		return included;
	}
	
	// ///////////////////////////////////// //
	// START : elements sorting helpers.
	
	/**
	 * Sorts a collection of <code>EObject</code>.
	 * <p>If no {@link ModelComparator} is configured
	 * by using the provided {@link DumpOptions}
	 * argument, no action is performed.</p>
	 * <p>Otherwise, the provided collection of elements
	 * is sorted by using the configured {@link ModelComparator} and
	 * the configured {@link KeyProvider}.</p>
	 * @param inputCollection The collection of {@link EObject}
	 * elements to be sorted.
	 * @param options The dump options, from which we extract the
	 * {@link ModelComparator} that must be used to sort the 
	 * provided collection of elements and the {@link KeyProvider}.
	 * @see ModelComparator
	 */
	private void sortObjects(List<? extends EObject> inputCollection, final DumpOptions options) {
		
		// DumpOptions.getModelComparator never returns null, so with it this check always passes
		// and lists are always sorted.
		final ModelComparator comparator = options.getModelComparator();
		
		if (comparator != null) {
			
			// Collections.sort is stable: elements the comparator calls equal keep their input
			// order.
			Collections.sort(inputCollection, new Comparator<EObject>() {
				public int compare(EObject object1, EObject object2) {
					return comparator.compare(object1, object2, options.getKeyProvider());
				}
			});
		}
	}
	
	// END : elements sorting helpers.
	// ///////////////////////////////////// //
	
	/**
	 * Creates the {@link DumpWriter} that must be used
	 * according to the provided options.
	 * @param options The options related to the dump.
	 * @return A {@link DumpWriter} implementation that we don't need to
	 * configure anymore.
	 */
	private DumpWriter createWriter(DumpOptions options) {
		DumpWriter dumpWriter = null;
		
		// Flat dumps are always tabular, whatever useTabularFormat says; XML needs a hierarchical,
		// non-tabular dump.
		if (options.isFlatDump() || options.isUseTabularFormat()) {
			dumpWriter = new TabularDumpWriter();
			
		} else {
			dumpWriter = new XmlDumpWriter();
		}
		
		return dumpWriter;
	}
	
	/**
	 * Dumps a list of model elements.
	 * @param elements The list of model elements.
	 * @param writer The {@link PrintWriter} to be used to
	 * write dump informations.
	 * @param options The options related to the current dump.
	 * @throws IOException In case of problem during dump.
	 */
	private void dumpFlat(List<EObject> elements, PrintWriter writer, final DumpOptions options) throws IOException {
		
		// Output is grouped by section: every object's start line in sorted order, then all
		// attribute values, then all reference values. Only derived features are filtered here.
		final KeyProvider keyProvider = options.getKeyProvider();
		final ModelComparator comparator = options.getModelComparator();
		
		// Here are the comparators that must be used
		// to sort elements.
		Comparator<EObject> modelElementsComparator = new Comparator<EObject>() {
			public int compare(EObject object1, EObject object2) {
				return comparator.compare(object1, object2, keyProvider);
			}
		};
		Comparator<EReference> refComparator = new Comparator<EReference>() {
			public int compare(EReference object1, EReference object2) {
				return comparator.compare(object1, object2, keyProvider);
			}
		};
		Comparator<EAttribute> attrComparator = new Comparator<EAttribute>() {
			public int compare(EAttribute object1, EAttribute object2) {
				return comparator.compare(object1, object2, keyProvider);
			}
		};
		
		final int elementsCount = elements.size();
		// Java cannot create generic arrays, hence the raw new List[]. Both arrays are indexed by
		// position in sortedElements.
		final List<EAttribute>[] attributesCache = new List[elementsCount];
		final List<EReference>[] referencesCache = new List[elementsCount];

		// Copying lets callers pass immutable lists and keeps the caller's order unchanged.
		List<EObject> sortedElements = new ArrayList<EObject>(elements);
		Collections.sort(sortedElements, modelElementsComparator);

		// Before sorting attributes and references, we have to sort model elements.
		final DumpWriter flatDumpWriter = new TabularDumpWriter();
		// This pass writes each object's start line and caches its sorted features; values are
		// written in the passes below.
		for (int i = 0; i < elementsCount; i++) {
			final EObject currentElement = sortedElements.get(i);
			
			flatDumpWriter.writeObjectStart(writer, currentElement, "", options);
			
			// Then sorting attributes.
			EList<EAttribute> eAttributes = currentElement.eClass().getEAllAttributes();
			
			attributesCache[i] = new ArrayList<EAttribute>(eAttributes.size()); 
			for (EAttribute currentAttr : eAttributes) {
				if (currentAttr.isDerived() == false) {
					attributesCache[i].add(currentAttr);
				}
			}
			Collections.sort(attributesCache[i], attrComparator);
			
			// Then sorting references.
			EList<EReference> eReferences = currentElement.eClass().getEAllReferences();
			referencesCache[i] = new ArrayList<EReference>(eReferences.size());
			for (EReference currentRef : eReferences) {
				if (currentRef.isDerived() == false) {
					referencesCache[i].add(currentRef);
				}
			}
			Collections.sort(referencesCache[i], refComparator);
		}
		
		// Once elements, attributes and references are sorted, it's time to dump
		// the contents.
		// First, dumping attributes values.
		for (int i = 0; i < elementsCount; i++) {
			final EObject currentElement = sortedElements.get(i);
			
			for (EAttribute currentAttr : attributesCache[i]) {
				// For each attribute, dumps values :
				final Object attrValue = currentElement.eGet(currentAttr);
				// Each list entry gets its own line. Unlike the hierarchical dump, null values and
				// feature-map attributes reach the writer, and no end calls are made.
				if (attrValue instanceof EList<?>) {
					for (Object currentValue : (EList<Object>) attrValue) {
						flatDumpWriter.writeAttribute(writer, currentElement, currentAttr, currentValue, "", options);
					}
				} else {
					flatDumpWriter.writeAttribute(writer, currentElement, currentAttr, attrValue, "", options);
				}
			}
		}
		
		// ... Then references values.
		for (int i = 0; i < elementsCount; i++) {
			final EObject currentElement = sortedElements.get(i);
			
			for (EReference currentRef : referencesCache[i]) {
				// For each reference, dumps values :
				final Object refValue = currentElement.eGet(currentRef);
				if (refValue instanceof EList<?>) {
					for (Object currentValue : (EList<Object>) refValue) {
						flatDumpWriter.writeReference(writer, currentElement, currentRef, currentValue, "", options);
					}
				} else {
					flatDumpWriter.writeReference(writer, currentElement, currentRef, refValue, "", options);
				}
			}
		}
	}
}
