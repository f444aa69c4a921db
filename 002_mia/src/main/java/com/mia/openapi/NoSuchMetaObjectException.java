package com.mia.openapi;

/**
 * When trying to get an object that doesn't exist into a model,
 * try to get a metaobject of the metamodel.
 * May be added to manage extensions.
 */
@Deprecated
public class NoSuchMetaObjectException extends RuntimeException {
	// ==================================================================================================
	private String metaObjectName;
	
	// ==================================================================================================
	/**
	 * An exception representing a reference to a non existing meta object.
	 */
	public NoSuchMetaObjectException(String metaObjectName) {
		// This is unchecked, so listing it in a throws clause only documents it. The name is
		// quoted in the message.
		super("Unknown metaobject \"" + metaObjectName + "\"");
		this.metaObjectName = metaObjectName;
	}
	
	// ==================================================================================================
	/**
	 * The reference to the non existing meta object.
	 */
	public String getMetaObjectName() {
		return metaObjectName;
	}
	
	// ==================================================================================================
}
