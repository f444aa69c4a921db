/*
 * Describes one EMF metamodel, built from a GenModel and the bundle that declares it, and answers
 * lookup queries over its packages, classes, data types, enumerations and resource factories.
 * getRootEPackages builds the root packages lazily from the GenModel, preferring instances already
 * in the global EPackage registry, and that cached list feeds nearly every query.
 * getUsedMetamodels finds the other definitions in the shared repository that this GenModel
 * depends on, so some queries also cover their packages. Properties load lazily on first access
 * and are written back by close only after setProperty has marked them dirty.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.osgi.framework.Bundle;

/**
 * Implementation of metamodel definition based on EMF
 * 
 */
class MetamodelDefinitionImpl implements MetamodelDefinition {

	private String      name;
	private String      version;
	private String      uri;
	private Bundle      declaringBundle;
	/**
	 * Set by setProperty and checked by close to decide whether the properties need saving.
	 */
	private boolean     dirty                              = false;

	/**
	 * Lazily created cache from element to the name returned by getUnambiguousName.
	 */
	private Map<ENamedElement, String> unambiguousNames;
	
	/**
	 * Built on first call to getRootEPackages and reset to null by setKeepEmptyRootEPackages so
	 * the next call rebuilds it.
	 */
	private List<EPackage>    		rootEPackages;
	private GenModel                genModel;
	/**
	 * Keyed by a string that getFactory looks up directly, while getFactoryByName scans the values
	 * by factory name instead.
	 */
	private Map<String, MiaResourceFactoryImpl> factories  = new HashMap<String, MiaResourceFactoryImpl>();
	private MetamodelRepositoryImpl  repository;
	private ModelElementComparator  modelElementComparator;
	private ProfileResolver         profileResolver;
	private Properties              properties;
	private ModelElementResolver    modelElementResolver;
	/**
	 * Read by getMetaObject before it falls back to a full search by name.
	 */
	private final Map<String, EClass> metaObjectCache   = new HashMap<String, EClass>();

	/**
	 * When true, getRootEPackages keeps unregistered root packages themselves instead of their
	 * registered or flattened sub-packages.
	 */
	private boolean keepEmptyRootEPackages = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Bundle getDeclaringBundle() {
		return declaringBundle;
	}

	public void setDeclaringBundle(Bundle declaringBundle) {
		this.declaringBundle = declaringBundle;
	}

	private boolean isDirty() {
		return dirty;
	}

	private void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	private Map<ENamedElement, String> getUnambiguousNames() {
		return unambiguousNames;
	}

	private void setUnambiguousNames(Map<ENamedElement, String> unambiguousNames) {
		this.unambiguousNames = unambiguousNames;
	}
	
	/**
	 * Requires the GenModel to be set, since it is dereferenced on the first call; later calls
	 * return the same cached mutable list.
	 */
	public List<EPackage> getRootEPackages() {
		if (rootEPackages == null) {
			rootEPackages = new ArrayList<EPackage>();

			for (Iterator iter = genModel.getGenPackages().iterator(); iter
					.hasNext();) {
				GenPackage gp = (GenPackage) iter.next();
				// Each GenPackage may contribute one registered package or several sub-packages,
				// so the results are appended rather than mapped one to one.
				List list = collectRootEPackages(gp.getEcorePackage());
				rootEPackages.addAll(list);
			}
		}
		return rootEPackages;
	}
	
	/**
	 * Returns the registered instance for the package's nsURI if one exists; otherwise it walks
	 * the sub-packages and returns either the package itself or the collected sub-packages,
	 * depending on keepEmptyRootEPackages.
	 */
	private List<EPackage> collectRootEPackages(EPackage ep) {
		List list = new ArrayList();
		// sometimes metamodel uses existing EPackage from EPackage registry
		EPackage ep2 = findRegisteredEPackage(ep.getNsURI());
		if (ep2 != null) list.add(ep2);
		else {
			//dedicated log to help user when he will be facing upcoming missing model elements in Mia-Studio
			if (!ep.getEClassifiers().isEmpty())
				logMissingGeneratedPackage(ep);
			List list2 = collectSubEPackages(ep);
			// collectSubEPackages still runs here even when its result is dropped, because in this
			// mode it also rewires the package's sub-package list.
			if (keepEmptyRootEPackages)
				list.add(ep);
			else 
			list.addAll(list2);
		}
		
		return list;
	}

