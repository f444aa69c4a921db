/*
 * Checked exception that records the factory id which could not be resolved. When the caller
 * supplies it, the exception also records the name of the metamodel that was searched.
 */
package com.mia.metamodel;

/**
 * Exception raised when invoking a method on a metamodel definition and the
 * identifier is unknown.
 * 
 */
public class NoSuchFactoryException extends Exception {

    private String factoryId;

    public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public String getMetamodelName() {
		return metamodelName;
	}

	public void setMetamodelName(String metamodelName) {
		this.metamodelName = metamodelName;
	}

	private String metamodelName;

	/**
	 * Writes the metamodel name only into the message and leaves metamodelName null. mmd must be
	 * non-null, because its name is read here.
	 */
	public NoSuchFactoryException(String factoryId, MetamodelDefinition mmd) {
        super("Unknown resource factory \"" + factoryId + "\" for metamodel \"" + mmd.getName() + "\"");
        setFactoryId(factoryId);
    }
	
    /**
     * Takes a message built by the caller, as AmbiguousFactoryException does, and stores both the
     * factory id and the metamodel name.
     */
    public NoSuchFactoryException(String message, String factoryId, MetamodelDefinition mmd) {
        super(message);
        setFactoryId(factoryId);
        setMetamodelName(mmd.getName());
    }
}
