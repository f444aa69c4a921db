/*
 * Builds the metamodel repository once, from the bundles that contribute to EMF's
 * generated_package extension point, and caches it until close() clears it. A build collects the
 * distinct contributing bundles and asks MetamodelReader to turn each one into
 * MetamodelDefinitions. Only definitions that pass the name and package-URI conflict check are
 * admitted. Explicit factories are then registered and genmodel resources completed before the
 * result is published. Building and closing share one lock, and the filtered variant wraps the
 * same cached repository.
 */
package com.mia.metamodel.internal;

import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelFilter;
import com.mia.metamodel.MetamodelRepository;
import com.mia.metamodel.RepositoryFactory;
import com.mia.studio.common.MiaCommonPlugin;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EPackage;
import org.osgi.framework.Bundle;

public class RepositoryFactoryImpl implements RepositoryFactory {

	// ---------------------------
	// private fields and methods
	// ---------------------------

	private MetamodelReader metamodelReader;

	private MetamodelReader getMetamodelReader() {
		return metamodelReader;
	}

	private void setMetamodelReader(MetamodelReader reader) {
		this.metamodelReader = reader;
	}

	/**
	 * Null until a build finishes and again after close(); while it is non-null,
	 * createMetamodelRepository returns it without rebuilding.
	 */
	private MetamodelRepository repository;

	private MetamodelRepository getRepository() {
		return repository;
	}

	private void setRepository(MetamodelRepository newRepository) {
		this.repository = newRepository;
	}

	private MetamodelsExtraPropertiesReader metamodelsExtraPropertiesReader;

	private MetamodelsExtraPropertiesReader getMetamodelsExtraPropertiesReader() {
		return metamodelsExtraPropertiesReader;
	}

	private void setMetamodelsExtraPropertiesReader(
			MetamodelsExtraPropertiesReader reader) {
		this.metamodelsExtraPropertiesReader = reader;
	}

	/**
	 * Serializes the lazy build against close(), so concurrent callers cannot start two builds at
	 * once.
	 */
	private final Object lock = new Object();
	
