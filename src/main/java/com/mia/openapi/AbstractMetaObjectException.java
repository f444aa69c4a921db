package com.mia.openapi;

/**
 * Exception should be thrown when trying to create an instance of an abstract metaobject.
 */
@Deprecated
public class AbstractMetaObjectException extends RuntimeException
{
    private String metaObjectName;

    /**
     * Creates a new exception object, with the associated meta object name.
     */
    public AbstractMetaObjectException(String metaObjectName)
    {
        // The name is put between quotes in the message, so an empty name still shows as a visible
        // pair of quotes.
        super("Unable to create an instance of the abstract metaobject \""+metaObjectName+"\"");
        this.metaObjectName = metaObjectName;
    }

    /**
     * Returns the meta object name.
     */
    public String getMetaObjectName()
    {
        return metaObjectName;
    }
}
