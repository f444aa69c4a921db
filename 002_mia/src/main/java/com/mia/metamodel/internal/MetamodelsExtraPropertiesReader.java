/*
 * Reads resource-factory and metamodel-property declarations from two Eclipse extension points
 * each, one under the current namespace and one under the old namespace. It builds
 * MiaResourceFactoryImpl wrappers around EMF Resource.Factory delegates and attaches them, or the
 * property data, to metamodel definitions. registerMIAExplicitFactories walks every extension and
 * installs its factories into the definition named by its metamodel id element.
 * getMIAExplicitFactories returns new factories of one contributing bundle for one metamodel id
 * without attaching them anywhere. registerMetamodelMiaProperties copies properties and pluggable
 * resolvers or comparators into a given definition, and createFactory is the builder shared by the
 * two factory methods.
 */
package com.mia.metamodel.internal;

import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.modelComparison.ModelElementComparator;
import com.mia.modelProfiling.ProfileResolver;
import com.mia.modelResolution.ModelElementResolver;
import com.mia.resource.AuxiliaryResourcesRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.framework.Bundle;

/**
 * Read metamodels properties
 * 
 */
class MetamodelsExtraPropertiesReader {

	/**
	 * Register Mia Explicit factories.
	 * @param metamodelRepository Metamodel repository in lazy creation mode
	 * @throws CoreException Errors during parse read
	 */
	protected void registerMIAExplicitFactories(MetamodelRepository metamodelRepository) throws CoreException {
		
		// Create factories
		final IExtensionPoint mia_epOld = Platform.getExtensionRegistry().getExtensionPoint(
				 MetamodelConstants.MIA_OLD_NAMESPACE, 
				 MetamodelConstants.RESOURCE_FACTORY_ID);
		// Only the current-namespace point is mandatory here; a missing old-namespace point just
		// contributes no extensions, unlike getMIAExplicitFactories, which requires both.
		final IExtensionPoint mia_ep = Platform.getExtensionRegistry().getExtensionPoint(
				 MetamodelConstants.MIA_NAMESPACE, 
				 MetamodelConstants.RESOURCE_FACTORY_ID);
		if (mia_ep == null) {
			throw new CoreException(createStatus("Mia Framework badly initialized : factories extension point was not found", null));
		}
		
		// Copied into a LinkedList because the list from Arrays.asList is fixed-size and addAll on
		// it would throw UnsupportedOperationException; current-namespace extensions come first,
		// old ones after.
		List<IExtension> listeExts = new LinkedList<IExtension>(
				Arrays.asList(mia_ep.getExtensions()));
		if (mia_epOld != null) {
			listeExts.addAll(Arrays.asList(mia_epOld.getExtensions()));
		}
		for (IExtension extension : listeExts) {
			// Each extension is handled on its own: its metamodel id and its parser elements are
			// matched only against each other.
			IConfigurationElement[] configs = extension.getConfigurationElements();
			if (configs != null) {
				// Look for metamodel id
				MetamodelDefinition mmDef = null;
				// Factories are gathered during the scan and attached only afterwards, so the
				// metamodel id element may appear before or after the parser elements.
				List<MiaResourceFactoryImpl> factories = new ArrayList<MiaResourceFactoryImpl>();
				for (IConfigurationElement config : configs) {
					// With several id elements, the last one carrying a value decides the
					// definition; an extension with no valued id element attaches nothing.
					if (MetamodelConstants.METAMODEL_ID_ELEMENT.equalsIgnoreCase(config.getName())) {
						if (config.getValue() != null) {
							mmDef = (MetamodelDefinition)metamodelRepository.getMetamodel(config.getValue());
						} 
					}
					if (MetamodelConstants.PARSER_ELEMENT.equalsIgnoreCase(config.getName())) {
						// Suppose extension is right
						MiaResourceFactoryImpl miaRf = createFactory(config);
						if (miaRf != null) {
							factories.add(miaRf);
						}
					}
				}
				// Add factory to metamodel definition
				if (mmDef != null) {
					// Each factory is stored in the definition under its id.
					for (MiaResourceFactoryImpl miaRf : factories) {
						// if a default already exists in mia framework 
						if ((miaRf).getIsDefault()) {
							// look for the existing one if any
							MiaResourceFactory mrFDef;
							// If the existing default is one of the two built-in ecore/xmi
							// factories, it loses its default flag so the newly declared default
							// takes over; an AmbiguousFactoryException leaves every flag
							// unchanged.
							try {
								mrFDef = mmDef.getFactoryDefault();
								if ((mrFDef != null && (mrFDef.getId().equals(MetamodelConstants.ECORE_DEFAULT_FACTORY_ID)
										|| mrFDef.getId().equals(MetamodelConstants.XMI_DEFAULT_FACTORY_ID)))) {
									// unset isDefault for framework migration purpose
									((MiaResourceFactoryImpl)mrFDef).setIsDefault(false);
								}
							} catch (AmbiguousFactoryException e) {
							}
						}
						((MetamodelDefinitionImpl)mmDef).get_factories().put(miaRf.getId(), miaRf);
						// Setting the back-link also lets a migrated definition pass its old
						// definition to a MigratedConnector delegate, per
						// MiaResourceFactoryImpl.setMetamodelDefinition.
						miaRf.setMetamodelDefinition((MetamodelDefinitionImpl)mmDef);
					}
				}			
			}
		}
	}
	
