package com.mia.metamodel.internal;

import com.mia.metamodel.FileExtension;

/** Implementation of the {@link FileExtension} interface. */
public class FileExtensionImpl implements FileExtension {
	
	/** File extension. */
	private String extension;
	
	/** Description of the file extension. */
	private String description;
	
	/** Tells if the file extension is the default one. */
	private boolean isDefault;
	
	/**
	 * Constructor of the class implementing the {@link FileExtension} abstraction.
	 * @param pextension The file extension.
	 * @param pdescription The description; the extension is used when null.
	 * @param pisDefault Whether the file extension is the default one.
	 */
	public FileExtensionImpl(final String pextension, 
			final String pdescription, final boolean pisDefault)
	{
		this.setExtension(pextension);
		// A null description falls back to the extension, so the description is null only when the
		// extension is too. For example, ("xmi", null, false) gives the description "xmi".
		this.setDescription(pdescription != null ? pdescription : pextension);
		this.setIsDefault(pisDefault);
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @param extension the extension to set
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		// Unlike the constructor, this setter has no fallback, so null can be stored after
		// construction.
		this.description = description;
	}

	/**
	 * @return the isDefault
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	/**
	 * @param isDefault the isDefault to set
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
