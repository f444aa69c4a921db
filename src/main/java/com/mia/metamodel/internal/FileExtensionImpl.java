package com.mia.metamodel.internal;

import com.mia.metamodel.FileExtension;

/**
 * This class stores data about file extensions for creating and opening
 * files: the extension, its description and whether it is the default one.
 *
 */
public class FileExtensionImpl implements FileExtension {
    /**
     * All three fields can be changed through the setters after construction, so the constructor's
     * null fallback for the description holds only at creation.
     */
    private String extension;
    private String description;
    private boolean isDefault;

    /**
     * Constructor by fields
     *
     * @param extension extension
     * @param description description
     * @param isDefault is default
     */
    public FileExtensionImpl(String extension, String description, boolean isDefault) {
        setExtension(extension);
        // if description is null, we replace it with the extension
        setDescription(description != null ? description : extension);
        setIsDefault(isDefault);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String element) {
        extension = element;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Unlike the constructor, this setter does not fall back to the extension, so a null
     * description can be stored here.
     */
    public void setDescription(String element) {
        description = element;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean element) {
        isDefault = element;
    }
}
