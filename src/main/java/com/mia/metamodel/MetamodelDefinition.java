package com.mia.metamodel;

import com.mia.modelComparison.ModelElementComparator;
import com.mia.modelProfiling.ProfileResolver;
import com.mia.modelResolution.ModelElementResolver;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.resource.NoSuchMetaObjectException;

import java.util.List;
import java.util.Properties;

import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EPackage;
import org.osgi.framework.Bundle;

/**
 * Contract for one deployed metamodel: its Ecore packages, metaobjects, resource factories and
 * properties. Lookups by id or name report absence by throwing NoSuchMetaObjectException or
 * NoSuchFactoryException. getProperty is the exception and returns null for an unknown key. The
 * methods differ in scope. getMetaObjects() covers only what this metamodel defines, while
 * getAllMetaObjects() adds the metaobjects of the metamodels it uses. getUsedMetamodels() lists
 * direct dependencies, and getAllUsedMetamodels() follows them transitively. getMetaObject(String)
 * yields a single class, and getMetaObjects(String) returns every match for the id, so callers
 * that may meet the same simple name in several packages should use the list form.
 * getFactoryDefault() fails as soon as a second factory is marked default. close() is reserved for
 * the repository that owns the definition; other holders must not dispose of it.
 */
public interface MetamodelDefinition {

    /**
     * Returns the name of the metamodel.
     *
     * @return the name of the metamodel.
     */
    public String getName();

    /**
     * Returns the version of the metamodel.
     *
     * @return the version of the metamodel.
     */
    public String getVersion();

    /**
     * Returns the profile resolver.
     *
     * @return the profile resolver.
     */
    public ProfileResolver getProfileResolver();

    /**
     * Returns the model element comparator.
     *
     * @return model element comparator.
     */
    public ModelElementComparator getModelElementComparator();

    /**
     * Returns an Old Api citizen wrapper for this metamodel definition.
     *
     * @return the old wrapper.
     */
    public RefMetaModel getOldDefinition();

    /**
     * Returns true if the metamodel can be compared to other models (for differentiation purpose).
     */
    public Boolean canUseModelComparison();

    /**
     * Returns the signature of the metamodel, that is the ordered list of packages defining the metamodel.
     *
     * @return the list of package nsUris.
     */
    public List<String> getSignature();

    /**
     * Returns the root ePackages defined in this metamodel.
     *
     * @return the metamodel root ePackages
     */
    public List<EPackage> getRootEPackages();

    /**
     * Returns all the ePackages defined in this metamodel.
     *
     * @return the metamodel ePackages.
     */
    public List<EPackage> getAllEPackages();

    /**
     * Returns all the MetaObjects available to the metamodel.
     *
     * @return the list of MetaObjects (ie. EClass).
     */
    public List<EClass> getMetaObjects();

    /**
     * Returns all the MetaObjects available to the metamodel and to the metamodels it uses.
     *
     * @return the list of MetaObjects (ie. EClass).
     */
    public List<EClass> getAllMetaObjects();

    /**
     * Returns EEnum defined in this metamodel.
     *
     * @return list of EEnum
     */
    public List<EEnum> getEnumerations();

    /**
     * Returns EDataTypes defined in this metamodel.
     *
     * @return list of EDataType
     */
    public List<EDataType> getDataTypes();

    /**
     * Returns all the metamodel properties set when deploying the extension metamodel (from eclipse registry and
     * loaded bundles). Modifications to this set are not persisted.
     *
     * @return a set of string properties.
     */
    public Properties getAllProperties();

    /**
     * Returns the value of the metamodel property.
     *
     * @param key
     * @return the property value or null if the key doesn't exist.
     */
    public String getProperty(String key);

    /**
     * Sets the metamodel property value.
     *
     * @param key
     * @param value
     */
    public void setProperty(String key, String value);

    /**
     * Returns the unambiguous name of the element. For a metaObject, it will return the name-space prefix of this
     * element.
     *
     * @param namedElement
     * @return unambiguous name.
     */
    public String getUnambiguousName(ENamedElement namedElement);

    /**
     * Returns the default file resources factory for this metamodel.
     *
     * @return file resource factory.
     * @throws AmbiguousFactoryException if more than one factory is defined for this metamodel.
     */
    public MiaResourceFactory getFactoryDefault() throws AmbiguousFactoryException;

    /**
     * Returns the file resource factory identified by this id.
     *
     * @param id
     * @return file resource factory.
     * @throws NoSuchFactoryException if no such factory has been deployed in this metamodel for this id.
     */
    public MiaResourceFactory getFactory(String id) throws NoSuchFactoryException;

    /**
     * Returns the file resource factory identified by this name.
     *
     * @param name
     * @return file resource factory.
     * @throws NoSuchFactoryException if no such factory has been deployed in this metamodel for this name.
     */
    public MiaResourceFactory getFactoryByName(String name) throws NoSuchFactoryException;

    /**
     * Returns all the file resource factories deployed for this metamodel.
     *
     * @return the list of resource factories.
     */
    public List<MiaResourceFactory> getFactories();

    /**
     * Returns the metaObject identified by the provided id.
     *
     * @param mid
     * @return the MetaObject (EClass).
     * @throws NoSuchMetaObjectException if no deployed metaObject is identified by the id.
     */
    public EClass getMetaObject(String mid) throws NoSuchMetaObjectException;

    /**
     * Returns the list of all the metaobjects identified by the given id.
     * 
     * @param id
     * @return the list of MetaObjects (EClass) identified by the id.
     * @throws NoSuchMetaObjectException if no deployed metaObject is identified by the id.
     */
    public List<EClass> getMetaObjects(String id) throws NoSuchMetaObjectException;

    /**
     * Checks if the metamodel contains/defines the element.
     *
     * @param element :
     * @return true if the element belongs to the metamodel false otherwise
     */
    public boolean defines(EModelElement element);

    /**
     * Returns the list of metamodels used directly by this metamodel.
     */
    public List<MetamodelDefinition> getUsedMetamodels();

    /**
     * Returns all the metamodels on which this metamodel depends (composition, based on, etc.).
     */

    public List<MetamodelDefinition> getAllUsedMetamodels();

    /**
     * Disposes of the metamodel. Should only be called by the repository.
     */
    public void close();

    /**
     * Returns the generation model (ecore file) for this metamodel. May be useful to retrieve package organization
     * information for instance.
     *
     * @return the GenModel.
     */
    public GenModel getGenModel();

    /**
     * Returns the "basePackage" attribute for the generation model (ecore file) of this metamodel for the provided
     * package.
     *
     * @return the basePackage.
     */
    public String getJavaBasePackage(EPackage pkg);

    /**
     * Returns the bundle which declares this metamodel.
     *
     * @return the declaring bundle.
     */
    public Bundle getDeclaringBundle();
 
    /**
     * Returns the metamodel repository to which this metamodel defintion belongs.
     * 
     * @return the repository to which this metamodel defintion belongs.
     */
    public MetamodelRepository getRepository();
    
    /**
     * Is this metamodel built from a migrated ecore file.
     * 
     * @return <small>true</small> if this metamodel was definied in a migrated ecore file, <small>false</small> otherwise.
     */
    public boolean isMigratedMetamodelDefinition();
    
    /**
     * Returns the model element resolver.
     *
     * @return model element resolver.
     */
    public ModelElementResolver getModelElementResolver();

}
