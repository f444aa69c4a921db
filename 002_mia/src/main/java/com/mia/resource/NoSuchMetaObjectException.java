package com.mia.resource;

import com.mia.metamodel.MetamodelDefinition;

/**
 * This exception is thrown when someone queries a {@link MiaResource} for an
 * object with a name that isn't found.
 */
public class NoSuchMetaObjectException extends Exception {

    /**
     * The name of the object that caused this exception.
     */
    private String metaObjectName;

    /**
     * @return the metaObjectName
     */
    public String getMetaObjectName() {
        return metaObjectName;
    }

    /**
     * @param metaObjectName
     *            the metaObjectName to set
     */
    public void setMetaObjectName(String metaObjectName) {
        this.metaObjectName = metaObjectName;
    }

    /**
     * The name of the metamodel that was invoked when the exception was thrown.
     */
    private String metamodelName;

    /**
     * @return the metamodelName
     */
    public String getMetamodelName() {
        return metamodelName;
    }

    /**
     * @param metamodelName
     *            the metamodelName to set
     */
    public void setMetamodelName(String metamodelName) {
        this.metamodelName = metamodelName;
    }

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param metaObjectName
     *            The name of the object that caused the exception
     * @param metamodel
     *            The metamodel invoked when the exception was thrown
     */
    public NoSuchMetaObjectException(String metaObjectName, MetamodelDefinition metamodel) {
        // The metamodel must not be null: its name is read for both the message and metamodelName.
        super("Unknown metaobject \"" + metaObjectName + "\" in metamodel \"" + metamodel.getName() + "\"");
        this.setMetaObjectName(metaObjectName);
        this.setMetamodelName(metamodel.getName());
    }

    /**
     * Constructs a new exception with a custom detail message. The metamodel name is not set.
     * 
     * @param message
     *            The message for this exception
     * @param metaObjectName
     *            The name of the object that caused the exception
     * @param metamodel
     *            The metamodel invoked when the exception was thrown
     */
    public NoSuchMetaObjectException(String message, String metaObjectName, MetamodelDefinition metamodel) {
        // The metamodel argument is not used, so getMetamodelName() returns null for exceptions
        // built this way, including every AmbiguousMetaObjectException.
        super(message);
        this.setMetaObjectName(metaObjectName);
    }

}