	public MetamodelRepository createMetamodelRepository() throws IOException, CoreException {
		synchronized(lock){
		if (getRepository() == null) {
			long timeStart = System.currentTimeMillis();
			// Filled locally and stored in the field only after every step has run, so an
			// exception from the extension point checks leaves the field null and the next call
			// retries the whole build.
			MetamodelRepositoryImpl newRepository = new MetamodelRepositoryImpl();
			// Readers are kept across builds and are recreated only after close() has nulled them.
			if (getMetamodelReader() == null)
				setMetamodelReader(new MetamodelReader());
			if (getMetamodelsExtraPropertiesReader() == null)
				setMetamodelsExtraPropertiesReader(new MetamodelsExtraPropertiesReader());
			checkPlatform();		
							
			// 2. read all extensions contributing to generated_package
						
			IExtensionPoint extensionDeclaringGenModel  = Platform.getExtensionRegistry().getExtensionPoint(MetamodelConstants.ECORE_NAMESPACE, MetamodelConstants.GENERATED_PACKAGE_ID);
			if (extensionDeclaringGenModel == null) {
				throw new CoreException(createStatusError("Eclipse Modeling Framework badly initialized : 'generated_package' extension point is unknown",null));
			}
	        IExtension[] extensions = extensionDeclaringGenModel.getExtensions();
	        // The set keeps each bundle once even if it contributes several extensions, and
	        // contributors that resolve to no installed bundle are dropped. HashSet order is
	        // unspecified, and the first definition with a given name or URI wins the conflict
	        // check, so which bundle wins can vary between runs.
	        Set<Bundle> genModelBundles = new HashSet<Bundle>();
	        for(IExtension extension : extensions){
	        	Bundle  bundle = Platform.getBundle(extension.getContributor().getName());
	        	if(bundle != null)
	        		genModelBundles.add(bundle);
	        }

	        // 3.  for each extension contributing to generated_package, read genmodel
			// create Metamodel definition and register into repository
			for(Bundle genModelBundle : genModelBundles){
				// Any Throwable from one bundle is logged and the loop goes on, so a failing
				// bundle loses only its own metamodels.
				try{
					List<MetamodelDefinition> metamodels = this.getMetamodelReader().createMetamodelDefinition(genModelBundle,this.getMetamodelsExtraPropertiesReader());
					if (metamodels != null){
						for(MetamodelDefinition metamodelDefinition : metamodels){
							// Accepted definitions are keyed by name and linked back to the
							// repository; the cast expects the reader to return
							// MetamodelDefinitionImpl instances.
							if(this.checkMetamodelConflict(newRepository, metamodelDefinition, genModelBundle)){
								newRepository.get_metamodels().put(metamodelDefinition.getName(), (MetamodelDefinitionImpl)metamodelDefinition);
								((MetamodelDefinitionImpl)metamodelDefinition).setRepository(newRepository);
							}
						}
					}
				}
				catch (Throwable e){
					String msg = this.getGlobalErrorMessage(null, genModelBundle);
					msg += "\nCouldn't load metamodel '" + genModelBundle.getSymbolicName() + "' : ";
						MiaStudioLogger.logError(e, msg, MiaCommonPlugin.getDefault());
				}
			}
			// Runs after all bundles are processed, so factory registration and resource
			// completion see the full set of admitted metamodels.
			getMetamodelsExtraPropertiesReader().registerMIAExplicitFactories(newRepository);
			// 5. configure metamodels 
			metamodelReader.completeGenModelsResources(newRepository);
			this.setRepository(newRepository);
			long timeEnd = System.currentTimeMillis();
			// Integer division truncates, so a build taking 1999 ms logs 1 second.
			DebugUtils.debug(MiaCommonPlugin.getDefault(),"[Metamodel Repository] bootstrap seconds duration = " +  ((timeEnd - timeStart) / 1000));
		}
		}
		return this.getRepository();
	}

	/**
	 * Dropping the readers and the repository makes the next createMetamodelRepository call run a
	 * full rebuild with fresh readers.
	 */
	public void close() {
		synchronized(lock){
			metamodelReader = null;
			repository = null;
			metamodelsExtraPropertiesReader = null;
		}
	}

	// -------------------
	// private methods
	// -------------------

	private static IStatus createStatusError(String message, Exception e){
		return new Status(IStatus.ERROR, MetamodelConstants.MIA_NAMESPACE, IStatus.ERROR,message,e);
	}
	
	private void checkPlatform() throws CoreException {
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		if (extensionRegistry == null) {
			throw new CoreException(createStatusError("Platform Eclipse badly initialized : extension registry is null",null));
		}
	}

