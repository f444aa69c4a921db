package com.mia.metamodel;

/**
 * Description of an extension in a deployed extension metamodel.
 * 
 */
public interface FileExtension {

	/**
	 * Returns the value of the extension.
     */
	public String getExtension();

	/**
	 * Returns the description of the extension.
     */
	public String getDescription();

	/**
	 * Returns whether this extension is the default one.
     */
	public boolean getIsDefault();
}
