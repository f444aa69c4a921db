/*
 * Describes one metamodel loaded from an EMF GenModel and answers lookups over its packages,
 * classes, data types, enumerations, resource factories and properties. Its root packages are
 * computed lazily from the GenModel's gen packages, each replaced where possible by the instance
 * registered in the global EPackage registry. Most queries walk these roots and their
 * sub-packages, and some also add the roots of the metamodels this one uses. Those used metamodels
 * are found by matching the GenModel's used gen packages against the definitions held in the
 * owning repository, so the GenModel and repository must be set before such queries run.
 */
package com.mia.metamodel.internal;

import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.NoSuchFactoryException;
import com.mia.modelComparison.ModelElementComparator;
import com.mia.modelProfiling.ProfileResolver;
import com.mia.modelResolution.ModelElementResolver;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.resource.AmbiguousMetaObjectException;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.studio.common.MiaCommonPlugin;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenPackage;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.osgi.framework.Bundle;

/**
 * Metamodel definition whose root packages, names cache and properties are filled lazily on first
 * access rather than at construction.
 */
class MetamodelDefinitionImpl implements
MetamodelDefinition {

	private Bundle declaringBundle;

	/**
	 * Cache from element to the name returned by getUnambiguousName; created on first use and
	 * never cleared here.
	 */
	private Map<ENamedElement, String> unambiguousMetaNamesMap;

	/**
	 * Lazily built by getRootEPackages; reset to null by setKeepEmptyRootEPackages so the next
	 * access recomputes it under the new mode.
	 */
	private List<EPackage> rootEPackages;

	private GenModel genModel;

	/**
	 * Factories keyed by factory id, which getFactory looks up directly while getFactoryByName
	 * scans values by display name.
	 */
	private Map<String, MiaResourceFactoryImpl> myFactories = new HashMap<String, MiaResourceFactoryImpl>();

	private MetamodelRepositoryImpl metamodelRepository;

	private ModelElementComparator modelComparator;

	private ProfileResolver profileResolutor;

	private Properties myProperties;

	private ModelElementResolver elementResolutor;

	/**
	 * Consulted first by getMetaObject before the search by name; a hit here skips the ambiguity
	 * check.
	 */
	private final Map<String, EClass> allMetaObjects = new HashMap<String, EClass>();

	private String name;

	private String version;

	private String uri;

	/**
	 * Set by setProperty and read by close to decide whether the properties must be written back.
	 */
	private boolean propertiesModified = false;

	/**
	 * When true, unregistered packages stay in the root list and registered sub-packages are
	 * swapped into their eSubpackages in place; when false, only the registered replacements are
	 * kept.
	 */
	private boolean keepEmptyRootEPackages = false;

	/**
	 * Get the name of this definition.
	 * 
	 * @return the string uniquely identifying this metamodel
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of this definition.
	 * 
	 * @param value the string uniquely identifying this metamodel
	 */
	public void setName(String value) {
		name = value;
	}

	/**
	 * Get the version of this definition.
	 * 
	 * @return the string identifying this metamodel's version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Set the version of this definition.
	 * 
	 * @param value the string identifying this metamodel version
	 */
	public void setVersion(String value) {
		version = value;
	}

	/**
	 * Get the URI of this definition.
	 * 
	 * @return the string identifying this metamodel by its URI
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * Set the URI of this definition.
	 * 
	 * @param value the string identifying this metamodel by its URI
	 */
	public void setUri(String value) {
		uri = value;
	}

	public Bundle getDeclaringBundle() {
		return declaringBundle;
	}

	public void setDeclaringBundle(Bundle value) {
		declaringBundle = value;
	}

	private boolean getPropertiesModified() {
		return propertiesModified;
	}

	private void setPropertiesModified(boolean value) {
		propertiesModified = value;
	}

	private Map<ENamedElement, String> getUnambiguousMetaNamesMap() {
		return unambiguousMetaNamesMap;
	}

	private void setUnambiguousMetaNamesMap(Map<ENamedElement, String> value) {
		unambiguousMetaNamesMap = value;
	}

	/**
	 * Builds the list once: for each gen package, its Ecore package is replaced by the registered
	 * one or, failing that, by what substituteWithRegistered returns, so one gen package can
	 * contribute zero, one or several roots.
	 */
	public List<EPackage> getRootEPackages() {

		if (rootEPackages == null) {
			rootEPackages = new ArrayList<EPackage>();

			for (GenPackage genPkg : getGenModel().getGenPackages()) {

				EPackage rootEPackage = genPkg.getEcorePackage();

				List<EPackage> bestEPackages = substituteWithRegistered(rootEPackage);

				rootEPackages.addAll(bestEPackages);

			}
		}
		return rootEPackages;
	}

	/**
	 * Returns the {@link EPackage} registered in {@link EPackage.Registry#INSTANCE} for the nsURI
	 * of the given package.<br/>
	 * <br/>
	 * If no registered {@link EPackage} is found, the sub-packages are recursively substituted with
	 * registered ones; the result is then either the package itself (when empty root packages are
	 * kept) or the substituted sub-packages.
	 * 
	 * @param ePackage the eCore instance that we would like to find the {@link EPackage} instance
	 *            that is registered in local {@link EPackage.Registry}
	 * @return the registered {@link EPackage}, else the package itself or its substituted
	 *         sub-packages
	 */
	private List<EPackage> substituteWithRegistered(EPackage ePackage) {
		// Example: a package whose nsURI is unregistered but which has two registered sub-packages
		// yields those two sub-packages when empty roots are not kept, or the package itself when
		// they are.
		List<EPackage> results = new ArrayList<EPackage>();

		EPackage registeredRootEPackage = findInEPackageRegistry(ePackage.getNsURI());
		if (registeredRootEPackage != null) {
			results.add(registeredRootEPackage);
		} else {
			// Only packages that hold classifiers are reported; pure container packages are
			// expected to be missing from the registry.
			if (!ePackage.getEClassifiers().isEmpty()) {
				printEPackageImplNotFound(ePackage);
			}
			// Runs in both modes: in keep mode its side effect of rewriting eSubpackages is what
			// matters, otherwise its returned list becomes the result.
			List<EPackage> subPackages = substituteSubPackagesWithRegistered(ePackage);

			if (keepEmptyRootEPackages) {
				results.add(ePackage);
			} else {
				results.addAll(subPackages);
			}
		}
		return results;
	}

	/**
	 * Substitute sub {@link EPackage}s of {@code ePackage} parameter by those registered in
	 * {@link EPackage.Registry} instance. If sub {@link EPackage}s were absent from
	 * {@link EPackage.Registry} then we search for sub sub-packages.
	 * 
	 * @param ePackage the {@link EPackage} that sub-packages are substituted by those of
	 *        {@link EPackage.Registry}
	 * @return the list of substituted sub-packages.
	 */
	private List<EPackage> substituteSubPackagesWithRegistered(EPackage ePackage) {
		List<EPackage> results = new ArrayList<EPackage>();

		// if keepEmptyRootEPackages is set to true : we substitute
		// directly in the eSubpackages list
		Map<Integer, EPackage> indexToSubstituteMap = new HashMap<Integer, EPackage>();

		int index = 0;

		for (EPackage subPackage : ePackage.getESubpackages()) {
			EPackage registeredRootEPackage = findInEPackageRegistry(subPackage.getNsURI());
			if (registeredRootEPackage != null) {

				/*
				 * Only registered packages without a super package are substituted in the
				 * eSubpackages list.
				 */
				if (registeredRootEPackage.getESuperPackage() == null) {
					indexToSubstituteMap.put(index, registeredRootEPackage);
				}

				results.add(registeredRootEPackage);
			} else {
				if (!subPackage.getEClassifiers().isEmpty()) {
					printEPackageImplNotFound(subPackage);
				}
				// An unregistered sub-package is not kept itself; its own sub-packages are
				// searched recursively instead, flattening them into the result.
				results.addAll(substituteSubPackagesWithRegistered(subPackage));
			}

			index++;
		}

		if (keepEmptyRootEPackages) {
			for (Map.Entry<Integer, EPackage> anEntry : indexToSubstituteMap.entrySet()) {
				// Removing and then inserting at the same index keeps the order of the other
				// sub-packages; since each swap replaces one element with one, recorded indexes
				// stay valid.
				ePackage.getESubpackages().remove(anEntry.getKey().intValue());
				ePackage.getESubpackages().add(anEntry.getKey().intValue(), anEntry.getValue());
			}
		} else {
			return results;
		}

		return results;
	}

	/**
	 * debug utility...
	 * 
	 * @param ePackage
	 */
	private static void printEPackageImplNotFound(EPackage ePackage) {
		// The message is built every time but only emitted when the platform runs in debug mode.
		StringBuilder debugMsg = new StringBuilder();
		debugMsg.append("[Metamodel loading] Info : the EPackage with uri '");
		debugMsg.append(ePackage.getNsURI());
		debugMsg.append("' seems to have been generated to Java but the expected EPackage instance is not found in EPackage.Registry.");
		debugMsg.append("It is not necessarily an issue in related plugin, but the related metamodel will be unavailable for Mia-Studio.");

		if (Platform.inDebugMode()) {
			DebugUtils.debug(MiaCommonPlugin.getDefault(), debugMsg.toString());
		}
	}

	public GenModel getGenModel() {
		return genModel;
	}

	public void setGenModel(GenModel value) {
		genModel = value;
	}

	protected Map<String, MiaResourceFactoryImpl> get_factories() {
		return myFactories;
	}

	protected void set_factories(Map<String, MiaResourceFactoryImpl> value) {
		// Stores a copy, so later changes to the caller's map do not affect this definition.
		myFactories = new HashMap<String, MiaResourceFactoryImpl>(value);
	}

	public MetamodelRepositoryImpl getRepository() {
		return metamodelRepository;
	}

	public void setRepository(MetamodelRepositoryImpl value) {
		metamodelRepository = value;
	}

	public ModelElementComparator getModelElementComparator() {
		return modelComparator;
	}

	public void setModelElementComparator(ModelElementComparator value) {
		modelComparator = value;
	}

	public ProfileResolver getProfileResolver() {
		return profileResolutor;
	}

	public void setProfileResolver(ProfileResolver value) {
		profileResolutor = value;
	}

	private Properties getProperties() {
		return myProperties;
	}

	private void setProperties(Properties value) {
		myProperties = value;
	}

	public ModelElementResolver getModelElementResolver() {
		return elementResolutor;
	}

	public void setModelElementResolver(ModelElementResolver value) {
		elementResolutor = value;
	}

	/**
	 * Indicates if the metamodel can use ModelComparison services.
	 * 
	 * @return if the metamodel can use ModelComparison services.
	 */
	@Override
	public Boolean canUseModelComparison() {
		if (getModelElementComparator() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Indicates if the metamodel defines the eObject.
	 * 
	 * @return if the metamodel defines the eObject.
	 */
	@Override
	public boolean defines(EModelElement metaObject) {
		// Returns true as soon as one root package contains the element at any depth; only this
		// metamodel's own roots are checked, not those of used metamodels.
		boolean found = false;
		Iterator<EPackage> itPkg = getRootEPackages().iterator();
		while (itPkg.hasNext() && !found) {
			found = EcoreUtil.isAncestor(itPkg.next(), metaObject);
		}

		return found;
	}

	public List<EPackage> getAllEPackages() {

		List<EPackage> result = new ArrayList<EPackage>();

		// Copies the cached roots so that adding used metamodels' roots does not change the cache.
		List<EPackage> AllRootPackages = new ArrayList<EPackage>(getRootEPackages());

		for (MetamodelDefinition extendedMetamodel : getUsedMetamodels()) {
			AllRootPackages.addAll(extendedMetamodel.getRootEPackages());
		}

		// Each root is followed by all its nested sub-packages in depth-first order.
		for (EPackage rootPkg : AllRootPackages) {
			result.add(rootPkg);
			result.addAll(getAllSubPackages(rootPkg));
		}

		return result;
	}

	public List<EClass> getAllMetaObjects() {
		List<EClass> result = new ArrayList<EClass>();

		// Includes classes of directly used metamodels, so name lookups through
		// getMetaObjects(String) can find classes defined there.
		List<EPackage> AllRootPackages = new ArrayList<EPackage>(getRootEPackages());

		for (MetamodelDefinition extendedMetamodel : getUsedMetamodels()) {
			AllRootPackages.addAll(extendedMetamodel.getRootEPackages());
		}

		for (EPackage rootPackage : AllRootPackages) {
			result.addAll(getMetaObjects(rootPackage));
		}

		// Data types and enumerations below cover only this metamodel's own roots, unlike
		// getAllMetaObjects.
		return Collections.unmodifiableList(result);
	}

	public Properties getAllProperties() {
		if (getProperties() == null) {
			setProperties(createProperties());
		}
		return getProperties();
	}

	public List<EDataType> getDataTypes() {
		List<EDataType> result = new ArrayList<EDataType>();
		for (EPackage rootPackage : getRootEPackages()) {
			result.addAll(getDataTypes(rootPackage));
		}

		return Collections.unmodifiableList(result);
	}

	public List<EEnum> getEnumerations() {
		List<EEnum> result = new ArrayList<EEnum>();
		for (EPackage rootPackage : getRootEPackages()) {
			result.addAll(getEnumerations(rootPackage));
		}
		return Collections.unmodifiableList(result);
	}

	public List<MiaResourceFactory> getFactories() {
		List<MiaResourceFactory> factories = new ArrayList<MiaResourceFactory>();
		factories.addAll(get_factories().values());

		return Collections.unmodifiableList(factories);
	}

	/**
	 * Unlike getFactoryByName, a null or unknown id ends in NoSuchFactoryException rather than a
	 * null result.
	 */
	public MiaResourceFactory getFactory(String factoryId) throws NoSuchFactoryException {
		MiaResourceFactory result = get_factories().get(factoryId);
		if (result == null) {
			throw new NoSuchFactoryException(factoryId, this);
		}
		return result;
	}

	public MiaResourceFactory getFactoryByName(String factoryName) throws NoSuchFactoryException {
		// A null name returns null instead of throwing.
		if (factoryName == null) {
			return null;
		}

		MiaResourceFactory result = null;
		// Several factories may share a name; the first one met in the map's iteration order is
		// returned and the rest are ignored, so no ambiguity error is raised here.
		for (MiaResourceFactory candidate : get_factories().values()) {
			if (candidate.getName().equals(factoryName)) {

				if (result == null) {
					result = candidate;
				}
			}
		}

		if (result == null) {
			throw new NoSuchFactoryException(factoryName, this);
		}

		return result;
	}

	/**
	 * Returns null when no factory is marked default and throws as soon as a second default is
	 * met.
	 */
	public MiaResourceFactory getFactoryDefault() throws AmbiguousFactoryException {
		MiaResourceFactory result = null;
		for (MiaResourceFactory factory : getFactories()) {
			if (factory.getIsDefault()) {

				if (result == null) {
					result = factory;
				} else {
					throw new AmbiguousFactoryException("default", this);
				}
			}
		}
		return result;
	}

	public String getJavaBasePackage(EPackage ePackage) {

		String result = null;

		if (getGenModel() != null) {
			GenPackage genPkg = getGenModel().findGenPackage(ePackage);
			if (genPkg != null) {
				result = genPkg.getBasePackage();
			}
		}

		// Without a usable GenModel base package, the package of the first classifier's Java class
		// is used with a trailing segment equal to the EPackage name removed: instance class
		// package "org.example.library" and EPackage "library" give 19 - 1 - 7 = 11 characters,
		// "org.example".
		if (result == null || result.length() == 0) {
			EList<EClassifier> classifiers = ePackage.getEClassifiers();
			if (!classifiers.isEmpty() && classifiers.get(0).getInstanceClass() != null) {
				result = classifiers.get(0).getInstanceClass().getPackage().getName();
				if (result.endsWith("." + ePackage.getName())) {
					result = result.substring(0, result.length() - 1 - ePackage.getName().length());
				}
			}
		}
		return result;
	}

	public EClass getMetaObject(String metaObjectName) throws NoSuchMetaObjectException {

		// On a miss the search by name is used; it throws NoSuchMetaObjectException when nothing
		// matches, so the get(0) below always has an element.
		EClass result = allMetaObjects.get(metaObjectName);
		if (result == null) {
			List<EClass> candidates = getMetaObjects(metaObjectName);
			if (candidates.size() > 1) {
				throw new AmbiguousMetaObjectException(metaObjectName, this);
			} else {
				result = candidates.get(0);
			}
		}
		return result;
	}

	public List<EClass> getMetaObjects(String metaObjectName) throws NoSuchMetaObjectException {
		List<EClass> candidates = new ArrayList<EClass>();

		// A dot at any index above zero marks a qualified name compared against MiaEcoreUtil's
		// qualified name; a name with no dot, or with a dot only at index 0, is compared against
		// the simple class name.
		boolean isParameterQualified = metaObjectName.indexOf('.') > 0;
		if (isParameterQualified) {
			for (EClass eClass : getAllMetaObjects()) {
				if (MiaEcoreUtil.getQualifiedName(eClass).equals(metaObjectName)) {
					candidates.add(eClass);
				}
			}
		} else {
			for (EClass eClass : getAllMetaObjects()) {
				if (eClass.getName().equals(metaObjectName)) {
					candidates.add(eClass);
				}
			}
		}

		if (candidates.isEmpty()) {
			throw new NoSuchMetaObjectException(metaObjectName, this);
		}

		return candidates;
	}

	/**
	 * Covers only this metamodel's own root packages, which getSignature relies on.
	 */
	public List<EClass> getMetaObjects() {
		List<EClass> result = new ArrayList<EClass>();

		for (EPackage rootPackage : getRootEPackages()) {
			result.addAll(getMetaObjects(rootPackage));
		}

		return Collections.unmodifiableList(result);
	}

	public RefMetaModel getOldDefinition() {
		return null;
	}

	public String getProperty(String propertyName) {
		// Properties are created lazily on first read, the same way as in getAllProperties and
		// setProperty.
		if (getProperties() == null) {
			setProperties(createProperties());
		}
		return getProperties().getProperty(propertyName);
	}

	/**
	 * Returns two entries: the name and a short string built from class names. Classes are sorted
	 * by name, treating a null name as equal to anything, and the last character of every fourth
	 * name (indexes 0, 4, 8...) is appended. Example: sorted names Alpha, Beta, Delta, Epsilon,
	 * Gamma give "a" from Alpha and "a" from Gamma, so "aa".
	 */
	public List<String> getSignature() {
		List<String> result = new ArrayList<String>();

		result.add(getName());

		String checkSum = "";

		try {
			List<EClassifier> metaObjects = new ArrayList<EClassifier>(getMetaObjects());
			Collections.sort(metaObjects, new Comparator<EClassifier>() {

				@Override
				public int compare(EClassifier o1, EClassifier o2) {
					if (o1.getName() == null || o2.getName() == null) {
						return 0;
					} else {
						return o1.getName().compareTo(o2.getName());
					}
				}

			});
			int i = 0;
			for (EClassifier aMeta : metaObjects) {
				if (i % 4 == 0) {
					checkSum += aMeta.getName().charAt(aMeta.getName().length() - 1);
				}

				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		result.add(checkSum);
		return result;
	}

	public String getUnambiguousName(ENamedElement metaObject) {
		if (getUnambiguousMetaNamesMap() == null) {
			setUnambiguousMetaNamesMap(new HashMap<ENamedElement, String>());
		}

		String result = getUnambiguousMetaNamesMap().get(metaObject);
		// A cached name that no longer ends with the element's current simple name is treated as
		// stale and recomputed.
		if (result != null && !result.endsWith(metaObject.getName())) {
			result = null;
		}

		if (result == null) {
			String simpleName = metaObject.getName();
			List<EClass> candidates = new ArrayList<EClass>();

			try {
				// A missing name throws here; that only means zero candidates, so the exception is
				// swallowed and the count continues.
				candidates.addAll(getMetaObjects(simpleName));
			} catch (NoSuchMetaObjectException e) {

			}

			// Classes of used metamodels are counted as well, so a simple name shared with any
			// used metamodel makes the result qualified.
			for (MetamodelDefinition ext : getUsedMetamodels()) {
				try {
					candidates.addAll(ext.getMetaObjects(simpleName));
				} catch (NoSuchMetaObjectException e) {
				}
			}

			// Example: if "Node" is found both here and in a used metamodel, the qualified name is
			// cached and returned; with a single or no candidate, the plain "Node" is used.
			if (candidates.size() >= 2) {
				result = MiaEcoreUtil.getQualifiedName(metaObject);
			} else {
				result = simpleName;
			}

			getUnambiguousMetaNamesMap().put(metaObject, result);
		}

		return result;
	}

	public List<MetamodelDefinition> getUsedMetamodels() {

		// A set removes duplicates found through several gen packages; the returned list therefore
		// has no defined order.
		Set<MetamodelDefinition> referencedMetamodel = new HashSet<MetamodelDefinition>();

		// The repository's empty metamodel is always added, except when this definition is that
		// empty metamodel.
		if (metamodelRepository.getMetamodelEmpty() != null && !this.equals(metamodelRepository.getMetamodelEmpty())) {
			// Forced inclusion of the empty (default) metamodel
			referencedMetamodel.add(metamodelRepository.getMetamodelEmpty());
		}

		String usedGenModelName;
		String usedGenModelPluginID;

		if (getGenModel().getUsedGenPackages() != null) {
			for (GenPackage genPackage : getGenModel().getUsedGenPackages()) {

				try {
					// An unresolved proxy is matched by GenModel file name (last URI segment) and
					// requires that the declaring bundle's symbolic name appears among the proxy
					// URI segments, which tells apart same-named GenModels from different plugins.
					if (genPackage.eIsProxy()) {
						URI proxyURI = ((InternalEObject) genPackage).eProxyURI();
						usedGenModelName = proxyURI.lastSegment();
						for (MetamodelDefinitionImpl metamodel : getRepository().get_metamodels()
								.values()) {
							URI genmodelURI = metamodel.getGenModel().eResource().getURI();
							String metamodelPluginID = metamodel.getDeclaringBundle()
									.getSymbolicName();

							if (genmodelURI != null
									&& genmodelURI.lastSegment().equals(usedGenModelName)
									&& !metamodel.equals(this)) {
								if (proxyURI.segmentsList().contains(metamodelPluginID)) {
									referencedMetamodel.add(metamodel);
								}
							}
						}
					} else {
						GenModel referencedGenModel = genPackage.getGenModel();
						usedGenModelPluginID = referencedGenModel.getModelPluginID();
						for (MetamodelDefinitionImpl metamodel : getRepository().get_metamodels()
								.values()) {
							// A resolved gen package matches either the identical GenModel
							// instance or, failing that, a GenModel with the same file name whose
							// declaring bundle name equals the referenced GenModel's model plugin
							// id.
							if (metamodel.getGenModel() != null && metamodel.getGenModel()
									.equals(referencedGenModel)
									&& !metamodel.equals(this)) {
								referencedMetamodel.add(metamodel);
							} else {
								URI usedGenModelURI = referencedGenModel.eResource().getURI();
								URI genmodelURI = metamodel.getGenModel().eResource().getURI();
								String metamodelPluginID = metamodel.getDeclaringBundle()
										.getSymbolicName();

								if (genmodelURI != null && usedGenModelURI != null
										&& genmodelURI.lastSegment().equals(
												usedGenModelURI.lastSegment())
										&& !metamodel.equals(this)) {
									if (metamodelPluginID.equals(usedGenModelPluginID)) {
										referencedMetamodel.add(metamodel);
									}
								}
							}
						}
					}
				} catch (RuntimeException e) {
					MiaStudioLogger.logWarning(e, "Unable to resolve a used gen package of metamodel '"
							+ getName() + "'.", MiaCommonPlugin.getDefault());
				}
			}
		}

		return Collections.unmodifiableList(new ArrayList<MetamodelDefinition>(referencedMetamodel));

	}

	public void setProperty(String propertyName, String value) {
		// The change is marked so close writes the properties; without setPropertiesModified(true)
		// close would skip the save.
		if (getProperties() == null) {
			setProperties(createProperties());
		}
		getProperties().put(propertyName, value);
		setPropertiesModified(true);
	}

	@Override
	public String toString() {
		return getName();
	}

	public void close() {
		// Saves only when setProperty was called since creation; reads alone never trigger a
		// write.
		if (getPropertiesModified()) {
			closeProperties(getPropertiesFile());
		}
	}

	/**
	 * Collects EClasses from the package and all nested sub-packages depth-first.
	 */
	private List<EClass> getMetaObjects(EPackage ePackage) {
		List<EClass> result = new ArrayList<EClass>();

		try {

			for (EClassifier candidate : ePackage.getEClassifiers()) {
				if (candidate instanceof EClass) {
					result.add((EClass) candidate);
				}
			}

			for (EPackage subPackage : ePackage.getESubpackages()) {
				result.addAll(getMetaObjects(subPackage));
			}

		} catch (ConcurrentModificationException e) {
			result.clear();

		}

		return result;
	}

	private List<EEnum> getEnumerations(EPackage ePackage) {
		List<EEnum> result = new ArrayList<EEnum>();

		try {
			for (EClassifier candidate : ePackage.getEClassifiers()) {
				if (candidate instanceof EEnum) {
					result.add((EEnum) candidate);
				}
			}

			for (EPackage subPackage : ePackage.getESubpackages()) {
				result.addAll(getEnumerations(subPackage));
			}

		} catch (ConcurrentModificationException e) {
			result.clear();
		}

		return result;
	}

	private List<EDataType> getDataTypes(EPackage ePackage) {
		List<EDataType> result = new ArrayList<EDataType>();
		try {
			for (EClassifier candidate : ePackage.getEClassifiers()) {
				// EEnum is a subtype of EDataType, so enumerations are also returned here.
				if (candidate instanceof EDataType) {
					result.add((EDataType) candidate);
				}
			}

			for (EPackage subPackage : ePackage.getESubpackages()) {
				result.addAll(getDataTypes(subPackage));
			}

		} catch (ConcurrentModificationException e) {
			result.clear();
		}

		return result;
	}

	private List<EPackage> getAllSubPackages(EPackage ePackage) {
		List<EPackage> result = new ArrayList<EPackage>();

		for (EPackage subPackage : ePackage.getESubpackages()) {
			result.add(subPackage);
			result.addAll(getAllSubPackages(subPackage));
		}

		return result;

	}

	private File getPropertiesFile() {
		File result = null;

		return result;
	}

	/**
	 * Does nothing for a null file; on an I/O error the message is printed and the properties stay
	 * only in memory.
	 */
	private void closeProperties(File file) {
		if (file != null) {
			try {
				OutputStream os = new FileOutputStream(file);
				getProperties().store(os, getName() + " properties");
				os.close();
			} catch (IOException e) {
				System.out.println("Unable to save properties into " + file);
			}
		}
	}

	/**
	 * With no properties file, or when loading fails, an empty Properties object is returned so
	 * callers never get null.
	 */
	private Properties createProperties() {

		Properties properties = new Properties();

		File propertiesFile = getPropertiesFile();
		if (propertiesFile != null) {
			try {
				InputStream is = new FileInputStream(propertiesFile);
				properties.load(is);
				is.close();
			} catch (IOException e) {
			}
		}
		return properties;
	}

	/**
	 * Indicates whether this definition is a {@link MigratedMetamodelDefinition}.
	 * 
	 * @return {@code false} in any case.
	 */
	public boolean isMigratedMetamodelDefinition() {
		return false;
	}

	/**
	 * Gets all used metamodels, directly and indirectly used ones.
	 * 
	 * @return immutable list of metamodel definitions
	 */
	public List<MetamodelDefinition> getAllUsedMetamodels() {

		// FastCompare compares by identity, so each definition object appears at most once.
		List<MetamodelDefinition> usedMetamodels = new UniqueEList.FastCompare<MetamodelDefinition>();

		// empty check list
		usedMetamodels = new UniqueEList.FastCompare<MetamodelDefinition>();

		Stack<MetamodelDefinition> stack = new Stack<MetamodelDefinition>();

		// on init : push all directly used metamodels
		stack.addAll(getUsedMetamodels());

		// now we use the stack to recursively find all used metamodels
		while (!stack.isEmpty()) {
			MetamodelDefinition def = stack.pop();
			usedMetamodels.add(def);

			for (MetamodelDefinition usedMetamodel : def.getUsedMetamodels()) {

				if (!usedMetamodels.contains(usedMetamodel)) {
					stack.push(usedMetamodel);
				}
			}
		}

		return Collections.unmodifiableList(usedMetamodels);
	}

	/**
	 * Shared by all instances so each problematic registry key is logged only once per class load.
	 */
	private static Set<String> alreadyDisplayedProblematicNsURIs = new HashSet<String>();

	private static EPackage findInEPackageRegistry(String nsURI) {

		// Fast path: the nsURI is usually the registry key itself.
		EPackage registeredEPackage = EPackage.Registry.INSTANCE.getEPackage(nsURI);

		if (registeredEPackage == null) {

			// Otherwise every key is resolved and compared by nsURI, iterating a copy of the key
			// set so the loop does not run over the live registry map; if several packages match,
			// the last one found wins.
			Set<String> candidateKeys = new HashSet<String>(EPackage.Registry.INSTANCE.keySet());
			for (String candidateKey : candidateKeys) {

				try {

					EPackage candidate = EPackage.Registry.INSTANCE.getEPackage(candidateKey);

					if (candidate.getNsURI() != null && candidate.getNsURI().equals(nsURI)) {
						registeredEPackage = candidate;
					}
				} catch (Throwable e) {
					if (!alreadyDisplayedProblematicNsURIs.contains(candidateKey)) {
						String msg = "Initializing metamodels for Mia-Studio :  encountered one problem in accessing EMF Registry for '"
								+ candidateKey + "'.";
						MiaStudioLogger.logWarning(e, msg, MiaCommonPlugin.getDefault());
						alreadyDisplayedProblematicNsURIs.add(candidateKey);
					}
				}

			}
			return registeredEPackage;
		}
		return registeredEPackage;
	}

	/**
	 * Must be called before root packages are read to affect them, or the cache is cleared here so
	 * the next getRootEPackages call rebuilds it; packages already rewritten in keep mode are not
	 * restored.
	 */
	public void setKeepEmptyRootEPackages(boolean keepEmptyRootEPackages) {
		this.keepEmptyRootEPackages = keepEmptyRootEPackages;

		// root packages are recomputed on next access
		rootEPackages = null;
	}

}
