package com.mia.openapi.refactoring.model;

import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.reflect.RefReference;

import java.util.Iterator;
import java.util.List;

/**
 * Default Implementation of the SourceMIAObject interface
 *
 */
@Deprecated
public abstract class DefaultSourceMIAObject extends DefaultMIAObject implements SourceMIAObject {
	/**
	 * Property names recognised by the generic link methods and systemAction below; any other name
	 * is passed to the superclass.
	 */
	static final String modifiedKey="modified";
	static final String transientKey="transient";
	static final String newContentKey="newContent";
	static final String originalFileKey="originalFile";
	static final String originalStartPositionKey="originalStartPosition";
	static final String originalLengthKey="originalLength";
	static final String originalLineNumberKey="originalLineNumber";
	static final String originalLastLineNumberKey="originalLastLineNumber";
	static final String originalColumnNumberKey="originalColumnNumber";
	static final String parentKey="parent";

	/**
	 * End is start plus length, so start 10 and length 5 print as "[start:10, end:15]". This text
	 * also appears in the addLink error message.
	 */
	public String toString(){
		return "[start:"+getOriginalStartPosition()+", end:"+(getOriginalStartPosition()+getOriginalLength())+"]";
	} 

	/**
	 * Replaces this object by the given one in the composite references of its parent.
	 */
	public final void substituteFromParent(SourceMIAObject ressource){
		// With no parent nothing happens. Only the parent's composite references that currently
		// contain this object are handed to the parent's substituteLink.
		SourceMIAObject _source=getParent();
		if (_source!=null){
			for (Iterator _i=_source.getRefMetaObject().getAllReferences().iterator();_i.hasNext();) {
				RefReference _reference=(RefReference)_i.next();
				if (_reference.getAggregation().isComposite()){
					if (_source.getLinkedObjects(_reference.getName()).contains(this)){
						_source.substituteLink( _reference.getName(), this, ressource);
					}
				}
			}
		} 
	}

	/**
	 * Removes this object from the composite references of its parent.
	 */
	private final void findMetaObject(){
		// Despite its name, this detaches this object from every composite reference of its
		// current parent. With no parent it does nothing. The parent field itself is left
		// unchanged.
		SourceMIAObject _source=getParent();
		if (_source!=null){
			for (Iterator _i=_source.getRefMetaObject().getAllReferences().iterator();_i.hasNext();) {
				RefReference _reference=(RefReference)_i.next();
				if (_reference.getAggregation().isComposite()){
					if (_source.getLinkedObjects(_reference.getName()).contains(this)){
						_source.removeLink(_reference.getName(), this);
					}
				}
			}
		}
	}


