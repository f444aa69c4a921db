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
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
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
import org.osgi.framework.Constants;

/**
 * <p>Special class which reads {@link MetamodelDefinition} definitions from a {@link Bundle}. A {@link MetamodelDefinition} is defined by using :</p>
 * <ul>
 * <li>a genmodel file required to describe at least one model (eg:".ecore") and one fileextension (eg. babel)</li> 
 * <li>an explicit extension to the 'mia' registry that will make the resource factory public</li>
 * </ul>
 * <p>A model description (genmodel & ecore files) can be contained in the same bundle than a resource factory declaration or not.</p>
 * 
 */
class MetamodelReader {
    
    /** Default EMF factory for XMI files */
    private static Resource.Factory xmiFactory;
    
    /** Default EMF factory for Ecore files */
    private static Resource.Factory ecoreFactory;
    
    /** ResourceSet use to deserialize all the Ecore description found in all bundles of the platform */
    public static MiaResourceSet GENMODELS_RESOURCESET;
        
    /** Factory to load ecore and genmodel files */
    private static MiaResourceFactoryImpl genModelResourceFactory;
    
    /**
     * Singleton pattern : the basic behavior is encapsulated.
     */
    static {
        // The Ecore factory must exist before the wrapper below is built around it. One wrapper
        // instance is shared by every genmodel read and by the "ecore" metamodel's implicit
        // factory.
        xmiFactory = new XMIResourceFactoryImpl();
        ecoreFactory = new EcoreResourceFactoryImpl();
        GENMODELS_RESOURCESET = new MiaResourceSetImpl();
        genModelResourceFactory = new MiaResourceFactoryImpl(ecoreFactory);
    }
    
    public static MiaResourceSet getGENMODELS_RESOURCESET() {
        return GENMODELS_RESOURCESET;
    }
    
