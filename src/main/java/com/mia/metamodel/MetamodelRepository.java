package com.mia.metamodel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.osgi.framework.Bundle;

/**
 * Interface for a metamodel repository.
 * 
 */
public interface MetamodelRepository {

    /**
     * Closes all metamodels of this repository.
     */
    public void close();

    /**
     * Closes the metamodel with the given name.
     *
     * @param name the metamodel name.
     */
    public void closeMetamodel(String name);

    /**
     * Returns a list containing all the deployed metamodel definitions.
     *
     * @return a list of availables metamodels.
     */
    public List<MetamodelDefinition> getMetamodels();

    /**
     * Returns the metamodel definition which correspond to the given name.
     *
     * @param name the metamodel name.
     * @return the metamodel.
     */
    public MetamodelDefinition getMetamodel(String name);

    /**
     * Returns the metamodel definition which defines the given model element.
     *
     * @param mElt the model element
     *
     * @return the metamodel.
     */
    public MetamodelDefinition getMetamodel(EModelElement mElt);

    /**
     * Returns a list containing all the deployed metamodel definitions (all versions) ordered by name alphabethical
     * order.
     *
     * @return a list of availables metamodels.
     */
    public List<MetamodelDefinition> getMetamodelsByName();

    /**
     * Returns true if the provided bundle is declaring a metamodel deployed in this repository.
     *
     * @param b
     */
    public boolean isMetamodelBundle(Bundle b);

    /**
     * Returns true if the provided bundle is declaring a metamodel deployed in this repository.
     *
     * @param bsn
     */
    public boolean isMetamodelBundle(String bsn);

    /**
     * Returns the metamodel definition which should be used as a default fallback when no metamodel definition can
     * be found for an EPackage.
     */
    public MetamodelDefinition getMetamodelEmpty();
}