	/**
	 * Depth-first walk of the direct sub-packages: a registered instance stops the descent for
	 * that branch, while an unregistered sub-package is skipped and its own sub-packages are
	 * searched in its place.
	 */
	private List<EPackage> collectSubEPackages(EPackage ep) {
		List list = new ArrayList();

		Map<Integer, EPackage> coveredReplacedPackage = new HashMap<Integer, EPackage>();
		int i = 0;
		for (Iterator iter = ep.getESubpackages().iterator(); iter
				.hasNext();) {
			EPackage sEp = (EPackage) iter.next();

			EPackage sEp2 = findRegisteredEPackage(sEp.getNsURI());
			if (sEp2 != null) {
				// Only registered instances without a parent are remembered, keyed by their
				// position in the sub-package list, so they can be placed back into that same
				// slot.
				if (sEp2.getESuperPackage() == null) {
					coveredReplacedPackage.put(i, sEp2);
				}
				list.add(sEp2);
			} else {
				//dedicated log to help user when he will be facing upcoming missing model elements in Mia-Studio
				if (!sEp.getEClassifiers().isEmpty())
					logMissingGeneratedPackage(sEp);
				List list2 = collectSubEPackages(sEp);
				list.addAll(list2);
			}
			i++;
		}

		// Swapping happens after the loop so the sub-package list is not changed while it is being
		// iterated.
		if (keepEmptyRootEPackages) {
			for (Map.Entry<Integer, EPackage> entry : coveredReplacedPackage
					.entrySet()) {
				// Removing and then adding at the same index keeps the position; for example, a
				// registered package found at index 2 replaces the model's sub-package at index 2.
				ep.getESubpackages().remove(entry.getKey().intValue());
				ep.getESubpackages().add(entry.getKey().intValue(),
						entry.getValue());
			}
		}
		return list;
	}

	/**
	 * Emits a message only when the platform runs in debug mode, so a normal run loses these
	 * packages silently.
	 */
	private static void logMissingGeneratedPackage(EPackage sEp) {
		String logMessage = "[Metamodel loading] Info : the EPackage with uri '"
				+ sEp.getNsURI()
				+ "' seems to have been generated to Java but the expected EPackage instance is not found in EPackage.Registry."
				+ "It is not necessarily an issue in related plugin, but the related metamodel will be unavailable for Mia-Studio.";
		if (Platform.inDebugMode())
			DebugUtils.debug(MiaCommonPlugin.getDefault(), logMessage);
	}

	public GenModel getGenModel() {
		return genModel;
	}

	public void setGenModel(GenModel genModel) {
		this.genModel = genModel;
	}

	protected Map<String, MiaResourceFactoryImpl> get_factories() {
		return factories;
	}

	protected void set_factories(Map<String, MiaResourceFactoryImpl> value) {
		// Copies the given entries into a new map, so later changes to the caller's map do not
		// affect this definition.
		factories = new HashMap<String, MiaResourceFactoryImpl>(value);
	}

	public MetamodelRepositoryImpl getRepository() {
		return repository;
	}

	public void setRepository(MetamodelRepositoryImpl repository) {
		this.repository = repository;
	}

	public ModelElementComparator getModelElementComparator() {
		return modelElementComparator;
	}

	public void setModelElementComparator(ModelElementComparator modelElementComparator) {
		this.modelElementComparator = modelElementComparator;
	}
	
