package com.mia.metamodel.internal;

import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.resource.internal.MiaResourceSetImpl;
import com.mia.studio.common.MiaCommonPlugin;
import com.mia.studio.common.core.internal.utils.DebugUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenPackage;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.osgi.framework.Bundle;

/**
 * Builds metamodel definitions from the .genmodel files of a bundle. The factories and the
 * GenModel resource set are static, so every reader instance shares them and the resources they
 * hold.
 */
class MetamodelReader {

	/** contains the instance of Xmi factory used to load models */
	private static Resource.Factory STANDARD_XMI_FACTORY = new XMIResourceFactoryImpl();

	/** contains the instance of Ecore factory used to load ecore metamodels */
	private static Resource.Factory STANDARD_ECORE_FACTORY = new EcoreResourceFactoryImpl();

	/** contains the instance of GenModel resourceset used to store all the .genmodel */
	public static MiaResourceSet GENMODELS_RESOURCESET = new MiaResourceSetImpl();

	/**
	 * contains the instance of Ecore Mia factory used to load ecore metamodels
	 */
	private static MiaResourceFactoryImpl STANDARD_MIA_ECORE_FACTORY = new MiaResourceFactoryImpl(STANDARD_ECORE_FACTORY);

	/**
	 * @return the sTANDARD_XMI_FACTORY
	 */
	private static Resource.Factory getSTANDARD_XMI_FACTORY() {
		return STANDARD_XMI_FACTORY;
	}

	/**
	 * @return the sTANDARD_ECORE_FACTORY
	 */
	private static Resource.Factory getSTANDARD_ECORE_FACTORY() {
		return STANDARD_ECORE_FACTORY;
	}

	/**
	 * @return the gENMODELS_RESOURCESET
	 */
	public static MiaResourceSet getGENMODELS_RESOURCESET() {
		return GENMODELS_RESOURCESET;
	}

	/**
	 * @return the sTANDARD_MIA_ECORE_FACTORY
	 */
	private static MiaResourceFactoryImpl getSTANDARD_MIA_ECORE_FACTORY() {
		return STANDARD_MIA_ECORE_FACTORY;
	}

	/**
	 * This method allows to build metamodel definitions from Genmodel
	 * file.
	 */
	public List<MetamodelDefinition> createMetamodelDefinition(Bundle genModelBundle, MetamodelsExtraPropertiesReader miaPropertiesreader) throws IOException, CoreException {
		MetamodelDefinitionImpl newMetamodelDefinition = null;
		List<MetamodelDefinition> newMetamodels = new ArrayList<MetamodelDefinition>();
		GenModel genModelElt = null;
		// 1. Load <pluginID>.genmodel file
		DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for the .genmodel file");
		// Each .genmodel URL that loads to a GenModel yields one definition. A file that fails to
		// load is skipped, so the list may be empty.
		List<URL> genModelURLs = getGenModelFile(genModelBundle);
		for (URL genModelURL : genModelURLs) {

			genModelElt = readGenModel(genModelURL);

			// 2. Create metamodel definition from genmodel
			if (genModelElt != null) {

				// A definition counts as migrated if any model plugin variable starts with
				// "migrated".
				boolean migrated = false;
				for (String variable : genModelElt.getModelPluginVariables()){
					if (variable.startsWith("migrated"))
						migrated = true;
				}

				if (migrated){
					newMetamodelDefinition = new MigratedMetamodelDefinitionImpl();
				} else {
					newMetamodelDefinition = new MetamodelDefinitionImpl();
				}
				
				// The name must be set before the factory lookups below, because
				// getMIAExplicitFactories and getEMFImplicitFactories both take it.
				newMetamodelDefinition.setName(computeMetamodelName(genModelElt,genModelBundle));
				newMetamodelDefinition.setGenModel(genModelElt);
				// sets the metamodel declaring bundle
				newMetamodelDefinition.setDeclaringBundle(genModelBundle);
				// sets the metamodel version
				String bundleVersion = (String) genModelBundle.getHeaders().get("Bundle-Version");
				// The Bundle-Version header may be absent, in which case the version is left
				// unset.
				if (bundleVersion != null) {
					newMetamodelDefinition.setVersion(bundleVersion);
				}
				// 1. Search for declared explicit MIA factory
				DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for user factories declarations with mia extension point");
				// All three factory sources put into the same table keyed by factory id, so the
				// order of these steps decides which factory is kept when ids clash.
				List<MiaResourceFactoryImpl> miaFactories = miaPropertiesreader.getMIAExplicitFactories(genModelBundle,newMetamodelDefinition.getName());
				for (MiaResourceFactoryImpl miaFactory : miaFactories) {
					newMetamodelDefinition.get_factories().put(miaFactory.getId(), miaFactory);
					miaFactory.setMetamodelDefinition(newMetamodelDefinition);
				}
				// 2. Registers EMF standard factories
				DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for standard emf factories");
				// A default is requested from the implicit factories only when the explicit ones
				// declared none. An AmbiguousFactoryException means there are already several
				// defaults, so no further one is added.
				boolean needADefaultFactory = true;
				try {
					needADefaultFactory = newMetamodelDefinition.getFactoryDefault() == null;
				} catch (AmbiguousFactoryException e) {
					needADefaultFactory = false;
				}
				miaFactories = getEMFImplicitFactories(genModelBundle, genModelElt, newMetamodelDefinition.getName(), needADefaultFactory);
				for (MiaResourceFactoryImpl miaFactory : miaFactories) {
					newMetamodelDefinition.get_factories().put(miaFactory.getId(), miaFactory);
					miaFactory.setMetamodelDefinition(newMetamodelDefinition);
				}
				// 3. Look for ecore based registered factories
				DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for user factories declarations with emf standard extension point");
				// Factories from the EMF parser extension point are always registered as
				// non-default.
				miaFactories = getEMFExplicitFactories(genModelBundle);
				for (MiaResourceFactoryImpl miaFactory : miaFactories) {
					newMetamodelDefinition.get_factories().put(miaFactory.getId(), miaFactory);
					miaFactory.setMetamodelDefinition(newMetamodelDefinition);
				}
				// 4. register metamodel mia properties defined with extensions
				miaPropertiesreader.registerMetamodelMiaProperties(genModelBundle, newMetamodelDefinition);

				newMetamodels.add(newMetamodelDefinition);
			}
		}
		return newMetamodels;
	}

