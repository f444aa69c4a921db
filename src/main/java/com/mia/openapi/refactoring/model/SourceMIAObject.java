package com.mia.openapi.refactoring.model;

import com.mia.openapi.MIAObject;

@Deprecated
public interface SourceMIAObject
                extends MIAObject
{
    /**
     * Matches this interface's simple name.
     */
    public static final String METAOBJECT_NAME = "SourceMIAObject";

    /* The values of the attributes */
    public boolean getModified();
    public void setModified(boolean value);
    public boolean getTransient();
    public void setTransient(boolean value);
    public String getNewContent(); // never null, empty string if relation has no element
    public void setNewContent(String value);
    public String getOriginalFile(); // never null, empty string if relation has no element
    public void setOriginalFile(String value);
    public int getOriginalStartPosition();
    public void setOriginalStartPosition(int value);
    public int getOriginalLength();
    public void setOriginalLength(int value);
    public int getOriginalLineNumber();
    public void setOriginalLineNumber(int value);
    public int getOriginalLastLineNumber();
    public void setOriginalLastLineNumber(int value);
    public int getOriginalColumnNumber();
    public void setOriginalColumnNumber(int value);

    /* Single Links */
    public SourceMIAObject getParent();
    public void removeParent();

    /* methods */
    public void substituteLink(String strOldName,Object obOldObject,Object obNewObject);
    public void substituteFromParent(SourceMIAObject substitute);
}
