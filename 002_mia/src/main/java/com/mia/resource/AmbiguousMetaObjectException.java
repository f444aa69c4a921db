package com.mia.resource;

import com.mia.metamodel.MetamodelDefinition;

/**
 * This exception is thrown when someone queries a {@link MiaResource} for an
 * object by a name that would return more than one candidates.
 */
public class AmbiguousMetaObjectException extends NoSuchMetaObjectException {

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param metaObjectName
     *            The name of the object that caused the exception
     * @param metamodel
     *            The metamodel invoked when the exception was thrown
     */
    public AmbiguousMetaObjectException(String metaObjectName, MetamodelDefinition metamodel) {
        // Inherits from NoSuchMetaObjectException, so callers catching failed lookups also catch
        // ambiguity. The three-argument super constructor records the object name but leaves
        // getMetamodelName() null. The metamodel must not be null, since its name is read for the
        // message.
        super("More than one candidate for metaobject name \"" + metaObjectName + "\" in metamodel \"" + metamodel.getName()
                + "\"", metaObjectName, metamodel);
    }

}
