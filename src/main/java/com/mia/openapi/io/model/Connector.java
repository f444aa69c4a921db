package com.mia.openapi.io.model;

import java.util.Properties;

/**
 * A connector.
 * A connector implements a model reading or writing, that may use parameters. Such parameters
 * (filenames, uri, host, etc...) are stored as 'properties' retreived in the
 * 'setProperty' method. For example, a connector to write a UML model into a file
 * would require a 'file.name' parameter.
 */
@Deprecated
public abstract class Connector {
	// ==================================================================================================
	/**
	* Associated properties.
	*/
	private Properties properties;
	
	// ==================================================================================================
	/**
	* Construct a Connector
	*/
	public Connector() {
	}
	
	// ==================================================================================================
	/**
	* Make sure the 'properties' field is not null.
	*/
	private Properties ensureProperties() {
		// Created lazily, so a Connector never holds a null properties table when one is used.
		if (properties == null) {
			properties = new Properties();
		}
		return properties;
	}
	
	/**
	* Get the value of the property 'name'.
	*/
	public String getProperty(String name) {
		// Returns null for a property that was never set.
		return ensureProperties().getProperty(name);
	}
	
	/**
	* Change the value of the property 'name'.
	*/
	public void setProperty(String name, String value) {
		// Properties rejects null, so a null name or value throws NullPointerException.
		ensureProperties().setProperty(name, value);
	}
	
	// ==================================================================================================
}