	public boolean getModified(){
		return ((DefaultSourceMIAObjectImpl)internal_getData()).modified;
	}
	/**
	 * Initialize the property 'modified' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setModified(boolean value){
		((DefaultSourceMIAObjectImpl)internal_getData()).modified=value;
	}
	public boolean getTransient(){
		return ((DefaultSourceMIAObjectImpl)internal_getData()).transientFlag;
	}
	/**
	 * Initialize the property 'transient' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setTransient(boolean value){
		((DefaultSourceMIAObjectImpl)internal_getData()).transientFlag=value;
	}
	public String getNewContent(){
		// A stored null reads as "" here, but getLinkedObject returns the raw null.
		return ( (((DefaultSourceMIAObjectImpl)internal_getData()).newContent == null) ? "" : ((DefaultSourceMIAObjectImpl)internal_getData()).newContent); 
	}
	/**
	 * Initialize the property 'newContent' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setNewContent(String value){
		// This runs before the value is stored and whatever the value is, so setting identical
		// content still marks this node and its ancestors as modified.
		tagAsModified();
		((DefaultSourceMIAObjectImpl)internal_getData()).newContent=value;
	}
	public String getOriginalFile(){
		return ((((DefaultSourceMIAObjectImpl)internal_getData()).originalFile == null) ? "" : ((DefaultSourceMIAObjectImpl)internal_getData()).originalFile); 
	}
	/**
	 * Initialize the property 'originalFile' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setOriginalFile(String value){
		((DefaultSourceMIAObjectImpl)internal_getData()).originalFile=value;
	}
	public int getOriginalStartPosition(){
		return ((DefaultSourceMIAObjectImpl)internal_getData()).originalStartPosition;
	}
	/**
	 * Initialize the property 'originalStartPosition' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setOriginalStartPosition(int value){
		((DefaultSourceMIAObjectImpl)internal_getData()).originalStartPosition=value;
	}
	public int getOriginalLength(){
		return ((DefaultSourceMIAObjectImpl)internal_getData()).originalLength;
	}
	/**
	 * Initialize the property 'originalLength' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setOriginalLength(int value){
		((DefaultSourceMIAObjectImpl)internal_getData()).originalLength=value;
	}
	public int getOriginalLineNumber(){
		return ((DefaultSourceMIAObjectImpl)internal_getData()).originalLineNumber;
	}
	/**
	 * Initialize the property 'originalLineNumber' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setOriginalLineNumber(int value){
		((DefaultSourceMIAObjectImpl)internal_getData()).originalLineNumber=value;
	}
	public int getOriginalLastLineNumber(){
		return ((DefaultSourceMIAObjectImpl)internal_getData()).originalLastLineNumber;
	}
	/**
	 * Initialize the property 'originalLastLineNumber' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setOriginalLastLineNumber(int value){
		((DefaultSourceMIAObjectImpl)internal_getData()).originalLastLineNumber=value;
	}
	public int getOriginalColumnNumber(){
		return ((DefaultSourceMIAObjectImpl)internal_getData()).originalColumnNumber;
	}
	/**
	 * Initialize the property 'originalColumnNumber' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setOriginalColumnNumber(int value){
		((DefaultSourceMIAObjectImpl)internal_getData()).originalColumnNumber=value;
	}
	public SourceMIAObject getParent(){
		return (SourceMIAObject)internal_object_resolve(((DefaultSourceMIAObjectImpl)internal_getData()).parent);
	}
	/**
	 * Initialize the property 'parent' of this 'sourceMIAObject' with the given value.
	 * 
	 * @param value The value to set.
	 */	
	public void setParent(SourceMIAObject value){
		// The identity check means re-setting the same parent keeps this object in that parent's
		// composite references. Otherwise the object is detached from the old parent first, while
		// getParent still returns it. The new parent gets no link here.
		if (getParent()!=value){
			findMetaObject();
		}
		((DefaultSourceMIAObjectImpl)internal_getData()).parent=internal_object_store(value);
	} 
	public void removeParent(){
		// This must run before the field is cleared, because findMetaObject locates the old parent
		// through getParent.
		findMetaObject();
		((DefaultSourceMIAObjectImpl)internal_getData()).parent=null;
	} 
	/**
	 * Selon l'environnement, un objet source mémorise l'information de son modification
	 */
	protected void tagAsModified() {
		// The flag is a process-wide switch. When it is off, no modification is recorded on any
		// node.
		if (SourceMIAEnvironment.shouldMemorizeModifExistenceOnNodes()) {
			// The walk stops at the first node already marked. This assumes its ancestors were
			// marked when it was. setModified(true) marks a node without propagating, so it also
			// stops later walks there.
			if(!getModified()) {
				((DefaultSourceMIAObjectImpl)internal_getData()).modified=true;
				// remonter dans l'arbre jusqu'au noeud null
				DefaultSourceMIAObject parent = (DefaultSourceMIAObject) getParent();
				// The parent is cast to DefaultSourceMIAObject, so a parent of another
				// SourceMIAObject type fails with ClassCastException.
				if(parent!= null) {
					parent.tagAsModified();
				}
			}
		}
	}
	/**
	 * Adds a link between the parameter <code>object</code> and this object.
	 * @param kind property name
	 * @param object object to link
	 */
	public void addLink(String kind,Object object){
		// The value must be a Boolean, String or Integer matching the property, otherwise the cast
		// fails. A null Boolean or Integer throws NullPointerException, and a null kind fails at
		// equals.
		if (kind.equals(modifiedKey)) {
			this.setModified(((Boolean)object).booleanValue());
		} else if (kind.equals(transientKey)) {
			this.setTransient(((Boolean)object).booleanValue());
		} else if (kind.equals(newContentKey)) {
			// This goes through the setter, so it also tags this node and its ancestors as
			// modified.
			this.setNewContent(((String)object));
		} else if (kind.equals(originalFileKey)) {
			this.setOriginalFile(((String)object));
		} else if (kind.equals(originalLengthKey)) {
			this.setOriginalLength(((Integer)object).intValue());
		} else if (kind.equals(originalStartPositionKey)) {
			this.setOriginalStartPosition(((Integer)object).intValue());
		} else if (kind.equals(originalLineNumberKey)) {
			this.setOriginalLineNumber(((Integer)object).intValue());
		} else if (kind.equals(originalLastLineNumberKey)) {
			this.setOriginalLastLineNumber(((Integer)object).intValue());
		} else if (kind.equals(originalColumnNumberKey)) {
			this.setOriginalColumnNumber(((Integer)object).intValue());
		} else if (kind.equals(parentKey)) {
			// The parent cannot be added through the generic link API; setParent is the way to
			// change it.
			throw new UnsupportedOperationException("Derived link /parent:SourceMIAObject[*] (SourceMIAObject) is not changeable for "+toString()+"("+getRefMetaObjectQName()+").");
		}
		else {
			super.addLink(kind,object);
		}
	}
	/**
	 * Returns the object linked to this one.
	 * @param kind
	 */
	public Object getLinkedObject(String kind){
		if (kind.equals(modifiedKey)) {
			// Primitives come back boxed, while newContent and originalFile are returned raw and
			// may be null, unlike their getters.
			return new Boolean(((DefaultSourceMIAObjectImpl)internal_getData()).modified);
		} else if (kind.equals(transientKey)) {
			return new Boolean(((DefaultSourceMIAObjectImpl)internal_getData()).transientFlag);
		} else if (kind.equals(newContentKey)) {
			return ((DefaultSourceMIAObjectImpl)internal_getData()).newContent;
		} else if (kind.equals(originalFileKey)) {
			return ((DefaultSourceMIAObjectImpl)internal_getData()).originalFile;
		} else if (kind.equals(originalLengthKey)) {
			return new Integer(((DefaultSourceMIAObjectImpl)internal_getData()).originalLength);
		} else if (kind.equals(originalStartPositionKey)) {
			return new Integer(((DefaultSourceMIAObjectImpl)internal_getData()).originalStartPosition);
		} else if (kind.equals(originalLineNumberKey)) {
			return new Integer(((DefaultSourceMIAObjectImpl)internal_getData()).originalLineNumber);
		} else if (kind.equals(originalLastLineNumberKey)) {
			return new Integer(((DefaultSourceMIAObjectImpl)internal_getData()).originalLastLineNumber);
		} else if (kind.equals(originalColumnNumberKey)) {
			return new Integer(((DefaultSourceMIAObjectImpl)internal_getData()).originalColumnNumber);
		} else if (kind.equals(parentKey)) {
			return internal_object_first(((DefaultSourceMIAObjectImpl)internal_getData()).parent);
		} else {
			return super.getLinkedObject(kind);
		}
	}
	/**
	 * Returns the object linked to this one. 
	 * @param kind
	 */
	public List getLinkedObjects(String kind){
		// Only parent has list-specific handling. Every other kind wraps the single value from
		// getLinkedObject.
		if (kind.equals(parentKey)) {
			return internal_object_toList(((DefaultSourceMIAObjectImpl)internal_getData()).parent);
		} else {
			return internal_primitive_toList(getLinkedObject(kind));
		}
	}
	/**
	 * Removes a link between this object and the parameter <code>object</code>.
	 * @param kind
	 * @param object
	 */
	public void removeLink(String kind,Object object){
		// For this object's own properties the object argument is ignored and the property is
		// reset to its default. Resetting newContent to "" still tags the node as modified.
		if (kind.equals(modifiedKey)) {
			this.setModified(false);
		} else if (kind.equals(transientKey)) {
			this.setTransient(false);
		} else if (kind.equals(newContentKey)) {
			this.setNewContent("");
		} else if (kind.equals(originalFileKey)) {
			this.setOriginalFile("");
		} else if (kind.equals(originalLengthKey)) {
			this.setOriginalLength(0);
		} else if (kind.equals(originalStartPositionKey)) {
			this.setOriginalStartPosition(0);
		} else if (kind.equals(originalLineNumberKey)) {
			this.setOriginalLineNumber(0);
		} else if (kind.equals(originalLastLineNumberKey)) {
			this.setOriginalLastLineNumber(0);
		} else if (kind.equals(originalColumnNumberKey)) {
			this.setOriginalColumnNumber(0);
		} else if (kind.equals(parentKey)) {
			// The parent is removed whatever object is passed.
			this.removeParent();
		} else {
			super.removeLink(kind,object);
		}
	}

