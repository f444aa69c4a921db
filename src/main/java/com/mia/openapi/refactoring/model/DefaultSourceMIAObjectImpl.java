/*
 * Holds the raw per-node state behind DefaultSourceMIAObject: flags, replacement text, location
 * numbers and the stored parent form; fields are package-private so that class reads and writes
 * them directly.
 */
package com.mia.openapi.refactoring.model;

import com.mia.openapi.DefaultMIAObjectData;

@Deprecated
public class DefaultSourceMIAObjectImpl
                extends DefaultMIAObjectData
{
             boolean _modified;
             boolean _transient;
             String _newContent;
             String _originalFile;
             int _originalStartPosition;
             int _originalLength;
             int _originalLineNumber;
             int _originalLastLineNumber;
             int _originalColumnNumber;
             Object _parent;

    protected DefaultSourceMIAObjectImpl()
    {
    }
}