	public ProfileResolver getProfileResolver() {
		return profileResolver;
	}

	public void setProfileResolver(ProfileResolver profileResolver) {
		this.profileResolver = profileResolver;
	}
	
	private Properties getProperties() {
		return properties;
	}

	private void setProperties(Properties properties) {
		this.properties = properties;
	}

	public ModelElementResolver getModelElementResolver() {
		return modelElementResolver;
	}

	public void setModelElementResolver(
			ModelElementResolver modelElementResolver) {
		this.modelElementResolver = modelElementResolver;
	}
	
	/**
	 * True whenever a comparator has been set, false otherwise.
	 */
	public Boolean canUseModelComparison(){
		if (getModelElementComparator() != null) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Tests the roots one at a time and stops at the first one that contains the element; with no
	 * root packages the result is false.
	 */
	public boolean defines(EModelElement element) {
		boolean result = false;
		for (Iterator iter = getRootEPackages().iterator(); iter.hasNext()
				&& !result;) {
			EPackage ep = (EPackage) iter.next();
			result = EcoreUtil.isAncestor(ep, element);
		}
		return result;
	}

	/**
	 * Collects this metamodel's roots plus the roots of each directly used metamodel, then lists
	 * each root followed by all its nested sub-packages in depth-first order.
	 */
	public List<EPackage> getAllEPackages() {
		List<EPackage> result = new ArrayList<EPackage>();
		List<EPackage> list = new ArrayList<EPackage>(getRootEPackages());
		for (Iterator<MetamodelDefinition> iter = getUsedMetamodels().iterator(); iter.hasNext();) {
			MetamodelDefinition metamodel = iter.next();
			List<EPackage> rootEPackages = metamodel.getRootEPackages();
			list.addAll(rootEPackages);
		}
		for (Iterator<EPackage> iter = list.iterator(); iter.hasNext();) {
			EPackage ep = iter.next();
			result.add(ep);
			List<EPackage> sublist = collectAllSubEPackages(ep);
			result.addAll(sublist);
		}
		return result;
	}

	/**
	 * Same package sources as getAllEPackages, but returns the EClasses found in them, including
	 * those in nested sub-packages.
	 */
	public List<EClass> getAllMetaObjects() {
		List<EClass> result = new ArrayList<EClass>();
		List<EPackage> list = new ArrayList<EPackage>(getRootEPackages());
		for (Iterator<MetamodelDefinition> iter = getUsedMetamodels().iterator(); iter.hasNext();) {
			MetamodelDefinition metamodel = iter.next();
			list.addAll(metamodel.getRootEPackages());
		}
		for (Iterator<EPackage> iter = list.iterator(); iter.hasNext();) {
			EPackage ep = iter.next();
			List<EClass> sublist = collectMetaObjects(ep);
			result.addAll(sublist);
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * Loads on first use; since getPropertiesFile returns null here, the loaded set starts empty.
	 */
	public Properties getAllProperties() {
		if (getProperties() == null) {
			setProperties(loadProperties());
		}
		return getProperties();
	}

	/**
	 * EEnum is a subtype of EDataType, so enumerations appear in this list as well; only this
	 * metamodel's own root packages are searched.
	 */
	public List<EDataType> getDataTypes() {
		List<EDataType> result = new ArrayList<EDataType>();
		for (Iterator iter = getRootEPackages().iterator(); iter.hasNext();) {
			EPackage ep = (EPackage) iter.next();
			List sublist = collectDataTypes(ep);
			result.addAll(sublist);
		}
		return Collections.unmodifiableList(result);
	}

	public List<EEnum> getEnumerations() {
		List<EEnum> result = new ArrayList<EEnum>();
		for (Iterator iter = getRootEPackages().iterator(); iter.hasNext();) {
			EPackage ep = (EPackage) iter.next();
			List<EEnum> sublist = collectEEnums(ep);
			result.addAll(sublist);
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * Order follows the factory map's iteration, which HashMap does not fix.
	 */
	public List<MiaResourceFactory> getFactories() {
		List<MiaResourceFactory> result = new ArrayList<MiaResourceFactory>();
		result.addAll(get_factories().values());
		return Collections.unmodifiableList(result);
	}

	/**
	 * Looks up by map key and throws instead of returning null when the key is absent.
	 */
	public MiaResourceFactory getFactory(String name) throws NoSuchFactoryException {
		MiaResourceFactory result = get_factories().get(name);
		if (result == null) {
			throw new NoSuchFactoryException(name, this);
		}
		return result;
	}

	/**
	 * A null name returns null rather than throwing; any other name that matches no factory throws
	 * NoSuchFactoryException.
	 */
	public MiaResourceFactory getFactoryByName(String name) throws NoSuchFactoryException {
		MiaResourceFactory result = null;
		if (name == null) {
			return null;
		}
		Iterator<MiaResourceFactoryImpl> iter = get_factories().values().iterator();
		while (iter.hasNext()) {
			MiaResourceFactory element = iter.next();
			// The result == null check keeps the first match in map iteration order, while the
			// loop still visits every remaining factory.
			if (element.getName().equals(name) && result == null) result = element;
		}
		if (result == null) {
			throw new NoSuchFactoryException(name, this);
		}
		return result;
	}
	
	/**
	 * Throws as soon as a second factory flagged as default is seen, so the result is either the
	 * single default or null.
	 */
	public MiaResourceFactory getFactoryDefault() throws AmbiguousFactoryException {
		MiaResourceFactory result = null;
		for (Iterator iter = getFactories().iterator(); iter.hasNext();) {
			MiaResourceFactory factory = (MiaResourceFactory) iter.next();
			if (factory.getIsDefault()) {
				if (result == null) result = factory;
				else throw new AmbiguousFactoryException(
						"default", this);
			}
		}
		// no default factory: null is returned
		return result;
	}

	/**
	 * Takes the base package from the GenModel when it knows this package, otherwise derives it
	 * from the Java package of the first classifier's instance class.
	 */
	public String getJavaBasePackage(EPackage ep) {
		String result = null;
		if (getGenModel() != null) {
			GenPackage genPkg = getGenModel().findGenPackage(ep);
			if (genPkg != null) {
				result = genPkg.getBasePackage();
			}
		}
		if (result == null || result.length() == 0) {
			EList eClassifiers = ep.getEClassifiers();
			// Only the first classifier is consulted, and only when it has a Java instance class;
			// otherwise the result stays null or empty.
			if (!eClassifiers.isEmpty() && ((EClassifier) eClassifiers.get(0)).getInstanceClass() != null) {
				EClassifier eClassifier = (EClassifier) eClassifiers.get(0); 
				result = eClassifier.getInstanceClass().getPackage().getName();
				// Strips a trailing segment equal to the EPackage name, for example
				// "org.example.library" with package name "library" becomes "org.example".
				if (result.endsWith("." + ep.getName())) {
					result = result.substring(0, result.length() - 1 - ep.getName().length());
				}
			}
		}
		return result;
	}

	/**
	 * On a cache miss the name is searched through getMetaObjects, which throws when nothing
	 * matches, so the list read below always has at least one entry.
	 */
	public EClass getMetaObject(String name) throws NoSuchMetaObjectException {
		EClass result = metaObjectCache.get(name);
		if (result == null) {
			List list = getMetaObjects(name);
			if (list.size() > 1) {
				throw new AmbiguousMetaObjectException(name, this);
			}
			result = (EClass) list.get(0);
		}
		return result;
	}

	/**
	 * Searches this metamodel and its directly used metamodels; never returns an empty list,
	 * because no match throws NoSuchMetaObjectException.
	 */
	public List<EClass> getMetaObjects(String name) throws NoSuchMetaObjectException {
		List<EClass> result = new ArrayList<EClass>();
		// A dot after the first character marks a qualified name, so ".Foo" with its dot at index
		// 0 is compared as a simple name.
		boolean isQualified = name.indexOf('.') > 0;
		if (isQualified) {
			// qualified name: check qualified name equality
			Iterator<EClass> iter = getAllMetaObjects().iterator();
			while (iter.hasNext()) {
				EClass element = iter.next();
				String qname = MiaEcoreUtil.getQualifiedName(element);
				if (qname.equals(name)) {
					result.add(element);
				}
			}			
		} else {
			// not qualified: check simple name equality
			Iterator<EClass> iter = getAllMetaObjects().iterator();
			while (iter.hasNext()) {
				EClass element = iter.next();
				if (element.getName().equals(name)) {
					result.add(element);
				}
			}						
		}
		if (result.isEmpty()) {
			throw new NoSuchMetaObjectException(name, this);
		}
		return result;
	}

	public List<EClass> getMetaObjects() {
		List<EClass> result = new ArrayList<EClass>();
		for (Iterator<EPackage> iter = getRootEPackages().iterator(); iter.hasNext();) {
			EPackage ep = iter.next();
			List<EClass> sublist = collectMetaObjects(ep);
			result.addAll(sublist);
		}
		return Collections.unmodifiableList(result);
	}

	public RefMetaModel getOldDefinition() {
		return null;
	}

	public String getProperty(String key) {
		if (getProperties() == null) {
			setProperties(loadProperties());
		}
		return getProperties().getProperty(key);
	}

	/**
	 * Returns two entries: the metamodel name, then a string made from the last letter of every
	 * fourth class name in sorted order.
	 */
	public List<String> getSignature() {
		List<String> result = new ArrayList<String>();
		result.add(this.getName());
		String signature = "";

		  // get last character of each fourth MetaObject
		try {
			// Sort metamodel classes and take the last character of every fourth class
			List<EClassifier> sortedClassifiers = new ArrayList<EClassifier>(getMetaObjects());
			// Classifiers with a null name compare equal to everything, which leaves their
			// position in the sorted order unspecified.
			Collections.sort(sortedClassifiers, new Comparator<EClassifier>() {
				@Override
				public int compare(EClassifier o1, EClassifier o2) {
					if (o1.getName() != null && o2.getName() != null) {
						return o1.getName().compareTo(o2.getName());
					} else {
						return 0; 
					}
				}
			});
			
			int cptClasses = 0;
			for (Iterator iter = sortedClassifiers.iterator(); iter
					.hasNext();) {
				EClassifier element = (EClassifier) iter.next();
				// Picks indexes 0, 4, 8 and so on; for sorted names A, Bx, C, D, Ey the signature
				// is "Ay".
				if (cptClasses % 4 == 0) {
					signature += element.getName().charAt(
							element.getName().length() - 1);
				}
				cptClasses++;
			}
		} catch (Exception e) {
			// may occur if metamodel is not well formed
			e.printStackTrace();
		}
		// Any exception during sorting or reading names leaves the signature as whatever was built
		// so far, possibly empty.
		result.add(signature);

		return result;
	}

	/**
	 * A cached name is reused only if it still ends with the element's current name, so a renamed
	 * element gets recomputed.
	 */
	public String getUnambiguousName(ENamedElement element) {
		// cache management
		if (getUnambiguousNames() == null) {
			setUnambiguousNames(new HashMap<ENamedElement,String>());
		}
		String result = (String) getUnambiguousNames().get(element);
		if (result != null) {
			// check additional constraint: name must end with element name
			if (!result.endsWith(element.getName())) result = null;
		}
		// take time to really search an unambiguous name if not in cache
		if (result == null) {
			String simpleName = element.getName();
			List<ENamedElement> namedElements = new ArrayList<ENamedElement>();
			try {
				namedElements.addAll(getMetaObjects(simpleName));
			} catch (NoSuchMetaObjectException e) {
			}
			Iterator<MetamodelDefinition> iter = getUsedMetamodels().iterator();
			while (iter.hasNext()) {
				MetamodelDefinition usedMetamodel = iter.next();
				try {
					namedElements.addAll(usedMetamodel.getMetaObjects(simpleName));
				} catch (NoSuchMetaObjectException e) {
				}
			}
			// Two or more classes with the same simple name across this metamodel and its used
			// ones force the qualified name, for example two classes named Node yield "pkg.Node".
			if (namedElements.size() >= 2) {
				// several at the same time: qualified name mandatory
				result = MiaEcoreUtil.getQualifiedName(element);
			} else {
				// compute unambiguous name
				result = simpleName;
			}
			// cache result
			getUnambiguousNames().put(element, result);
		}
		return result;
	}

	/**
	 * Collects the definitions that this GenModel depends on, plus the repository's empty
	 * metamodel unless this is that metamodel; duplicates collapse in a set, so the order of the
	 * result is unspecified.
	 */
	public List<MetamodelDefinition> getUsedMetamodels() {
		Set<MetamodelDefinition> set = new HashSet<MetamodelDefinition>();

		// mandatory metamodel if exists
		if (getRepository().getMetamodelEmpty() != null
				&& !this.equals(getRepository().getMetamodelEmpty())) {
			set.add(getRepository().getMetamodelEmpty());
		}

		if (getGenModel().getUsedGenPackages() != null) {
			for (Iterator iter = getGenModel().getUsedGenPackages().iterator(); iter
					.hasNext();) {
				GenPackage usedGP = (GenPackage) iter.next();
				
				try {
					// An unresolved proxy has no GenModel to compare, so a match is sought by the
					// GenModel file name in the proxy URI and by the declaring bundle's symbolic
					// name appearing among its segments.
					if(usedGP.eIsProxy()){
						URI uri = ((InternalEObject)usedGP).eProxyURI();
						String fileName = uri.lastSegment();
						for (MetamodelDefinitionImpl metamodelimpl : getRepository().get_metamodels().values()) {
							URI gmUri = metamodelimpl.getGenModel().eResource().getURI();
							String symbolicName = metamodelimpl.getDeclaringBundle().getSymbolicName();
							// A definition is taken when its GenModel file name equals the proxy's
							// last segment, it is not this definition, and its bundle name appears
							// in the proxy URI.
							if(gmUri!=null&&gmUri.lastSegment().equals(fileName)&&!metamodelimpl.equals(this)&& uri.segmentsList().contains(symbolicName)){
								set.add((MetamodelDefinition)metamodelimpl);
							}
						}						
					}else{				
						
						GenModel model = usedGP.getGenModel();
						String modelPluginID = model.getModelPluginID();
						for (MetamodelDefinitionImpl metamodelimpl : getRepository().get_metamodels().values()) {
							// The same GenModel instance is the direct match; continue skips the
							// file-name comparison for that definition.
							if(metamodelimpl.getGenModel() != null && metamodelimpl.getGenModel().equals(model) && !metamodelimpl.equals(this)){
								set.add((MetamodelDefinition)metamodelimpl);
								continue;
							}
							
							URI u1 = model.eResource().getURI();
							URI u2 = metamodelimpl.getGenModel().eResource().getURI();
							String symbolicName = metamodelimpl.getDeclaringBundle().getSymbolicName();
							// Otherwise a definition matches when both GenModels share a file name
							// and its declaring bundle's symbolic name equals the used model's
							// plugin ID.
							if (u2!=null&&u1!=null&&u2.lastSegment().equals(u1.lastSegment()) && !metamodelimpl.equals(this)&& symbolicName.equals(modelPluginID)) {
								set.add((MetamodelDefinition)metamodelimpl);
							}
						}
					}
					
				}catch(RuntimeException e){
					// bad URL or bad path
				}
			}
		}

		// Any RuntimeException while resolving one used package only skips that package; the
		// others are still examined.
		List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>(set);
		return Collections.unmodifiableList(result);
	}

	/**
	 * Marks the definition dirty so close will attempt to write the properties.
	 */
	public void setProperty(String key, String value) {
		if (getProperties() == null) {
			setProperties(loadProperties());
		}
		getProperties().put(key, value);
		setDirty(true);
	}
	
	@Override
	public String toString() {
		return this.getName();
	}

	/**
	 * Writes properties only when setProperty has marked them dirty; with no properties file here,
	 * nothing is written.
	 */
	public void close() {
		if (isDirty()) {
			saveProperties(getPropertiesFile());
		}
	}
	
	/**
	 * Depth-first: the package's own classes come before those of each sub-package in order.
	 */
	private List<EClass> collectMetaObjects(EPackage ep) {
		List<EClass> list = new ArrayList<EClass>();
		try {

			for (Iterator iter = ep.getEClassifiers().iterator(); iter.hasNext();) {
				EClassifier classifier = (EClassifier) iter.next();
				if (classifier instanceof EClass) {
					list.add((EClass) classifier);
				}
			}
			for (Iterator iter = ep.getESubpackages().iterator(); iter.hasNext();) {
				EPackage sEp = (EPackage) iter.next();
				List<EClass> sublist = collectMetaObjects(sEp);
				list.addAll(sublist);
			}
		} catch (java.util.ConcurrentModificationException e) {
			// package modified while iterating: return an empty list
			list.clear();
		}
		return list;
	}
	
	/**
	 * Same walk as collectMetaObjects but keeps only EEnum classifiers.
	 */
	private List<EEnum> collectEEnums(EPackage ep) {
		List<EEnum> list = new ArrayList<EEnum>();
		try {
			for (Iterator iter = ep.getEClassifiers().iterator(); iter.hasNext();) {
				EClassifier classifier = (EClassifier) iter.next();
				if (classifier instanceof EEnum) {
					list.add((EEnum) classifier);
				}
			}
			for (Iterator iter = ep.getESubpackages().iterator(); iter.hasNext();) {
				EPackage sEp = (EPackage) iter.next();
				List<EEnum> sublist = collectEEnums(sEp);
				list.addAll(sublist);
			}
		} catch (java.util.ConcurrentModificationException e) {
			// package modified while iterating: return an empty list
			list.clear();
		}
		return list;
	}

	/**
	 * A ConcurrentModificationException caught in a nested call empties only that sub-package's
	 * list, and its parent still adds the rest.
	 */
	private List<EDataType> collectDataTypes(EPackage ep) {
		List<EDataType> list = new ArrayList<EDataType>();
		try {
			for (Iterator iter = ep.getEClassifiers().iterator(); iter.hasNext();) {
				EClassifier classifier = (EClassifier) iter.next();
				if (classifier instanceof EDataType) {
					list.add((EDataType) classifier);
				}
			}
			for (Iterator iter = ep.getESubpackages().iterator(); iter.hasNext();) {
				EPackage sEp = (EPackage) iter.next();
				List sublist = collectDataTypes(sEp);
				list.addAll(sublist);
			}
		} catch (java.util.ConcurrentModificationException e) {
			// package modified while iterating: return an empty list
			list.clear();
		}
		return list;
	}

	/**
	 * Pre-order listing: each sub-package appears immediately before its own descendants; the
	 * given package itself is not included.
	 */
	private List<EPackage> collectAllSubEPackages(EPackage ep) {
		List<EPackage> list = new ArrayList<EPackage>();
		for (Iterator iter = ep.getESubpackages().iterator(); iter.hasNext();) {
			EPackage sub = (EPackage) iter.next();
			list.add(sub);
			List<EPackage> sublist = collectAllSubEPackages(sub);
			list.addAll(sublist);
		}
		return list;
	}

	/**
	 * Returning null makes loadProperties yield an empty set and saveProperties do nothing.
	 */
	private File getPropertiesFile() {
		// no properties file is provided
		return null;
	}

	/**
	 * The stream is closed only when store succeeds; an IOException just prints a message and the
	 * properties stay in memory.
	 */
	private void saveProperties(File file) {
		if (file != null) {
			try {
				OutputStream os = new FileOutputStream(file);
				getProperties().store(os, this.getName() + " properties");
				os.close();
			} catch (IOException e) {
				System.out.println("Unable to save properties into " + file);
			}
		}
	}

	/**
	 * Any read failure leaves an empty or partly loaded Properties object rather than throwing.
	 */
	private Properties loadProperties() {
		Properties result = new Properties();
		File file = getPropertiesFile();
		if (file != null) {
			try {
				InputStream is = new FileInputStream(file);
				result.load(is);
				is.close();
			} catch (IOException e) {
				// properties stay empty
			}
		}
		return result;
	}

	// not migrated
	@Override
	public boolean isMigratedMetamodelDefinition() {		
		return false;
	}

	/**
	 * Computes the transitive closure of getUsedMetamodels with a stack, visiting depth-first. A
	 * metamodel already in the results is not pushed again, and UniqueEList ignores repeated adds,
	 * so cycles between metamodels end. Comparison is by identity because of FastCompare.
	 */
	@Override
	public List<MetamodelDefinition> getAllUsedMetamodels() {
		List<MetamodelDefinition> results = new UniqueEList.FastCompare<MetamodelDefinition>();
		results = new UniqueEList.FastCompare<MetamodelDefinition>();
		Stack<MetamodelDefinition> buffer = new Stack<MetamodelDefinition>();
		buffer.addAll(this.getUsedMetamodels());
		while (!buffer.isEmpty()) {
			MetamodelDefinition metamodel = buffer.pop();
			// A metamodel pushed twice before being popped is added only once, since the unique
			// list rejects the second add.
			results.add(metamodel);
			for (MetamodelDefinition childMetamodel : metamodel.getUsedMetamodels()) {
				if (!results.contains(childMetamodel)) {
					buffer.push(childMetamodel);
				}
			}
		}
		return Collections.unmodifiableList(results);
	}
	
	/**
	 * Search the EPackage instance registered by its NsURI.
	 * If there is no EPackage instance found with this NsURI, it tries to search within all values of EPackage.Registry 
	 * (as we can find registered EPackage instances by the EPackage symbolic name instead of its NsURI) 
	 * 
	 * @param uri the NsURI of the searched EPackage
	 * @return EPackage instance found
	 * 
	 * if not found, the returned value is null.
	 * if several EPackage instance are found, the last one found is returned.
	 */
	private EPackage findRegisteredEPackage(String uri) {
		// Direct lookup by key first; the full scan below runs only when nothing is registered
		// under that key.
		EPackage result = EPackage.Registry.INSTANCE.getEPackage(uri);
		if (result == null) {
			// Iterates a snapshot of the keys, so changes to the registry during the loop do not
			// affect the iteration; when several entries match, the last one visited wins, in
			// HashSet order.
			Set<String> registeredKeys = new HashSet<String>(EPackage.Registry.INSTANCE.keySet());
			for (String nsURI : registeredKeys) {
				EPackage ep = EPackage.Registry.INSTANCE.getEPackage(nsURI);
				// take only EPackage for which nsURI is matching
				if (ep.getNsURI() != null && ep.getNsURI().equals(uri))
					result = ep;
			}
		}

		return result;
	}

	/**
	 * Clearing the cached root packages makes the new setting take effect on the next call to
	 * getRootEPackages.
	 */
	public void setKeepEmptyRootEPackages(boolean keepEmptyRootEPackages) {
		this.keepEmptyRootEPackages = keepEmptyRootEPackages;
		this.rootEPackages = null;
	}
}