	/**
	 * Return Mia resource factories for given metamodel and given owner.
	 * @param owner Owner bundle
	 * @param metamodelId Metamodel definition string id
	 * @return Mia resource factories for given metamodel and given owner.
	 * @throws CoreException 
	 */
	@SuppressWarnings("unchecked")
	protected List<MiaResourceFactoryImpl> getMIAExplicitFactories(final Bundle owner, final String metamodelId) throws CoreException {	
	
	// Returned as is when nothing matches, so callers get an empty list rather than null.
	List<MiaResourceFactoryImpl> result = new ArrayList<MiaResourceFactoryImpl>();

	// Get owner bundle symbolic name
	final String ownerName = owner.getSymbolicName();
	
	// Read factories in extension point
	// Create factories
	final IExtensionPoint mia_epOld = Platform.getExtensionRegistry().getExtensionPoint(
			 MetamodelConstants.MIA_OLD_NAMESPACE, 
			 MetamodelConstants.RESOURCE_FACTORY_ID);
	final IExtensionPoint mia_ep = Platform.getExtensionRegistry().getExtensionPoint(
			 MetamodelConstants.MIA_NAMESPACE, 
			 MetamodelConstants.RESOURCE_FACTORY_ID);
	// Both extension points are required here; a missing one aborts with a CoreException naming
	// the plugin to check.
	if (mia_epOld == null) {
		throw new CoreException(createStatus("Mia Framework badly initialized : factories extension point was not found. Please check that plugin " + MetamodelConstants.MIA_OLD_NAMESPACE + " is loaded", null));
	}
	if (mia_ep == null) {
		throw new CoreException(createStatus("Mia Framework badly initialized : factories extension point was not found. Please check that plugin " + MetamodelConstants.MIA_NAMESPACE + " is loaded", null));
	}

	// Old-namespace extensions are scanned first here, the reverse of the registration method, so
	// result order follows that.
	List<IExtension> listeExts = new LinkedList<IExtension>(
			Arrays.asList(mia_epOld.getExtensions()));
	listeExts.addAll(Arrays.asList(mia_ep.getExtensions()));
	
	for (IExtension extension : listeExts) {
		// extension belongs to the right bundle
		if (extension.getContributor().getName().equals(ownerName)) {		
			IConfigurationElement[] configs = extension.getConfigurationElements();
			if (configs != null) {
				// Look for metamodel id
				boolean fileStopped = false;
				for (IConfigurationElement config : configs) {
					if (MetamodelConstants.METAMODEL_ID_ELEMENT.equalsIgnoreCase(config.getName())) {
						if (config.getValue() != null && !config.getValue().equals(metamodelId)) {
							fileStopped = true;
							break;
						}
					}
				}
	
				if (!fileStopped){
					// A separate second pass ensures an id element placed after parser elements
					// still excludes them.
					for (IConfigurationElement config : configs) {
						if (MetamodelConstants.PARSER_ELEMENT.equalsIgnoreCase(config.getName())) {
							// Suppose extension is right
							MiaResourceFactoryImpl miaRf = createFactory(config);
							if (miaRf != null){
								result.add(miaRf);
							}
						}
					}
				}
			}
		}
	} 
	
	// These factories are fresh instances with no metamodel definition set, so they are not the
	// ones held by any registered definition.
	return result;
	
	}
	