	/**
	 * The resets match removeLink exactly.
	 */
	public void removeLinks(String kind){
		if (kind.equals(modifiedKey)) {
			this.setModified(false);
		} else if (kind.equals(transientKey)) {
			this.setTransient(false);
		} else if (kind.equals(newContentKey)) {
			this.setNewContent("");
		} else if (kind.equals(originalFileKey)) {
			this.setOriginalFile("");
		} else if (kind.equals(originalLengthKey)) {
			this.setOriginalLength(0);
		} else if (kind.equals(originalStartPositionKey)) {
			this.setOriginalStartPosition(0);
		} else if (kind.equals(originalLineNumberKey)) {
			this.setOriginalLineNumber(0);
		} else if (kind.equals(originalLastLineNumberKey)) {
			this.setOriginalLastLineNumber(0);
		} else if (kind.equals(originalColumnNumberKey)) {
			this.setOriginalColumnNumber(0);
		} else if (kind.equals(parentKey)) {
			this.removeParent();
		} else {
			super.removeLinks(kind);
		}
	}

	public void substituteLink(String reference,Object oldVal,Object newVal){
	}

	/**
	 * System calling entry point.
	 * @param property optional parameter.
	 */
	public Object systemAction(String property){
		// Primitive values are returned as strings. Parent is returned as the stored data, not
		// resolved through getParent.
		if (property.equals(modifiedKey)) {
			return new Boolean(getModified()).toString();
		} else if (property.equals(transientKey)) {
			return new Boolean(getTransient()).toString();
		} else if (property.equals(newContentKey)) {
			return getNewContent();
		} else if (property.equals(originalFileKey)) {
			return getOriginalFile();
		} else if (property.equals(originalLengthKey)) {
			return new Integer(getOriginalLength()).toString();
		} else if (property.equals(originalStartPositionKey)) {
			return new Integer(getOriginalStartPosition()).toString();
		} else if (property.equals(originalLineNumberKey)) {
			return new Integer(getOriginalLineNumber()).toString();
		} else if (property.equals(originalLastLineNumberKey)) {
			return new Integer(getOriginalLastLineNumber()).toString();
		} else if (property.equals(originalColumnNumberKey)) {
			return new Integer(getOriginalColumnNumber()).toString();
		} else if (property.equals(parentKey)) {
			return ((DefaultSourceMIAObjectImpl)internal_getData()).parent;
		} else {
			return super.systemAction(property);
		}
	}
}