    /**
     * Read all the metamodel definitions from the given replication bundle.
     * @param bundle : plug-in to be analyzed as a metamodel holder
     * @param metamodelExtraProperties 
     * @return a complete set of {@link MetamodelDefinition} describing this bundle
     * @throws IOException if something goes wrong with {@link GenModel} description
     */
    public List<MetamodelDefinition> createMetamodelDefinition(final Bundle bundle, MetamodelsExtraPropertiesReader metamodelExtraProperties) 
            	throws IOException, CoreException {
      List<MetamodelDefinition> metamodels = new ArrayList<MetamodelDefinition>();
      DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for the .genmodel file");
      
      //Looking for .genmodel files contained in this bundle
      List<URL> urlsGen = getGenModelFile(bundle);
      //
      for (Iterator<URL> iter = urlsGen.iterator(); iter.hasNext();) {
        URL elem = iter.next();
        
        //Reading the .genmodel file
        //This will load all .ecore files used by the .genmodel too.
        GenModel genModel = readGenModel(elem);
        
        // A genmodel that failed to load or has no GenModel root comes back as null and yields no
        // definition.
        if (genModel != null) {
          
            //- check if this metamodel is a migrated metamodel
            boolean isMigratedMM = false;
            // Any model plugin variable starting with "migrated" makes this a migrated metamodel.
            // The loop does not stop at the first match, but the result is the same.
            for (Iterator<String> it = genModel.getModelPluginVariables().iterator(); it.hasNext();) {
                String variable = it.next();
                if (variable.startsWith("migrated")) {
                    isMigratedMM = true;
                }
            }

            MetamodelDefinitionImpl metamodel = null;
            if (isMigratedMM) {
              	metamodel = new MigratedMetamodelDefinitionImpl();
            } else {
                metamodel = new MetamodelDefinitionImpl();
            }
            //- set the model name
            metamodel.setName(getMetamodelName(genModel, bundle));
            metamodel.setGenModel(genModel);
            metamodel.setDeclaringBundle(bundle);
            
            //- add version information
            String Version = (String) bundle.getHeaders().get(Constants.BUNDLE_VERSION);
            if (Version != null) {
                metamodel.setVersion(Version);
            }
            
            //<-- resource factories using explicit extension points
            DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for user factories declarations with mia extension point");
            // Factories are put in three passes: explicit mia ones, then implicit EMF ones, then
            // EMF extension_parser ones. Because each is put under its id, a later pass replaces
            // an earlier factory that has the same id.
            List<MiaResourceFactoryImpl> factories = metamodelExtraProperties.getMIAExplicitFactories(bundle, metamodel.getName());
            for (MiaResourceFactoryImpl factory : factories) {
                metamodel.get_factories().put(factory.getId(), factory);
                factory.setMetamodelDefinition(metamodel);
            }
            //-->
            
            //<-- default EMF resource factories (explicitly registered : ecore & xmi ones, and/or implicitly ones)
            DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for standard emf factories");
            //- if implicit factories are required
            boolean requireImplicitFactories = true;
            // Implicit factories may be default only when the explicit mia factories named no
            // default. Several defaults count as having one, so none of the implicit ones takes
            // over.
            try {
                if (metamodel.getFactoryDefault() != null) {
                    requireImplicitFactories = false;	
                }
            } catch (AmbiguousFactoryException e) {
                // several default factories: none of the implicit ones is the default
                requireImplicitFactories = false;
            }
            // The flag is passed as requireSeeling and becomes the implicit factories' isDefault
            // value.
            factories = getEMFImplicitFactories(bundle, genModel, metamodel.getName(), requireImplicitFactories);
            for (MiaResourceFactoryImpl factory : factories) {
                metamodel.get_factories().put(factory.getId(), factory);
                factory.setMetamodelDefinition(metamodel);
            }
            //-->
            
            //<-- default EMF resource factories using standard extension points (instantiated from 'emf')
            DebugUtils.debug(MiaCommonPlugin.getDefault(), "Looking for user factories declarations with emf standard extension point");
            factories = getEMFExplicitFactories(bundle);
            for (MiaResourceFactoryImpl factory : factories) {
                metamodel.get_factories().put(factory.getId(), factory);                
                factory.setMetamodelDefinition(metamodel);
            }
            //-->
            
            //register all the mia properties about this metamodel definition
            metamodelExtraProperties.registerMetamodelMiaProperties(bundle, metamodel); 

            //
            metamodels.add(metamodel);
        } 
      }
      return metamodels;
    }
    
    
    /**
     * Finish the 'genmodel' resources set up by passing to each {@link MiaResource} the good {@link MetamodelDefinition}.
     * @param metamodelRepository 
     * @throws CoreException
     * @warning Ecore & GenModel resources must be first contructed using:<br/>
     * {@link MiaResourceSet#createResource(URI, List)}     */
    public void completeGenModelsResources(MetamodelRepository metamodelRepository) throws CoreException {
        MetamodelDefinitionImpl ecoreMetamodel = (MetamodelDefinitionImpl) metamodelRepository.getMetamodel(MetamodelConstants.ECORE_METAMODEL_ID);
        MetamodelDefinitionImpl genModelMetamodel = (MetamodelDefinitionImpl) metamodelRepository.getMetamodel(MetamodelConstants.GENMODEL_METAMODEL_ID);
        
        if (ecoreMetamodel == null) throw new CoreException(createStatus("Eclipse Modeling Framework badly initialized : 'Ecore' metamodel is unknown", null));
        if (genModelMetamodel == null) throw new CoreException(createStatus("Eclipse Modeling Framework badly initialized : 'GenModel' metamodel is unknown", null));                
        
        // set the metamodel definition of each resource
        genModelResourceFactory.setMetamodelDefinition(ecoreMetamodel);
        for (MiaResource ecoreResource : GENMODELS_RESOURCESET.getModels()) {
            // Resources without a URI, and those whose URI ends in neither ".ecore" nor
            // ".genmodel", keep their current definition.
            if (ecoreResource.getURI() != null) {
                if (ecoreMetamodel != null && ecoreResource.getURI().toString().endsWith(".ecore")) {
                    ((MiaResourceImpl)ecoreResource).setMetamodelDefinition(ecoreMetamodel);
                } else if (genModelMetamodel != null && ecoreResource.getURI().toString().endsWith(".genmodel")) {
                    ((MiaResourceImpl)ecoreResource).setMetamodelDefinition(genModelMetamodel);
                }
            }
        }
    }
    