	/**
	 * Returns false, rejecting the candidate, in three cases: its name is already registered; any
	 * of its package URIs equals one of a registered metamodel; or it declares the core Ecore URI
	 * while either not being the Ecore metamodel or coming from a bundle whose name has a given
	 * prefix. A name clash skips the URI checks entirely.
	 */
	private boolean checkMetamodelConflict(MetamodelRepositoryImpl newRepository, MetamodelDefinition newMetamodelCandidate,Bundle newMetamodelPlugin){
		boolean result = true;
		if (newRepository.getMetamodel(newMetamodelCandidate.getName()) != null){
			// A duplicate of the genmodel metamodel name, compared ignoring case, is rejected
			// without a message; other duplicates are logged with the location of the metamodel
			// already kept.
			if(!newMetamodelCandidate.getName().equalsIgnoreCase(MetamodelConstants.GENMODEL_METAMODEL_ID)){
				MetamodelDefinition conflictingMetamodel = newRepository.getMetamodel(newMetamodelCandidate.getName());
				String infoMsg = this.getGlobalErrorMessage(newMetamodelCandidate, newMetamodelPlugin) + "\n";
				infoMsg += "Another metamodel implementation with the same genmodel name '" + newMetamodelCandidate.getName() + "' has been registered from location " + conflictingMetamodel.getDeclaringBundle().getLocation() + "\n";
				DebugUtils.debug(MiaCommonPlugin.getDefault(), infoMsg);
			}
			result = false;
		}

		if(result) {
			Set<String>metamodelsEPackageUris = getEPackageUris(newMetamodelCandidate);
			for(MetamodelDefinition registeredMetamodel : newRepository.getMetamodels()){
				for (String ePackageUri :getEPackageUris(registeredMetamodel)   ){
					if (metamodelsEPackageUris.contains(ePackageUri)){
						// A shared null or empty URI still rejects the candidate but is not
						// logged; the loops do not stop at the first overlap, so every shared URI
						// is reported.
						if (ePackageUri != null && ePackageUri.length() > 0){
							String msg = this.getGlobalErrorMessage(newMetamodelCandidate, newMetamodelPlugin) + "\n";
							msg += "Another metamodel with a same package uri '" + ePackageUri + "' has been registered from location " + registeredMetamodel.getDeclaringBundle().getLocation() + "\n";
							DebugUtils.debug(MiaCommonPlugin.getDefault(), msg);
						}
						result = false;
					}
				}
			}
			if (metamodelsEPackageUris.contains("http://www.eclipse.org/emf/2002/Ecore")){
				// Example: a candidate named ECORE_METAMODEL_ID from a bundle without that prefix
				// passes this check, while the same URI under any other name is refused.
				if (!newMetamodelCandidate.getName().equals(MetamodelConstants.ECORE_METAMODEL_ID) || newMetamodelPlugin.getSymbolicName().startsWith("com.ibm")){
					String msg = this.getGlobalErrorMessage(newMetamodelCandidate, newMetamodelPlugin) + "\n";
					msg += "The plugin '" + newMetamodelPlugin.getSymbolicName() +  "' should not declare a package with core uri 'http://www.eclipse.org/emf/2002/Ecore' ";
					DebugUtils.debug(MiaCommonPlugin.getDefault(), msg);
					result = false;
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Union of the nsURIs of every root package and all nested subpackages; a package without an
	 * nsURI contributes a null entry.
	 */
	private Set<String> getEPackageUris(MetamodelDefinition metamodel){
		Set<String> result = new HashSet<String>();
		for(EPackage aSubPackage : metamodel.getRootEPackages()){
			result.addAll(this.getEPackageUris(aSubPackage));
		}
		return result;
	}
	
	private Set<String> getEPackageUris(EPackage aPackage){
		Set<String> result = new HashSet<String>();
		result.add(aPackage.getNsURI());
		for(EPackage aSubPackage : aPackage.getESubpackages()){
			result.addAll(this.getEPackageUris(aSubPackage));
		}
		return result;
	}
	
	private String getGlobalErrorMessage(MetamodelDefinition metamodel, Bundle metamodelPlugin){
		// The metamodel is null for failures at bundle level, where only the bundle location is
		// known.
		String result = null;
		if(metamodel != null)
			result = "[Metamodel Loading] Info : was not able to load '" + metamodel.getName() + "' from location " + metamodelPlugin.getLocation();
		else 
			result = "[Metamodel Loading] Info : was not able to load metamodel from location " + metamodelPlugin.getLocation();
		return result;
	}
	
	private void shortPrintStackTrace(Throwable e){
		System.err.println("  " + e.toString());
		if(e.getStackTrace().length > 0)
			System.err.println("  " + e.getStackTrace()[0].toString());
		if(e.getCause() != null){
			System.err.println("  Caused by:");
			shortPrintStackTrace(e.getCause());
		}
	}

	public MetamodelRepository createMetamodelRepository(MetamodelFilter filter)
			throws IOException, CoreException {
		// Builds or reuses the shared repository and wraps it with the filter; the cast expects
		// the unfiltered method to return a MetamodelRepositoryImpl.
		return new FilteredMetamodelRepository((MetamodelRepositoryImpl) createMetamodelRepository(),filter);
	}
}
