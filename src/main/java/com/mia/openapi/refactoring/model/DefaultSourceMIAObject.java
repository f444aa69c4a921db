/*
 * Gives a source-code node its original location (file, start offset, length, first and last line,
 * column), replacement text, modified and transient flags and a parent link, kept in a
 * DefaultSourceMIAObjectImpl installed by createData. Typed accessors use that data object
 * directly; the string-keyed methods addLink, getLinkedObject(s), removeLink(s) and systemAction
 * dispatch on the ID_ feature names to the same state and pass other names to DefaultMIAObject.
 * Setting new content marks the node and its unmarked ancestors as modified when
 * SourceMIAEnvironment allows it. Changing or clearing the parent first unlinks this node from the
 * old parent's composite references.
 */
package com.mia.openapi.refactoring.model;

import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.DefaultMIAObjectData;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

import java.util.Iterator;
import java.util.List;

/**
 * Every accessor casts internal_getData() to DefaultSourceMIAObjectImpl, which relies on
 * createData having installed that type before any feature is read or written.
 */
@Deprecated
public abstract class DefaultSourceMIAObject
                extends DefaultMIAObject
                implements SourceMIAObject
{
    /* feature names */
    static final String ID_modified = "modified";
    /**
     * The ID_ names are compared with equals in each generic feature method, so any other string,
     * including a near miss, is handed to the DefaultMIAObject fallback instead of these fields.
     */
    static final String ID_transient = "transient";
    static final String ID_newContent = "newContent";
    static final String ID_originalFile = "originalFile";
    static final String ID_originalStartPosition = "originalStartPosition";
    static final String ID_originalLength = "originalLength";
    static final String ID_originalLineNumber = "originalLineNumber";
    static final String ID_originalLastLineNumber = "originalLastLineNumber";
    static final String ID_originalColumnNumber = "originalColumnNumber";
    /**
     * The parent is treated as derived: addLink refuses it, while removeLink and removeLinks clear
     * it through removeParent.
     */
    static final String ID_parent = "parent";

    @Override
    public String toString()
    {
        // Reports the covered range as start and start plus length; start 10 with length 5 prints
        // "[start:10, end:15]".
        return new StringBuilder("[start:").append(getOriginalStartPosition()).append(", end:").append(getOriginalStartPosition() + getOriginalLength()).append("]").toString();
    }

    /**
     * Asks the parent to swap this node for substitute in each composite reference that currently
     * lists this node; the swap itself is done by the parent's substituteLink, and nothing happens
     * when there is no parent.
     */
    public final void substituteFromParent(SourceMIAObject substitute)
    {
        SourceMIAObject parent = getParent();
        if( parent != null )
        {
            RefMetaObject parentMeta = parent.getRefMetaObject();
            for (Iterator it = parentMeta.getAllReferences().iterator(); it.hasNext();)
            { 
                RefReference parentrefMeta = (RefReference) it.next();
                // Only containment references are searched, so plain references from the parent to
                // this node are left untouched.
                if( parentrefMeta.getAggregation().isComposite() )
                {
                    List elems = parent.getLinkedObjects(parentrefMeta.getName());
                    // The membership test goes through List.contains, so it matches by equals
                    // against the list returned by getLinkedObjects.
                    if( elems.contains(this)  )
                    {
                        parent.substituteLink(parentrefMeta.getName(), this, substitute );
                    }
                }
            }
        }
    }

    /**
     * Mirrors substituteFromParent but removes this node from every composite reference of the
     * parent that contains it; callers run it before overwriting _parent, since it finds the
     * parent through getParent.
     */
    private final void removeFromParent()
    {
        SourceMIAObject parent = getParent();
        if( parent != null )
        {
            RefMetaObject parentMeta = parent.getRefMetaObject();
            for (Iterator it = parentMeta.getAllReferences().iterator(); it.hasNext();)
            { 
                RefReference parentrefMeta = (RefReference) it.next();
                if( parentrefMeta.getAggregation().isComposite() )
                {
                    List elems = parent.getLinkedObjects(parentrefMeta.getName());
                    if( elems.contains(this)  )
                    {
                        parent.removeLink(parentrefMeta.getName(), this );
                    }
                }
            }
        }
    }

    /* attributes */
    public boolean getModified() {
        // Reads the flag without side effects; tagAsModified writes the same field directly rather
        // than through setModified.
        return ((DefaultSourceMIAObjectImpl) internal_getData())._modified;
    }

    public void setModified(boolean value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._modified = value;
    }

    public boolean getTransient() {
        return ((DefaultSourceMIAObjectImpl) internal_getData())._transient;
    }

    public void setTransient(boolean value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._transient = value;
    }

    public String getNewContent() {
        // A null stored value is reported as the empty string, so callers never see null here even
        // though getLinkedObject returns the raw field.
        return (((DefaultSourceMIAObjectImpl) internal_getData())._newContent != null) ? ((DefaultSourceMIAObjectImpl) internal_getData())._newContent : "";
    }

    public void setNewContent(String value) {
        // Marking happens before the value is stored and whether or not the new text differs from
        // the old, so even setting the same text tags the node and possibly its ancestors.
        tagAsModified();
        ((DefaultSourceMIAObjectImpl) internal_getData())._newContent = value;
    }

    public String getOriginalFile() {
        // Same null-to-empty rule as getNewContent; unlike setNewContent, the setter does not tag
        // the node as modified.
        return (((DefaultSourceMIAObjectImpl) internal_getData())._originalFile != null) ? ((DefaultSourceMIAObjectImpl) internal_getData())._originalFile : "";
    }

    public void setOriginalFile(String value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._originalFile = value;
    }

    public int getOriginalStartPosition() {
        return ((DefaultSourceMIAObjectImpl) internal_getData())._originalStartPosition;
    }

    public void setOriginalStartPosition(int value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._originalStartPosition = value;
    }

    public int getOriginalLength() {
        return ((DefaultSourceMIAObjectImpl) internal_getData())._originalLength;
    }

    public void setOriginalLength(int value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._originalLength = value;
    }

    public int getOriginalLineNumber() {
        return ((DefaultSourceMIAObjectImpl) internal_getData())._originalLineNumber;
    }

    public void setOriginalLineNumber(int value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._originalLineNumber = value;
    }

    public int getOriginalLastLineNumber() {
        return ((DefaultSourceMIAObjectImpl) internal_getData())._originalLastLineNumber;
    }

    public void setOriginalLastLineNumber(int value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._originalLastLineNumber = value;
    }

    public int getOriginalColumnNumber() {
        return ((DefaultSourceMIAObjectImpl) internal_getData())._originalColumnNumber;
    }

    public void setOriginalColumnNumber(int value) {
        ((DefaultSourceMIAObjectImpl) internal_getData())._originalColumnNumber = value;
    }

    /* links */
    public SourceMIAObject getParent() {
        // The field holds whatever internal_object_store produced, so it is turned back into an
        // object through internal_object_resolve.
        return (SourceMIAObject) internal_object_resolve(((DefaultSourceMIAObjectImpl) internal_getData())._parent);
    }

    public void setParent(SourceMIAObject value) {
        // Compared by reference: when the same object is passed again, the old parent's links are
        // kept, while any different value, null included, detaches this node first.
        if(getParent()!=value)
        {
            // Must run before the field is overwritten, because removeFromParent locates the old
            // parent through getParent. Only the old parent is updated; nothing is added to the
            // new one here.
            removeFromParent();
        }
        ((DefaultSourceMIAObjectImpl) internal_getData())._parent = internal_object_store(value);
    }

    public void removeParent() {
        // Detaching must precede the null assignment, since removeFromParent reads the current
        // parent.
        removeFromParent();
        ((DefaultSourceMIAObjectImpl) internal_getData())._parent = null;
    }

    /* dissociated methods */
    @Override
    protected DefaultMIAObjectData createData()
    {
        // Registers the data object with internal_setData as well as returning it, so the
        // accessors' casts of internal_getData() find this type.
        DefaultSourceMIAObjectImpl data = new DefaultSourceMIAObjectImpl();
        internal_setData(data);
        return data;
    }

    protected void tagAsModified()
    {
        // With the environment switch off, no flag is set on this node or its ancestors, so
        // getModified keeps reporting whatever setModified last stored.
        if( SourceMIAEnvironment.shouldMemorizeModifExistenceOnNodes() )
        {
            // Stopping at an already marked node bounds the upward walk: if the parent is already
            // modified, the grandparent is not visited. With the switch on and leaf, parent and
            // root all unmarked, one call on the leaf marks all three.
            if( !getModified() )
            {
                ((DefaultSourceMIAObjectImpl) internal_getData())._modified = true;
                // The cast requires the parent to be a DefaultSourceMIAObject; another
                // SourceMIAObject implementation as parent would throw ClassCastException.
                DefaultSourceMIAObject parent = (DefaultSourceMIAObject) getParent();
                if( parent != null )
                    parent.tagAsModified();
            }
        }
    }

    /**
     * Use to associate the `target' object to a link identified by the `featureName' in the case of a multi-reference.
     * @param featureName the name of the multi-reference
     * @param target object to link to.
     * @throws java.lang.UnsupportedOperationException this gets thrown if featureName is the derived parent link.
     */
    @Override
    public void addLink(String featureName,Object target)
    {
        // Attribute names act as setters: target must be the Boolean, String or Integer matching
        // the attribute, otherwise the cast throws ClassCastException, and a null Boolean or
        // Integer throws NullPointerException on unboxing.
        if (featureName.equals(ID_modified))
        {
            setModified(((Boolean)target).booleanValue());
        }
        else
        if (featureName.equals(ID_transient))
        {
            setTransient(((Boolean)target).booleanValue());
        }
        else
        if (featureName.equals(ID_newContent))
        {
            // Goes through setNewContent, so this path also tags the node as modified.
            setNewContent((String)target);
        }
        else
        if (featureName.equals(ID_originalFile))
        {
            setOriginalFile((String)target);
        }
        else
        if (featureName.equals(ID_originalLength))
        {
            setOriginalLength(((Integer)target).intValue());
        }
        else
        if (featureName.equals(ID_originalStartPosition))
        {
            setOriginalStartPosition(((Integer)target).intValue());
        }
        else
        if (featureName.equals(ID_originalLineNumber))
        {
            setOriginalLineNumber(((Integer)target).intValue());
        }
        else
        if (featureName.equals(ID_originalLastLineNumber))
        {
            setOriginalLastLineNumber(((Integer)target).intValue());
        }
        else
        if (featureName.equals(ID_originalColumnNumber))
        {
            setOriginalColumnNumber(((Integer)target).intValue());
        }
        else
        if (featureName.equals(ID_parent))
        {
            // Parent changes must go through setParent or removeParent, which keep the old
            // parent's composite references in step.
            throw new UnsupportedOperationException("Derived link /parent:SourceMIAObject[*] (SourceMIAObject) is not changeable for "+ toString()+"("+getRefMetaObjectQName()+").");
        }
        else
        {
            super.addLink(featureName,target);
        }
    }

    /**
     * Returns the object that is linked to `this' object by the link identified by `featureName'. If the link is a multi-reference
     * then returns one of the linked objects. Beware that if you do have more than one object linked to `this', there is no
     * guarantee on which you get returned. If you are not sure of the number of linked objects then use @link{getLinkedObjects} instead.
     * @param featureName the name of the reference
     * @return the linked objects.
     */
    @Override
    public Object getLinkedObject(String featureName)
    {
        if (featureName.equals(ID_modified))
        {
            // Attribute values come back boxed, for example an unset length as Integer 0.
            return new Boolean(((DefaultSourceMIAObjectImpl) internal_getData())._modified);
        }
        else
        if (featureName.equals(ID_transient))
        {
            return new Boolean(((DefaultSourceMIAObjectImpl) internal_getData())._transient);
        }
        else
        if (featureName.equals(ID_newContent))
        {
            // Returns the raw field, which may be null, unlike getNewContent which substitutes the
            // empty string.
            return ((DefaultSourceMIAObjectImpl) internal_getData())._newContent;
        }
        else
        if (featureName.equals(ID_originalFile))
        {
            return ((DefaultSourceMIAObjectImpl) internal_getData())._originalFile;
        }
        else
        if (featureName.equals(ID_originalLength))
        {
            return new Integer(((DefaultSourceMIAObjectImpl) internal_getData())._originalLength);
        }
        else
        if (featureName.equals(ID_originalStartPosition))
        {
            return new Integer(((DefaultSourceMIAObjectImpl) internal_getData())._originalStartPosition);
        }
        else
        if (featureName.equals(ID_originalLineNumber))
        {
            return new Integer(((DefaultSourceMIAObjectImpl) internal_getData())._originalLineNumber);
        }
        else
        if (featureName.equals(ID_originalLastLineNumber))
        {
            return new Integer(((DefaultSourceMIAObjectImpl) internal_getData())._originalLastLineNumber);
        }
        else
        if (featureName.equals(ID_originalColumnNumber))
        {
            return new Integer(((DefaultSourceMIAObjectImpl) internal_getData())._originalColumnNumber);
        }
        else
        if (featureName.equals(ID_parent))
        {
            // Passes the stored form to internal_object_first rather than calling getParent, so
            // the conversion back to an object is left to that helper.
            return internal_object_first(((DefaultSourceMIAObjectImpl) internal_getData())._parent);
        }
        else
        return super.getLinkedObject(featureName);
    }

    /**
     * Returns a list of the the objects that are linked to `this' object by the feature identified by `featureName'.
     * @param featureName the name of the reference
     * @return the linked objects.
     */
    @Override
    public List getLinkedObjects(String featureName)
    {
        // Only the parent link is turned into a list from its stored form; every other feature,
        // including attributes and superclass features, is read through getLinkedObject and
        // wrapped by internal_primitive_toList.
        if (featureName.equals(ID_parent))
        {
            return internal_object_toList(((DefaultSourceMIAObjectImpl) internal_getData())._parent);
        }
        else
        return internal_primitive_toList(getLinkedObject(featureName));
    }

    /**
     * Deletes the link to `target' object that is linked to `this' object by the link identified by `featureName'. If the link is a multi-reference
     * then removes one of them.
     * @param featureName the name of the reference
     * @param target the object to unlink 'this' from.
     */
    @Override
    public void removeLink(String featureName, Object target)
    {
        // For attributes the target argument is ignored and the value is reset to its default:
        // false, the empty string or 0.
        if (featureName.equals(ID_modified))
        {
            setModified(false);
        }
        else
        if (featureName.equals(ID_transient))
        {
            setTransient(false);
        }
        else
        if (featureName.equals(ID_newContent))
        {
            // Resetting content goes through setNewContent, so it tags the node as modified just
            // like a real edit.
            setNewContent("");
        }
        else
        if (featureName.equals(ID_originalFile))
        {
            setOriginalFile("");
        }
        else
        if (featureName.equals(ID_originalLength))
        {
            setOriginalLength((int)(0));
        }
        else
        if (featureName.equals(ID_originalStartPosition))
        {
            setOriginalStartPosition((int)(0));
        }
        else
        if (featureName.equals(ID_originalLineNumber))
        {
            setOriginalLineNumber((int)(0));
        }
        else
        if (featureName.equals(ID_originalLastLineNumber))
        {
            setOriginalLastLineNumber((int)(0));
        }
        else
        if (featureName.equals(ID_originalColumnNumber))
        {
            setOriginalColumnNumber((int)(0));
        }
        else
        if (featureName.equals(ID_parent))
        {
            // The target is ignored here too: the current parent is cleared whatever object was
            // passed.
            removeParent();
        }
        else
        super.removeLink(featureName, target);
    }

    /**
     * Deletes all the links of `this' that are linked to the feature identified by `featureName'.
     * @param featureName the name of the reference
     */
    @Override
    public void removeLinks(String featureName)
    {
        // Same resets as removeLink, since every feature handled here is single-valued: flags to
        // false, strings to empty, numbers to 0, and the parent cleared.
        if (featureName.equals(ID_modified))
        {
            setModified(false);
        }
        else
        if (featureName.equals(ID_transient))
        {
            setTransient(false);
        }
        else
        if (featureName.equals(ID_newContent))
        {
            setNewContent("");
        }
        else
        if (featureName.equals(ID_originalFile))
        {
            setOriginalFile("");
        }
        else
        if (featureName.equals(ID_originalLength))
        {
            setOriginalLength((int)(0));
        }
        else
        if (featureName.equals(ID_originalStartPosition))
        {
            setOriginalStartPosition((int)(0));
        }
        else
        if (featureName.equals(ID_originalLineNumber))
        {
            setOriginalLineNumber((int)(0));
        }
        else
        if (featureName.equals(ID_originalLastLineNumber))
        {
            setOriginalLastLineNumber((int)(0));
        }
        else
        if (featureName.equals(ID_originalColumnNumber))
        {
            setOriginalColumnNumber((int)(0));
        }
        else
        if (featureName.equals(ID_parent))
        {
            removeParent();
        }
        else
        super.removeLinks(featureName);
    }

    public void substituteLink(String strOldPID,Object obOldObject,Object obNewObject)
    {
    }

    /**
     * Accesses the value of any attribute or elementary link without resorting
     * to specific method call.
     * @param featureName the name of any attribute or simple reference of 'this' object.
     * @return a String representation of the attribute's value, or the internal stored value of the parent link.
     */
    @Override
    public Object systemAction(String featureName)
    {
         // Every attribute is returned as a String, for example an originalLineNumber of 42 as
         // "42", with null text read through the getters as the empty string.
         if (featureName.equals(ID_modified))
         {
             return new Boolean(getModified()).toString();
         }
         else
         if (featureName.equals(ID_transient))
         {
             return new Boolean(getTransient()).toString();
         }
         else
         if (featureName.equals(ID_newContent))
         {
             return getNewContent();
         }
         else
         if (featureName.equals(ID_originalFile))
         {
             return getOriginalFile();
         }
         else
         if (featureName.equals(ID_originalLength))
         {
             return new Integer(getOriginalLength()).toString();
         }
         else
         if (featureName.equals(ID_originalStartPosition))
         {
             return new Integer(getOriginalStartPosition()).toString();
         }
         else
         if (featureName.equals(ID_originalLineNumber))
         {
             return new Integer(getOriginalLineNumber()).toString();
         }
         else
         if (featureName.equals(ID_originalLastLineNumber))
         {
             return new Integer(getOriginalLastLineNumber()).toString();
         }
         else
         if (featureName.equals(ID_originalColumnNumber))
         {
             return new Integer(getOriginalColumnNumber()).toString();
         }
         else
         if (featureName.equals(ID_parent))
         {
             // The parent is the exception: the stored form is returned as is, neither converted
             // to a String nor passed through internal_object_resolve.
             return ((DefaultSourceMIAObjectImpl) internal_getData())._parent;
         }
         else
         return super.systemAction(featureName);
    }
}