    /**
     * Helper method to find {@link GenModel} file.
     * @param bundle : plug-in that should contain all the models priorily registered in its MANIFEST.MF file
     * @return list of found list of file
     */
    protected List<URL> getGenModelFile(Bundle bundle) {
       List<URL> urls = new ArrayList<URL>();
       
       //Looking for all files which has the extension .genmodel
       //genmodel files are said to be in a folder named 'model' but not always
       Enumeration<?> res = bundle.findEntries("/model/", "*.genmodel", false);
       if (res == null || ! res.hasMoreElements()) {
       		res = bundle.findEntries("/", "*.genmodel", true);
       }
       
       //
       if (res != null) {
         while (res.hasMoreElements()) {
             URL elem = (URL) res.nextElement();
             urls.add(elem);
         }
         return urls;
       }
       return urls;
    }
    
    /**
     * Helper to find externally declared {@link MiaResourceFactoryImpl}inside the following clause of the manifest :<br/>
     * <code>
     * <extension<br/>
     * point="org.eclipse.emf.ecore.extension_parser"><br/>
     * <parser class="ecorebookSimpleEcoreFactory" type="ack"></parser><br/>
     * </extension>
     * </code>
     * 
     * @param bundle to be searched
     * @return a non null {@link List} of {@link MiaResourceFactoryImpl} that describe unknown models.     
     * @throws CoreException if the eclipse modeling framework is badly setted up
     */
    protected List<MiaResourceFactoryImpl> getEMFExplicitFactories(Bundle bundle) throws CoreException {
        List<MiaResourceFactoryImpl> factories = new ArrayList<MiaResourceFactoryImpl>();   
        String bundleName = bundle.getSymbolicName();
        //
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            //
            IExtensionPoint xp = registry.getExtensionPoint(MetamodelConstants.ECORE_NAMESPACE, MetamodelConstants.EXTENSION_PARSER_ID);
            if (xp == null) {
                throw new CoreException(createStatus("Eclipse Modeling Framework badly initialized : 'extension_parser' extension point was not found", null));                
            } else {
                IExtension ext[] = xp.getExtensions();
                for (IExtension availableExtension : ext) {   
                    // Only extensions contributed by this bundle count, matched on its symbolic
                    // name.
                    if (availableExtension.getContributor().getName().equals(bundleName)) {
                        //in case a bundle contains an extension of Ecore, 
                        //see what parsers are introduced
                        IConfigurationElement[] configElements = availableExtension.getConfigurationElements();
                        if (configElements != null) {
                            for (IConfigurationElement elem : configElements) {
                                // The element name is compared without regard to case.
                                if (MetamodelConstants.PARSER_ELEMENT.equalsIgnoreCase(elem.getName())) {                                    
                                    MiaResourceFactoryImpl resFactory = null;
                                    String className = elem.getAttribute(MetamodelConstants.CLASS_ATTRIBUTE);
                                    String metamodelType = elem.getAttribute(MetamodelConstants.TYPE_ATTRIBUTE);
                                    // A parser element without a class attribute is skipped.
                                    if (className != null) {
                                        // Factories declared through the EMF extension point are
                                        // never default, and neither is their file extension.
                                        boolean requireSeeling = false;
                                        try {
                                            // This instantiates the declared class. If that fails
                                            // with a CoreException, the factory is not added and
                                            // only a warning is printed.
                                            Resource.Factory javaFactory = (Resource.Factory) elem.createExecutableExtension(MetamodelConstants.CLASS_ATTRIBUTE);
                                            resFactory = new MiaResourceFactoryImpl(javaFactory);
                                            // The factory is listed before its properties are set.
                                            // Without a type attribute, no name, id or file
                                            // extension is assigned here.
                                            factories.add(resFactory);
                                            
                                            // initialize parser properties
                                            resFactory.setEmfClassName(className);
                                            resFactory.setFactoryKind(FactoryKind.FILE);
                                            resFactory.setIsDefault(requireSeeling);
                                            resFactory.setDeclaringBundle(bundle);
                                            // if a type is defined, add a file extension *.{type}                                            
                                            if (metamodelType != null) {
                                                // For example, type "ack" gives the name and id
                                                // "*.ack".
                                                resFactory.setName("*." + metamodelType);
                                                resFactory.setId(resFactory.getName());
                                                resFactory.getFileExtensions().add(
                                                        new FileExtensionImpl(metamodelType, "*." + metamodelType, requireSeeling));
                                            }
                                        } catch (CoreException corExc) {
                                            System.err.println(getWarningMessage());
                                            System.err.println(corExc.getMessage());
                                        }
                                    }        
                                }
                            }
                        }    
                    }   
                }
            }
            
        return factories;
    }
    
    
    /**
     * Get the ECore parsers that implicitly introduced
     * @param bundle
     * @param genModel 
     * @param metamodelName 
     * @param requireSeeling 
     * @return a non null {@link List} of {@link MiaResourceFactoryImpl} that describe unknown models.    
     * @throws CoreException if the Eclipse modeling framework is badly setted up 
     */
    protected List<MiaResourceFactoryImpl> getEMFImplicitFactories(Bundle bundle, GenModel genModel, String metamodelName, boolean requireSeeling) throws CoreException {
        List<MiaResourceFactoryImpl> factories = new ArrayList<MiaResourceFactoryImpl>();        
        MiaResourceFactoryImpl xmiResFactory = null;
        
        // xmi resource: default one
        if (!(metamodelName.equalsIgnoreCase(MetamodelConstants.UML_METAMODEL_ID) 
                ||(metamodelName.equalsIgnoreCase(MetamodelConstants.UMLMD_METAMODEL_ID)))) {
            xmiResFactory = new MiaResourceFactoryImpl(xmiFactory);
         xmiResFactory.setName("Default Ecore XMI");
         xmiResFactory.setId(MetamodelConstants.XMI_DEFAULT_FACTORY_ID);
         xmiResFactory.setIsDefault(requireSeeling);
	        
         // initialize parser properties
         xmiResFactory.setEmfClassName(xmiFactory.getClass().getName());
         xmiResFactory.setFactoryKind(FactoryKind.FILE);
	              
         // Every other metamodel's XMI factory accepts ".xmi", plus one extension per package
         // prefix.
         xmiResFactory.getFileExtensions().add(new FileExtensionImpl("xmi", "xmi files (.xmi)", true));        
         
         for (Iterator<?> j = genModel.getGenPackages().iterator(); j.hasNext();) {
             GenPackage genPack = (GenPackage) j.next();
             if (genPack.getPrefix() != null) {
                 // For example, prefix "Library" adds extension "library" with the label "library
                 // files (.library)". Packages without a prefix add nothing.
                 String extension = genPack.getPrefix().toLowerCase();
                 xmiResFactory.getFileExtensions().add(new FileExtensionImpl(extension, extension + " files (." + extension + ")", false));
             }
         }  
         
         factories.add(xmiResFactory);	
        }
        // ecore resource.
        // it depends directly on the metamodel
        if (metamodelName.equalsIgnoreCase("ecore")) { 
              // This is the shared wrapper built in the static block, not a new factory. The name,
              // id and extension set here are the ones readGenModel registers for "ecore" and
              // "genmodel".
              MiaResourceFactoryImpl ecoreResFactory = genModelResourceFactory;
           ecoreResFactory.getFileExtensions().add(new FileExtensionImpl("ecore", "ecore files (.ecore)", false));       
        
           ecoreResFactory.setName(MetamodelConstants.ECORE_DEFAULT_FACTORY_ID);
           ecoreResFactory.setId(ecoreResFactory.getName());
           
           // initialize parser properties
           ecoreResFactory.setEmfClassName(ecoreFactory.getClass().getName());
           ecoreResFactory.setFactoryKind(FactoryKind.FILE);
           
           // For the ecore metamodel, the XMI factory built above is kept but demoted, so only the
           // Ecore factory can be default.
           if (xmiResFactory != null) {
               xmiResFactory.setIsDefault(false);
           }
           
           ecoreResFactory.setIsDefault(requireSeeling);
           factories.add(ecoreResFactory);	
        }
        
        
        return factories;
    }
    
    
    /**
     * Load a GenModel from the path using {@link #GENMODELS_RESOURCESET}.
     * Model loading may generate non-fatal errors.
     * @param genModelPath
     */
    protected GenModel readGenModel(URL genModelPath) {
        
        // =========================================================================================
        // let the GenModel parsing use the Ecore ResourceFactory
        GenModel genModel = null;
        
        //Adding a resource factory to the GENMODELS_RESOURCESET for ecore & genmodel files
        //
        genModelResourceFactory.setDelegate(ecoreFactory); 
        // Both extensions map to the same wrapper, whose delegate is reset to the Ecore factory on
        // every read.
        GENMODELS_RESOURCESET.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore", genModelResourceFactory);
        GENMODELS_RESOURCESET.getResourceFactoryRegistry().getExtensionToFactoryMap().put("genmodel", genModelResourceFactory);
        // 
        try {
            // The resource lives in the shared set, so .ecore files it references are loaded there
            // too and stay there for completeGenModelsResources.
            Resource resGenModel = GENMODELS_RESOURCESET.createResource(URI.createURI(genModelPath.toExternalForm()));
            if (resGenModel == null) {       
                System.err.println(getWarningMessage());
                System.err.println("Could not load the 'genmodel' file " + genModelPath);
            }
            // Default load options. An IOException is caught below, and the method then returns
            // null.
            resGenModel.load(null);
            // check it is really an genModel file
            // and find which of its root element is a Genmodel  
            EList<?> elems = resGenModel.getContents();
            if (elems != null) {
              	for (Iterator<?> k = elems.iterator(); k.hasNext();) {
                  EObject obj = (EObject) k.next();
                  // Only the first GenModel root is used; later ones are ignored.
                  if (obj instanceof GenModel) {
                      if (genModel == null) {
                          genModel = (GenModel) obj;
                      }
                  }
            	}
          }
        } catch (IOException exc) {
            System.err.println(getWarningMessage());
            System.err.println(exc.getMessage());
        } 
        // =========================================================================================        
     
        return genModel;
    }
    
