package com.mia.metamodel;

/**
 * Exception raised when more thant one factory is registered for a given MiA
 * resource type.
 * 
 */
public class AmbiguousFactoryException extends NoSuchFactoryException {

    /**
     * As a subclass of NoSuchFactoryException, this is also caught by handlers for that type. mmd
     * must not be null.
     */
    public AmbiguousFactoryException(String factoryId, MetamodelDefinition mmd) {
        super("More than one candidate for factory \"" + factoryId + "\"", factoryId, mmd);
    }

}
