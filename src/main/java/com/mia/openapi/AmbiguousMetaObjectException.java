package com.mia.openapi;

/**
 * Exception should be thrown when the name of a metaobject is ambiguous.
 */
@Deprecated
public class AmbiguousMetaObjectException extends RuntimeException
{
    private String metaObjectName;
    private String candidates;

    /**
     * candidates is one preformatted string placed as is between braces, so the caller joins the
     * qualified names beforehand.
     */
    public AmbiguousMetaObjectException(String metaObjectName, String candidates)
    {
        super("Metaobject \""+metaObjectName+"\" is ambiguous. " +
                "Use a qualified name among {"+candidates+"}.");
        this.metaObjectName = metaObjectName;
        this.candidates = candidates;
    }

    public String getMetaObjectName()
    {
        return metaObjectName;
    }
}
