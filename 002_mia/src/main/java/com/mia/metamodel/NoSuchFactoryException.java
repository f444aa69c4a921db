package com.mia.metamodel;

/**
 * Exception that could be throws when unable to find a factory.
 *
 */
public class NoSuchFactoryException extends Exception {

	/** The id of the factory being looked for. */
	private String factoryId;

	/** The metamodel containing the factory being looked for. */
	private String metamodelName;
	
	/**
	 * @return the factoryId
	 */
	public String getFactoryId() {
		return factoryId;
	}

	/**
	 * @param fid the factoryId to set
	 */
	public void setFactoryId(String fid) {
		this.factoryId = fid;
	}

	/**
	 * @return the metamodelName
	 */
	public String getMetamodelName() {
		return metamodelName;
	}

	/**
	 * @param metamodelName the metamodelName to set
	 */
	public void setMetamodelName(String metamodelName) {
		this.metamodelName = metamodelName;
	}

	/**
	 * Constructor for a default message.
	 * @param factoryId Id of the factory that could not be found.
	 * @param metamodelDefinition Metamodel containing the factory.
	 */
	public NoSuchFactoryException(final String factoryId, 
			MetamodelDefinition metamodelDefinition) {
		// The definition's name is read while building the message, so the definition must not be
		// null. This constructor leaves metamodelName null; only the three-argument one sets it.
		super("Unknown resource factory \"" + factoryId + "\" for metamodel \"" +
					metamodelDefinition.getName() + "\"");
		this.setFactoryId(factoryId);
	}

	/**
	 * Constructor.
	 * @param message Message of the exception.
	 * @param factoryId Name of the factory that could not be found.
	 * @param metamodelDefinition Metamodel containing the factory.
	 */
	public NoSuchFactoryException(final String message, final String factoryId, 
			MetamodelDefinition metamodelDefinition) {
		super(message);
		this.setFactoryId(factoryId);
		// getName() is called here too, so a null definition throws NullPointerException before
		// this exception is ever created.
		this.setMetamodelName(metamodelDefinition.getName());
	}

}