	/**
	 * completes all the GenModel resources with the corresponding metamodel
	 * definition (mainly Ecore)
	 * 
	 * @param repository
	 * @throws CoreException
	 */
	public void completeGenModelsResources(MetamodelRepository repository) throws CoreException {

		// The Ecore and GenModel metamodels must already be in the repository; otherwise this
		// throws before touching any resource.
		MetamodelDefinitionImpl ecoreMetamodel = (MetamodelDefinitionImpl) repository.getMetamodel(MetamodelConstants.ECORE_METAMODEL_ID);
		MetamodelDefinitionImpl genModelMetamodel = (MetamodelDefinitionImpl) repository.getMetamodel(MetamodelConstants.GENMODEL_METAMODEL_ID);
		if (ecoreMetamodel == null) {
			throw new CoreException(createStatusError("Eclipse Modeling Framework badly initialized : 'Ecore' metamodel is unknown", null));
		}
		if (genModelMetamodel == null) {
			throw new CoreException(createStatusError("Eclipse Modeling Framework badly initialized : 'GenModel' metamodel is unknown", null));
		}

		// The shared Ecore factory is the one readGenModel registers, so resources it creates from
		// now on are bound to the Ecore definition.
		STANDARD_MIA_ECORE_FACTORY.setMetamodelDefinition(ecoreMetamodel);
		// Walks every resource loaded by readGenModel and binds it by URI suffix. Resources with
		// any other suffix are left unchanged.
		for (MiaResource resource : GENMODELS_RESOURCESET.getModels()) {
			if ((resource).getURI() != null) {
				if (ecoreMetamodel != null && (resource).getURI().toString().endsWith(".ecore")) {
					((MiaResourceImpl) resource).setMetamodelDefinition(ecoreMetamodel);
				} else if (genModelMetamodel != null && (resource).getURI().toString().endsWith(".genmodel")) {
					((MiaResourceImpl) resource).setMetamodelDefinition(genModelMetamodel);
				}
			}
		}
	}

	/**
	 * Retrieves the .genmodel files located in the model directory of this
	 * bundle, or anywhere in the bundle if the model directory has none.
	 * 
	 * @param genModelBundle
	 * @return an empty list if no GenModel resource has been found
	 */
	protected List<URL> getGenModelFile(Bundle genModelBundle) {
		List<URL> genModelFiles = new ArrayList<URL>();
		// 1. Try in the model directory
		Enumeration potentialGenModelFiles = genModelBundle.findEntries("/model/", "*.genmodel", false);
		if (potentialGenModelFiles == null || !potentialGenModelFiles.hasMoreElements()) {
			// 2. Try at the root of the projet
			potentialGenModelFiles = genModelBundle.findEntries("/", "*.genmodel", true);
		}
		if (potentialGenModelFiles != null) {
			while (potentialGenModelFiles.hasMoreElements()) {
				genModelFiles.add((URL) potentialGenModelFiles.nextElement());
			}
			return genModelFiles;
		} else {
			return genModelFiles;
		}
	}

