/*
 * Builds a MetamodelRepository once and caches it in this factory, under a lock. The repository is
 * filled from every resolvable bundle that contributes to the EMF generated_package extension
 * point. Each bundle is passed to MetamodelReader, and each definition returned is kept only if
 * canRegister finds that neither its name nor any of its package namespace URIs is already taken.
 * Extra-property factories are then registered and genmodel resources completed before the
 * repository is stored. close() drops the cached objects, so the next create call rebuilds
 * everything, and the filtered variant wraps the cached repository.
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
import java.util.Iterator;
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

	private MetamodelReader metamodelReader;
	private MetamodelRepository metamodelRepository;
	private MetamodelsExtraPropertiesReader extraPropertiesReader;
	/**
	 * Guards the three fields: create and close both synchronize on it, so close cannot clear them
	 * partway through a build.
	 */
	private final Object lock = new Object();

	public RepositoryFactoryImpl() {
	}

	private MetamodelReader getMetamodelReader() {
		return metamodelReader;
	}

	private void setMetamodelReader(final MetamodelReader metamodelReader) {
		this.metamodelReader = metamodelReader;
	}

	private MetamodelRepository getMetamodelRepository() {
		return metamodelRepository;
	}

	private void setMetamodelRepository(final MetamodelRepository metamodelRepository) {
		this.metamodelRepository = metamodelRepository;
	}

	private MetamodelsExtraPropertiesReader getExtraPropertiesReader() {
		return extraPropertiesReader;
	}

	private void setExtraPropertiesReader(final MetamodelsExtraPropertiesReader extraPropertiesReader) {
		this.extraPropertiesReader = extraPropertiesReader;
	}

	public MetamodelRepository createMetamodelRepository() throws IOException, CoreException {
		synchronized (lock) {
			// Only the first call after construction or close() builds; later calls return the
			// cached repository.
			if (getMetamodelRepository() == null) {

				long beforeBootstrap = System.currentTimeMillis();

				MetamodelRepositoryImpl repository = new MetamodelRepositoryImpl();
				if (getMetamodelReader() == null) {
					setMetamodelReader(new MetamodelReader());
				}
				if (getExtraPropertiesReader() == null) {
					setExtraPropertiesReader(new MetamodelsExtraPropertiesReader());
				}
				// Checked first because getExtensionPoint below is called directly on the
				// registry.
				this.verifyExtensionRegistry();

				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
						MetamodelConstants.ECORE_NAMESPACE, MetamodelConstants.GENERATED_PACKAGE_ID);
				if (extensionPoint == null) {
					throw new CoreException(
							createStatus(
											"Eclipse Modeling Framework badly initialized : 'generated_package' extension point is unknown",
											null));
				}
				IExtension[] extensions = extensionPoint.getExtensions();
				// A set, so a bundle contributing several extensions is read once. Because HashSet
				// order is unspecified, which of two bundles defining the same name is registered
				// first (and so wins) is not fixed.
				Set<Bundle> bundles = new HashSet<Bundle>();
				for (IExtension extension : extensions) {
					Bundle bundle = Platform.getBundle(extension.getContributor().getName());
					if (bundle != null) {
						bundles.add(bundle);
					}
				}

				for (Bundle bundle : bundles) {
					// Throwable is caught so one failing bundle is logged and the remaining
					// bundles still load. Definitions from that bundle registered before the
					// failure stay in the repository.
					try {
						List<MetamodelDefinition> metamodels = getMetamodelReader().createMetamodelDefinition(bundle,
								getExtraPropertiesReader());
						if (metamodels != null) {
							for (MetamodelDefinition m : metamodels) {
								if (canRegister(repository, m, bundle)) {
									// The casts rely on the reader returning
									// MetamodelDefinitionImpl instances; a ClassCastException here
									// would land in the catch below.
									repository.get_metamodels()
											.put(m.getName(), ((MetamodelDefinitionImpl) m));
									((MetamodelDefinitionImpl) m).setRepository(repository);
								}
							}
						}
					} catch (Throwable e) {
						MiaStudioLogger
								.logError(
										e,
										describeLoadingFailure(null, bundle) + "\nCouldn't load metamodel '"
												+ bundle.getSymbolicName() + "' : ",
										MiaCommonPlugin.getDefault());
					}
				}
				getExtraPropertiesReader().registerMIAExplicitFactories(repository);

				metamodelReader.completeGenModelsResources(repository);

				// Stored only after the whole build; if a later step throws, the field stays null
				// and the next call retries from scratch.
				setMetamodelRepository(repository);

				Long afterBootstrap = System.currentTimeMillis();
				// Integer division truncates, so 2500 ms logs 2 and anything under a second logs
				// 0.
				Long durationInSeconds = (afterBootstrap - beforeBootstrap) / 1000;
				DebugUtils.debug(MiaCommonPlugin.getDefault(),
						"[Metamodel Repository] bootstrap seconds duration = " + durationInSeconds);
			}
		}
		return getMetamodelRepository();
	}

	/**
	 * New readers are created on the next build, since create only instantiates them when null.
	 */
	public void close() {
		synchronized (lock) {
			metamodelReader = null;
			metamodelRepository = null;
			extraPropertiesReader = null;
		}
	}

	private static IStatus createStatus(String message, Exception e) {
		return new Status(IStatus.ERROR, MetamodelConstants.MIA_NAMESPACE, IStatus.ERROR, message, e);
	}

	/**
	 * Safe guard verification that the extension registry will be available when needing the Platform.
	 * 
	 * @throws CoreException
	 */
	private void verifyExtensionRegistry() throws CoreException {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			throw new CoreException(createStatus("Platform Eclipse badly initialized : extension registry is null",
					null));
		}
	}

	/**
	 * Rejects a definition whose name is already registered; for the genmodel id this happens
	 * without a debug message. Only a new name goes on to the URI checks.
	 */
	private boolean canRegister(MetamodelRepositoryImpl repository, MetamodelDefinition m, Bundle bundle) {
		boolean result = true;

		if (repository.getMetamodel(m.getName()) != null) {
			result = false;
			if (!m.getName().equalsIgnoreCase(MetamodelConstants.GENMODEL_METAMODEL_ID)) {
				MetamodelDefinition conflictingDefinition = repository.getMetamodel(m.getName());
				String description = describeLoadingFailure(m, bundle)
						+ "\n"
						+ "Another metamodel implementation with the same genmodel name '"
						+ m.getName()
						+ "' has been registered from location "
						+ conflictingDefinition.getDeclaringBundle().getLocation() + "\n";
				DebugUtils.debug(MiaCommonPlugin.getDefault(), description);
			}
		}
		//also search in already registered packages to see if the package is not already registered
		if (result) {
			Set<String> uris = getPackageUris(m);
			Iterator<MetamodelDefinition> iterator = repository.getMetamodels().iterator();
			while (iterator.hasNext()) {
				MetamodelDefinition metModel = (MetamodelDefinition) iterator.next();
				Set<String> packages = getPackageUris(metModel);
				Iterator<String> setIt = packages.iterator();
				while (setIt.hasNext()) {
					String element = (String) setIt.next();
					// Null or empty URIs still cause a rejection, just without a message. Because
					// getNsURI can be null and HashSet accepts null, two definitions that both
					// contain a package with no nsURI conflict.
					if (uris.contains(element)) {
						if (element != null && element.length() > 0) {
							String description = describeLoadingFailure(m, bundle)
									+ "\n"
									+ "Another metamodel with a same package uri '"
									+ element
									+ "' has been registered from location "
									+ metModel.getDeclaringBundle().getLocation() + "\n";
							DebugUtils.debug(MiaCommonPlugin.getDefault(), description);
						}
						result = false;
					}
				}
			}
			// The core Ecore URI is accepted only from the definition named ECORE_METAMODEL_ID,
			// and even then not from a bundle whose symbolic name has the excluded prefix.
			if(uris.contains("http://www.eclipse.org/emf/2002/Ecore") && (!m.getName().equals(MetamodelConstants.ECORE_METAMODEL_ID) || (bundle.getSymbolicName().startsWith("com.ibm")))){
				String description = describeLoadingFailure(m, bundle)
						+ "\n"
						+ "The plugin '"
						+ bundle.getSymbolicName()
						+ "' should not declare a package with core uri 'http://www.eclipse.org/emf/2002/Ecore' ";
				DebugUtils.debug(MiaCommonPlugin.getDefault(), description);
				result = false;
			}
		}
		return result;
	}

	/**
	 * Union of the nsURIs of every root package and all their nested subpackages.
	 */
	private Set<String> getPackageUris(MetamodelDefinition m) {
		Set<String> uris = new HashSet<String>();
		Iterator<EPackage> it = m.getRootEPackages().iterator();
		while (it.hasNext()) {
			EPackage ePackage = (EPackage) it.next();
			uris.addAll(getPackageUris(ePackage));
		}
		return uris;
	}

	private Set<String> getPackageUris(EPackage ePackage) {
		Set<String> uris = new HashSet<String>();
		uris.add(ePackage.getNsURI());
		Iterator<EPackage> subPackages = ePackage.getESubpackages().iterator();
		while (subPackages.hasNext()) {
			EPackage subPackage = (EPackage) subPackages.next();
			uris.addAll(getPackageUris(subPackage));
		}
		return uris;
	}

	/**
	 * m is null when the whole bundle failed before any definition was known, so the message names
	 * only the bundle location.
	 */
	private String describeLoadingFailure(MetamodelDefinition m, Bundle sourceBundle) {
		String result = null;
		if (m != null) {
			result = "[Metamodel Loading] Info : was not able to load '" + m.getName() + "' from location "
					+ sourceBundle.getLocation();
		} else {
			result = "[Metamodel Loading] Info : was not able to load metamodel from location "
					+ sourceBundle.getLocation();
		}
		return result;
	}

	@SuppressWarnings("unused")
	private void printException(Throwable e) {
		System.err.println("  " + e.toString());
		if (e.getStackTrace().length > 0) {
			System.err.println("  " + e.getStackTrace()[0].toString());
		}
		if (e.getCause() != null) {
			System.err.println("  Caused by:");
			this.printException(e.getCause());

		}
	}
	
	@Override
	public MetamodelRepository createMetamodelRepository(MetamodelFilter filter) throws IOException, CoreException {
		// Each call builds the shared repository if needed and wraps it in a new filter. The cast
		// holds because this factory only ever stores a MetamodelRepositoryImpl.
		return new FilteredMetamodelRepository((MetamodelRepositoryImpl) this.createMetamodelRepository(), filter);
	}


}