    private static IStatus createStatus(String message, Exception exc) {    
        // ERROR is used both as the severity and as the status code.
        return new Status(IStatus.ERROR, MetamodelConstants.MIA_NAMESPACE, IStatus.ERROR, message, exc);
    }
    
    private String getWarningMessage() {
        return "[Metamodel Loading] Warning : was not able to load a metamodel definition";
    }
    
    /**
     * Return the Mia name of this model : must be unique inside the same MiaStudio installation.
     * @param genModel
     * @param bundle
     * @return the model name, prefixed by the bundle name for most Eclipse bundles
     */
    private String getMetamodelName(GenModel genModel, Bundle bundle) {
        String modelName = genModel.getModelName();        
        String bundleId = bundle.getSymbolicName();        
        
        //Obtaining a Unique name for this model
        if ((bundleId != null) 
                && (bundleId.startsWith("org.eclipse"))
                && (!(modelName.equals(MetamodelConstants.ECORE_METAMODEL_ID) || 
                       modelName.equals(MetamodelConstants.GENMODEL_METAMODEL_ID)))
                       &&                        
                       (!((modelName.equals(MetamodelConstants.UML_METAMODEL_ID))
                               && (bundleId.equals("org.eclipse.uml2.uml")))) 
                               && !(modelName.equals("SMMQuality"))
                ) {
            // For example, bundle "org.eclipse.foo" with model "Bar" gives "org.eclipse.foo.Bar".
            modelName = bundleId + "." + modelName;
        }
      
        return modelName;
    }
    
}