	/**
	 * Search for all the standard Ecore factories that are declared in the
	 * plugin manifest. These factories are declared with the ecore parser
	 * extension point.
	 * 
	 * @param genModelBundle
	 * @throws CoreException
	 */
	protected List<MiaResourceFactoryImpl> getEMFExplicitFactories(Bundle genModelBundle) throws CoreException {
		MiaResourceFactoryImpl newFactory;
		List<MiaResourceFactoryImpl> newFactories = new ArrayList<MiaResourceFactoryImpl>();
		String fileExtension;
		String factoryJavaName;
		Resource.Factory nativeFactory;
		String genModelContributorName = genModelBundle.getSymbolicName();

		// Throws if the EMF parser extension point is missing; a missing point is treated as an
		// initialisation error, not as an empty result.
		IExtensionPoint ecoreParserExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint(MetamodelConstants.ECORE_NAMESPACE, MetamodelConstants.EXTENSION_PARSER_ID);
		if (ecoreParserExtensionPoint == null) {
			throw new CoreException(createStatusError("Eclipse Modeling Framework badly initialized : 'extension_parser' extension point was not found", null));
		}

		for (IExtension extension : ecoreParserExtensionPoint.getExtensions()) {
			// Do not take the factory if it does not come from the .genmodel
			// contributor
			if (extension.getContributor().getName().equals(genModelContributorName)) {
				IConfigurationElement[] configElts = extension.getConfigurationElements();
				if (configElts == null) {
					continue;
				}
				for (IConfigurationElement configElt : configElts) {
					// The element name is matched ignoring case. Elements without a class
					// attribute are skipped.
					if (MetamodelConstants.PARSER_ELEMENT.equalsIgnoreCase(configElt.getName())) {
						factoryJavaName = configElt.getAttribute(MetamodelConstants.CLASS_ATTRIBUTE);
						fileExtension = configElt.getAttribute(MetamodelConstants.TYPE_ATTRIBUTE);
						if (factoryJavaName != null) {
							newFactory = null;
							try {
								// A class that cannot be instantiated is reported on stderr and
								// skipped; the loop goes on with the next element.
								nativeFactory = (Resource.Factory) configElt.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE);
								newFactory = new MiaResourceFactoryImpl(nativeFactory);
								newFactories.add(newFactory);
								newFactory.setEmfClassName(factoryJavaName);
								newFactory.setFactoryKind(FactoryKind.FILE);
								newFactory.setIsDefault(false);
								newFactory.setDeclaringBundle(genModelBundle);

								// Without a type attribute, neither name nor id is set here. With
								// type "abc", name and id both become "*.abc".
								if (fileExtension != null) {
									newFactory.setName("*." + fileExtension);
									newFactory.setId(newFactory.getName());
									newFactory.getFileExtensions().add(new FileExtensionImpl(fileExtension, "*." + fileExtension, false));
								}
							} catch (CoreException e) {
								System.err.println(getGlobalErrorMessage());
								System.err.println(e.getMessage());
							}
						}
					}
				}
			}
		}
		return newFactories;
	}

	/**
	 * Returns a list of all the implicit EMF factories for a given metamodel
	 * (like ecore default factory and XMI default factory)
	 * 
	 * @param metamodelId
	 *            The Id of the metamodel
	 */
	protected List<MiaResourceFactoryImpl> getEMFImplicitFactories(Bundle genModelBundle, GenModel genModelElt, String metamodelId, boolean declareADefaultOne) throws CoreException {
		List<MiaResourceFactoryImpl> implicitFactories = new ArrayList<MiaResourceFactoryImpl>();
		MiaResourceFactoryImpl xmiFactory = null;

		// Registers XMI factory (not for UML metamodels)
		if (!(metamodelId.equalsIgnoreCase(MetamodelConstants.UML_METAMODEL_ID) || metamodelId.equalsIgnoreCase(MetamodelConstants.UMLMD_METAMODEL_ID))) {

			xmiFactory = new MiaResourceFactoryImpl(STANDARD_XMI_FACTORY);

			xmiFactory.setName("Default Ecore XMI");
			xmiFactory.setId(MetamodelConstants.XMI_DEFAULT_FACTORY_ID);
			xmiFactory.setIsDefault(declareADefaultOne);
			xmiFactory.setEmfClassName(STANDARD_XMI_FACTORY.getClass().getName());
			xmiFactory.setFactoryKind(FactoryKind.FILE);
			// Besides .xmi, every GenPackage prefix adds a lower-cased extension; prefix "Library"
			// adds "library" described as "library files (.library)".
			xmiFactory.getFileExtensions().add(new FileExtensionImpl("xmi", "xmi files (.xmi)", true));
			// Add extra file extension from the GenPackages prefix
			for (GenPackage genPkg : genModelElt.getGenPackages()) {
				if (genPkg.getPrefix() != null) {
					String extension = genPkg.getPrefix().toLowerCase();
					xmiFactory.getFileExtensions().add(new FileExtensionImpl(extension, extension + " files (." + extension + ")", false));
				}
			}

			implicitFactories.add(xmiFactory);
		}
		// Registers ecore factory
		if (metamodelId.equalsIgnoreCase("ecore")) {
			MiaResourceFactoryImpl ecoreFactory = STANDARD_MIA_ECORE_FACTORY;
			ecoreFactory.getFileExtensions().add(new FileExtensionImpl("ecore", "ecore files (.ecore)", false));
			ecoreFactory.setName(MetamodelConstants.ECORE_DEFAULT_FACTORY_ID);
			ecoreFactory.setId(ecoreFactory.getName());
			ecoreFactory.setEmfClassName(STANDARD_ECORE_FACTORY.getClass().getName());
			ecoreFactory.setFactoryKind(FactoryKind.FILE);
			// XMI factory is no longer a default factory. ECore one is the new
			// one
			if (xmiFactory != null) {
				xmiFactory.setIsDefault(false);
			}
			ecoreFactory.setIsDefault(declareADefaultOne);
			implicitFactories.add(ecoreFactory);
		}
		return implicitFactories;
	}

	/**
	 * Returns a GenModel instance from a URL
	 * 
	 * @param genModelFile
	 */
	protected GenModel readGenModel(URL genModelFile) {
		GenModel genModelElt = null;
		// Runs on every call, so the shared set always maps both .ecore and .genmodel to the Mia
		// Ecore factory. Ecore files referenced from a genmodel are therefore loaded through it
		// too.
		STANDARD_MIA_ECORE_FACTORY.setDelegate(STANDARD_ECORE_FACTORY);
		GENMODELS_RESOURCESET.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", STANDARD_MIA_ECORE_FACTORY);
		GENMODELS_RESOURCESET.getResourceFactoryRegistry().getExtensionToFactoryMap().put("genmodel", STANDARD_MIA_ECORE_FACTORY);
		Resource genModelResource;
		try {
			// The resource stays in GENMODELS_RESOURCESET, where completeGenModelsResources later
			// finds it.
			genModelResource = GENMODELS_RESOURCESET.createResource(URI.createURI(genModelFile.toExternalForm()));
			if (genModelResource == null) {
				System.err.println(getGlobalErrorMessage());
				System.err.println("Could not load the 'genmodel' file " + genModelFile);
			}
			genModelResource.load(null);
			EList<EObject> genModelContents = genModelResource.getContents();
			if (genModelContents == null) {
				return genModelElt;
			}
			// Only the first GenModel root is returned; any further roots are ignored.
			for (EObject eObject : genModelContents) {
				if ((eObject instanceof GenModel) && (genModelElt == null)) {
					genModelElt = (GenModel) eObject;
				}
			}
			return genModelElt;
		} catch (IOException e) {
			System.err.println(getGlobalErrorMessage());
			System.err.println(e.getMessage());
		}
		return genModelElt;
	}

	/**
	 * Error status under the MIA namespace; the status code is also IStatus.ERROR.
	 */
	private static IStatus createStatusError(String message, Exception e) {
		return new Status(IStatus.ERROR, MetamodelConstants.MIA_NAMESPACE, IStatus.ERROR, message, e);
	}

	private String getGlobalErrorMessage() {
		return "[Metamodel Loading] Warning : was not able to load a metamodel definition";
	}

	/**
	 * computes the metamodel name, i.e concatenation of bundle name and model name
	 * If bundle is not a an Eclipse Default GenModel, then metamodel name = model name (ie. SMM model)
	 */
	private String computeMetamodelName(GenModel genModel,Bundle genModelBundle) {
		String result;
		String modelName = genModel.getModelName();
		String pluginID = genModelBundle.getSymbolicName();
		
		// The name is qualified with the bundle symbolic name only for org.eclipse bundles, except
		// for Ecore, GenModel, UML from org.eclipse.uml2.uml and SMMQuality. Bundle
		// "org.eclipse.foo" with model "Bar" gives "org.eclipse.foo.Bar". The model name must be
		// non-null.
		if (pluginID != null && pluginID.startsWith("org.eclipse") && !modelName.equals(MetamodelConstants.ECORE_METAMODEL_ID) && !modelName.equals(MetamodelConstants.GENMODEL_METAMODEL_ID)
				&& !(modelName.equals(MetamodelConstants.UML_METAMODEL_ID) && pluginID.equals("org.eclipse.uml2.uml")) && !modelName.equals("SMMQuality")) {
			result = pluginID+"."+modelName;
		} else {
			result = modelName;
		}
		return result;
	}

}