	/**
	 * Create status to be thrown.
	 * @param string Message
	 * @return Status with severity ERROR
	 */
	private static IStatus createStatus(final String string, final Exception e){
		// The status code is also IStatus.ERROR and the plugin id is the current namespace.
		return new Status(IStatus.ERROR, MetamodelConstants.MIA_NAMESPACE, IStatus.ERROR, string, e);
	}
	
	/**
	 * Get warning message when loading.
	 * @return The load warning message.
	 */
	private String getLoadWarning(){
		return "Warning : was not able to load metamodel properties or connectors";
	}
	
	/**
	 * Create factory from given configuration element.
	 * @param element Configuration element
	 * @return Mia resource factory implementation or null if it could not be created
	 */
	@SuppressWarnings("unchecked")
	private MiaResourceFactoryImpl createFactory(final IConfigurationElement element){
		
		
		final String className = (String)element.getAttribute(MetamodelConstants.CLASS_ATTRIBUTE);
		final String name = (String)element.getAttribute(MetamodelConstants.NAME_ATTRIBUTE);
		final String factoryId = (String)element.getAttribute(MetamodelConstants.ID_ATTRIBUTE);
		final String factoryKindValue = (String)element.getAttribute(MetamodelConstants.KIND_ATTRIBUTE);
		final String isDefaultValue = (String)element.getAttribute(MetamodelConstants.ISDEFAULT_ATTRIBUTE);
		final String requiredDistributionName = (String)element.getAttribute(MetamodelConstants.REQUIREDDISTRIBUTION_ATTRIBUTE);
		// The declaring bundle is looked up from the contributor name of the element.
		final Bundle owningBundle = Platform.getBundle(element.getContributor().getName());
		
		// result
		MiaResourceFactoryImpl result = null;
		
		// Class, name and id must be non-empty; kind, isDefault and required distribution are
		// optional.
		final boolean isClassNameOK = className != null && className.length() > 0;
		final boolean isNameOK = name != null && name.length() > 0;
		final boolean isFactoryIdOK = factoryId != null && factoryId.length() > 0;

		// When a required attribute is missing, null is returned without any log output.
		if (isClassNameOK && isNameOK && isFactoryIdOK){
			try {
				// Instantiates the class named by the class attribute; if this throws
				// CoreException, the catch below leaves result null.
				Resource.Factory delegate = (Resource.Factory)element.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE);
				result = new MiaResourceFactoryImpl(delegate);
				
				result.setEmfClassName(className);
				result.setName(name);
				result.setId(factoryId);
				result.setDeclaringBundle(owningBundle);
				FactoryKind factoryKind = null;
				// Kind is parsed first as the exact enum name, then upper-cased, so "file" yields
				// FILE on the second try; an absent or unknown value becomes UNSPECIFIED.
				if (factoryKindValue != null){
					try{
						factoryKind = FactoryKind.valueOf(factoryKindValue);
					} catch(IllegalArgumentException exc1){
						try {
							factoryKind = FactoryKind.valueOf(factoryKindValue.toUpperCase());
						} catch(IllegalArgumentException exc2){
							// no action
						}
					}
				}
				if (factoryKind == null){
					factoryKind = FactoryKind.UNSPECIFIED;
				}
				result.setFactoryKind(factoryKind);
				// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" counts as
				// not default.
				result.setIsDefault(isDefaultValue != null ? Boolean.valueOf(isDefaultValue) : false);
				result.setRequiredDistributionName(requiredDistributionName);
				
				// File extensions
				IConfigurationElement[] fileExtensionsElements = element.getChildren(MetamodelConstants.FILE_EXTENSION_ELEMENT);
				IConfigurationElement[] grandChilds = null;
				if (fileExtensionsElements != null){
					String fileExtension_ = null;
					// if description or isDefault property is declared,it will be placed in the attribute value
					String fileExtDescription = null;
					String isDefaultFileExt = null;
					boolean isDefaultFileExtBool = false;
					
					// Every variable is reassigned on each pass, so values never carry over;
					// entries with an empty extension attribute are skipped, while description may
					// stay null.
					for (IConfigurationElement extElement : fileExtensionsElements) {
						fileExtension_ = extElement.getAttribute(MetamodelConstants.EXTENSION_ATTRIBUTE);
						
						fileExtDescription = extElement.getAttribute(MetamodelConstants.EXTENSION_DESC_ATT);
						isDefaultFileExt = extElement.getAttribute(MetamodelConstants.EXTENSION_IS_DEFAULT_ATT);
						isDefaultFileExtBool = isDefaultFileExt != null ? Boolean.valueOf(isDefaultFileExt): false;
						
						if (fileExtension_ != null && fileExtension_.length() > 0){
							
							result.getFileExtensions().add(new FileExtensionImpl(fileExtension_, fileExtDescription, isDefaultFileExtBool));
						}
					}
				}
				// Auxiliary resources
				grandChilds = element.getChildren("auxiliaryResources");
				if (grandChilds != null && grandChilds.length > 0){
					result.setAuxiliaryResourcesRetriever(
							(AuxiliaryResourcesRetriever)grandChilds[0].createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE));
				}

			} catch(CoreException exc){
				// Failures are only reported on standard error, with the message, a distinct cause
				// message and the top stack frame.
				System.err.println(getLoadWarning());
				System.err.println(exc.getMessage());
				if (exc.getCause() != null && exc.getCause() != exc) {
					System.err.println(exc.getCause().getMessage());
				}
				if (exc.getStackTrace() != null) {
					System.err.println(exc.getStackTrace()[0]);
				}
			}
		}
	
		// Null, a complete factory, or a factory built before an auxiliary retriever failure.
		return result;
	}
	
	/**
	 * Register metamodel Mia properties and other extensions data.
	 * @param owner Owner bundle
	 * @param mmDef Metamodel definition
	 */
	@SuppressWarnings("unchecked")
	protected void registerMetamodelMiaProperties(final Bundle owner, final MetamodelDefinition mmDef) throws CoreException {
		// Both property extension points must exist, otherwise the whole call fails before any
		// definition is changed.
		final IExtensionPoint mia_epOld = Platform.getExtensionRegistry().getExtensionPoint(
				 MetamodelConstants.MIA_OLD_NAMESPACE, 
				 MetamodelConstants.METAMODEL_PROPERTIES_ID);

		final IExtensionPoint mia_ep = Platform.getExtensionRegistry().getExtensionPoint(
				 MetamodelConstants.MIA_NAMESPACE, 
				 MetamodelConstants.METAMODEL_PROPERTIES_ID);
		
		if (mia_epOld == null || mia_ep == null) {
			throw new CoreException(createStatus("Mia Framework badly initialized : metamodel properties extension point was not found", null));
		}
		
		// Old-namespace extensions are applied first, so when several extensions set the same
		// item, the setter is called last by the current-namespace ones.
		List<IExtension> listeExts = new LinkedList<IExtension>(Arrays.asList(mia_epOld.getExtensions()));
		listeExts.addAll(Arrays.asList(mia_ep.getExtensions()));
		for (IExtension extension : listeExts){
			IConfigurationElement[] configs = extension.getConfigurationElements();
			// Reset for each extension so one mismatching extension does not exclude the next.
			boolean fileStopped = false;
			if (configs != null){
				for (IConfigurationElement config : configs) {
					if (MetamodelConstants.METAMODEL_ID_ELEMENT.equalsIgnoreCase(config.getName())){
						// The filter matches against the definition name, case-sensitively, with
						// the same rule as getMIAExplicitFactories: no valued id element means
						// applying to every metamodel.
						if (config.getValue() != null && !config.getValue().equals(mmDef.getName())){
							fileStopped = true;
							break;
						}
					}
				}
				if (!fileStopped){
					// Children of each properties element are dispatched by element name, compared
					// case-insensitively; children with other names are ignored.
					for (IConfigurationElement config : configs) {
						if (MetamodelConstants.PROPERTIES_ELEMENT.equalsIgnoreCase(config.getName())){
							for (IConfigurationElement propertyElement : config.getChildren()) {
								if (MetamodelConstants.PROPERTY_ELEMENT.equalsIgnoreCase(propertyElement.getName())){
									final String name = (String)propertyElement.getAttribute(MetamodelConstants.NAME_ATTRIBUTE);
									final String value = (String)propertyElement.getAttribute(MetamodelConstants.VALUE_ATTRIBUTE);
									// A property missing its name or its value is ignored.
									if (name != null && value != null){
										((MetamodelDefinitionImpl)mmDef).setProperty(name, value);
									}
								} else if (MetamodelConstants.PROFILERESOLVER_ELEMENT.equalsIgnoreCase(propertyElement.getName())){
									// A class that fails to load is logged and skipped, so the
									// remaining children are still processed.
									try {
										ProfileResolver profileResolver = 
											(ProfileResolver)propertyElement.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE);
										((MetamodelDefinitionImpl)mmDef).setProfileResolver(profileResolver);
									} catch(CoreException exc){
										System.err.println(getLoadWarning());
										System.err.println(exc.getMessage());
									}
								} else if (MetamodelConstants.MODELELEMENTCOMPARATOR_ID.equalsIgnoreCase(propertyElement.getName())){
									try {
										// Same handling as the profile resolver: on failure the
										// definition keeps whatever comparator it had.
										final ModelElementComparator meCmp =
											(ModelElementComparator)propertyElement.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE);
										((MetamodelDefinitionImpl)mmDef).setModelElementComparator(meCmp);
									} catch(CoreException exc){
										System.err.println(getLoadWarning());
										System.err.println(exc.getMessage());
									}
								} else if (MetamodelConstants.MODELELEMENTRESOLVER_ID.equalsIgnoreCase(propertyElement.getName())){
									try {
										// On failure the definition keeps whatever resolver it
										// had.
										final ModelElementResolver meResolver =
											(ModelElementResolver)propertyElement.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE);
										((MetamodelDefinitionImpl)mmDef).setModelElementResolver(meResolver);
									} catch(CoreException exc){
										System.err.println(getLoadWarning());
										System.err.println(exc.getMessage());
									}
								} else if (MetamodelConstants.EPACKAGE_ORG_ELEMENT.equalsIgnoreCase(propertyElement.getName())){
									// The flag is only changed when the attribute is present; any
									// value other than "true" in any case sets it to false.
									final String valueAsString = (String)propertyElement.getAttribute(MetamodelConstants.KEEP_EMPTY_ROOT_EPKG_ATTRIBUTE);
									if (valueAsString != null){
										final boolean keepEmptyRootToProcess = Boolean.valueOf(valueAsString);
										((MetamodelDefinitionImpl)mmDef).setKeepEmptyRootEPackages(keepEmptyRootToProcess);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
}
