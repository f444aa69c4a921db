package com.mia.metamodel;

/**
 * Interface defining the role of a metamodel filter. The filter allows to identify within contributing bundle metamodels that should not be deployed as MiA metamodels.
 * 
 *
 */
public interface MetamodelFilter {
    /**
     * Accept or not the metamodel.
     * @param mmdef the metamodel.
     * @return true if the metamodel is accepted false otherwise.
     */
    public boolean accept(MetamodelDefinition mmdef);

    /**
     * Exclude the metamodel defined in the bundle.
     * @param bsn the bundle symbolic name.
     */
    public void exclude(String bsn);
}
