/*
 * Writes model objects as XMI 1.0 elements, naming every element by the dot-separated qualified
 * name of its metaclass or feature. writeObject opens an element carrying xmi.id and an optional
 * xmi.uuid. Inside it go the changeable attributes, then the non-composite references as empty
 * elements with xmi.idref, then the composite references as nested contained objects, then any
 * extension. The element is then closed. Class and feature names are computed once and kept in one
 * shared map for the life of the writer.
 */
package com.mia.internal.openapi.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPrimitive;
import com.mia.openapi.reflect.RefReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI version 1.0 exporter functionalities
 */
@Deprecated
class XMI10Writer extends XMIContentWriter
{
	/**
	 * Raw cache shared by qualifiedName and featureName, keyed by the metaobject or feature itself
	 * and never cleared, so it grows with the number of distinct classes and features written.
	 */
	private Map qualifiedNames = new HashMap();
	 
	/**
	 * Creates a new XMI10Writer instance.
	 */
	public XMI10Writer(RefMetaModel mm)
	{
		super(mm);
	}
												  
	/**
	 * Returns the XMI version written by this writer.
	 * 
	 * @return  <code>XMIVersion.XMI_1_0</code>.
	 */
	public XMIVersion getVersion()
	{
		return XMIVersion.XMI_1_0;
	}
	
	/**
	 * Supplies the header object that the inherited header writing reads its documentation fields
	 * from; for this writer it is always a 1.0 header.
	 */
	protected XMIHeader createHeader()
	{
		return new Xmi10Header();
	}
	

	/**
	 * Adds the attributes of the opening root element; XMI 1.0 adds none.
	 * 
	 * @param	atts the attribute list for the root element.
	 */
	protected void addRootAttributes(AttributesImpl atts) throws SAXException
	{
    	// do nothing
	}
	
	
	/**
	 * Computes the '.'-separated qualified name once per metaobject and then serves it from the
	 * cache; a null result is recomputed on each call because the map lookup cannot tell it from a
	 * missing entry.
	 */
	private String qualifiedName(RefMetaObject m)
	{
		String qname = (String)qualifiedNames.get(m);
		if (qname == null)
		{
			qname = m.getQualifiedName('.');
			qualifiedNames.put(m, qname);
		}	
		return qname;	
	}

	private String featureName(RefFeature f)
	{
		String fname = (String)qualifiedNames.get(f);
		if (fname == null)
		{
			// The owner's name also goes through the cache; for example, owner "Core.Class" and
			// feature "name" give "Core.Class.name".
			fname = qualifiedName(f.getOwner()) + '.' + f.getName();
			qualifiedNames.put(f, fname);
		}
		return fname;	
	}

	/**
	 * Write an object into the XMI Content document.
	 */
	protected void writeObject(MIAObject obj, RefMetaObject cls) throws SAXException
	{
		// An object that already has a declaration is reported to the handler as an invalid
		// containment with its existing ID. The XMIException that call may throw is wrapped so it
		// can leave through the SAXException signature; if the handler returns normally, the
		// object is still written.
		if (getIDProvider().isDeclared(obj)) 
		{
			try 
			{
			    getHandler().invalidContainment(
			    	obj,getIDProvider().getDeclarationID(obj));
			}
			catch (XMIException e) 
			{
				throw new SAXException(e);
			}
		}
		AttributesImpl atts = new AttributesImpl();
    	// The declaration ID is read only after the check above, so an object already declared is
    	// written again with that same ID.
    	getContext().addAttribute(atts, "xmi.id",
    		getIDProvider().getDeclarationID(obj).getID());
    	
    	String uuid = obj.getUID();
		// xmi.uuid is written only for a non-null, non-empty UID.
		if (uuid != null && uuid.length() > 0) 
    		getContext().addAttribute(atts, "xmi.uuid", uuid);
		String qname = qualifiedName(cls);
		
		getContext().startElement(qname,atts);
		// The reference list is walked twice with fresh iterators, so every non-composite
		// reference is written before any composite one; attributes always come first.
		List attList = this.getAttributes(cls);
		List compositionAssList = this.getReferences(cls);
		this.writeAttributes(attList.iterator(), obj);
		this.writeAssociations(compositionAssList.iterator(), obj);
		this.writeCompositions(compositionAssList.iterator(), obj);

		// The extension is written after all features and before the element closes, so it ends up
		// as the last child.
		writeExtension(obj);

		getContext().endElement(qname);

	}


	/**
	 * Write the 'sequence' of changeable attributes and values.
	 */
	protected void writeAttributes(Iterator iterator, MIAObject source) throws SAXException
	{
		while (iterator.hasNext())
		{
			RefAttribute feat = (RefAttribute) iterator.next();
			// Attributes that are not changeable are not written; the multiplicity picks per-value
			// or per-collection handling.
			if (feat.isChangeable()) {
				if(feat.isSingle()) {
					this.writeSingleAttribute(feat, source);
				}
				else {
					this.writeMultiValuedAttribute(feat, source);
				}		
			}
		}
	}
	
	/**
	 * Write the attribute with a multiplicity > 1 and its value.
	 */
	private void writeMultiValuedAttribute(RefAttribute feature, MIAObject source) throws SAXException
	{
		String featName  = this.featureName(feature);
		Iterator values = source.getLinkedObjects(feature.getName()).iterator();
		// An empty collection writes nothing, not even an empty feature element.
		if(values.hasNext()) {
			RefClassifier type = feature.getType();
			// Each boolean value becomes its own empty feature element holding the value in
			// xmi.value, so values true,false give two elements.
			if(type instanceof RefPrimitive && ((RefPrimitive)type).isBoolean()) {
				while (values.hasNext())
				{
					Object itemValue = values.next();
					
					
					Attributes featureAtt = getContext().singletonAttributes(
							"xmi.value", itemValue.toString());
					getContext().emptyElement(featName, featureAtt);
				}
			}							  
			// Enumeration values are written like booleans, one empty element per literal with
			// xmi.value.
			if(type instanceof RefEnumeration) {
				while (values.hasNext())
				{
					Object itemValue = values.next();
					Attributes featureAtt = getContext().singletonAttributes(
							"xmi.value", itemValue.toString());
					getContext().emptyElement(featName, featureAtt);
				}
			}
			else if (type instanceof RefMetaObject) {
				// Object-valued items share a single wrapping feature element, and each item
				// inside it is written as a contained object.
				getContext().startElement(featName);
				while (values.hasNext())
				{
					this.writeContainedObject((MIAObject) values.next());
				}
				getContext().endElement(featName);
			}
			else {
				// Any other value becomes one text element per item; for example, values 1 and 2
				// give two feature elements with text "1" and "2".
				while (values.hasNext())
				{
					Object itemValue = values.next();
					getContext().dataElement(featName, itemValue.toString());
				}
			}
		}
	}

	/**
	 * Write the attribute with a multiplicity of 1 and its value.
	 */
	private void  writeSingleAttribute(RefAttribute feature, MIAObject source) throws SAXException
	{
		String featName  = this.featureName(feature);
		Object itemValue = source.getLinkedObject(feature.getName());
		// A null value writes nothing.
		if(itemValue != null) {
			RefClassifier type = feature.getType();
			// When shouldSkipValue holds for a boolean, this branch is not taken and the chain
			// goes on. For a type that is neither an enumeration nor a metaobject, the final
			// branch runs the same check and writes nothing.
			if(type instanceof RefPrimitive && ((RefPrimitive)type).isBoolean() 
				&& !shouldSkipValue(type, itemValue)) {

					Attributes featureAtt = getContext().singletonAttributes(
							"xmi.value", itemValue.toString());
					getContext().emptyElement(featName, featureAtt);
			}
			else if(type instanceof RefEnumeration) {
					Attributes featureAtt = getContext().singletonAttributes(
						"xmi.value", itemValue.toString());
					getContext().emptyElement(featName, featureAtt);
			}	
			else if (type instanceof RefMetaObject) {
				// A single contained object is nested inside the feature element, as in
				// writeComposite.
				getContext().startElement(featName);
				this.writeContainedObject((MIAObject) itemValue);
				getContext().endElement(featName);
			}
			else {
				if(!shouldSkipValue(type, itemValue)) {
					getContext().dataElement(featName, itemValue.toString());
				}
			}
		}
	}
	
	/**
	 * Writes the elements for changeable non-composite references.
	 * <p>
	 * This requires writing the following:
	 * <pre>
	 *		&lt;assoc&gt;
	 *      &lt;target xmi.idref="..."/&gt;
	 *      &lt;/assoc&gt;
	 * </pre>
	 */
	protected void writeAssociations(Iterator associationEnds, MIAObject source) throws SAXException
	{
		while(associationEnds.hasNext())
		{
			RefReference end = (RefReference)associationEnds.next();
			// Only changeable, non-composite ends are written here; the composite ones are handled
			// by writeCompositions on a second pass over the same list.
			if (!end.getAggregation().isComposite() && end.isChangeable())
			{
				if(end.isSingle()) {
					this.writeReference(end,source);
				}	
				else {
					this.writeReferenceList(end,source);
				}
			}
		}
	}
	
	/**
	 * Write a sequence of references to targets.
	 */
	private void writeReferenceList(RefReference refAssociationEnd, MIAObject source) throws SAXException
	{
		String assocName = this.featureName(refAssociationEnd);
		Iterator linkedObjects = source.getLinkedObjects(refAssociationEnd.getName()).iterator();
		// With no linked objects, no wrapper element is written.
		if(linkedObjects.hasNext()) {
			getContext().startElement(assocName);
			while (linkedObjects.hasNext()) {
				MIAObject target = (MIAObject)linkedObjects.next();
				RefMetaObject cls = target.getRefMetaObject();
				// XMI only supports one reference per element. 
				final Attributes att = getContext().singletonAttributes("xmi.idref",getIDProvider().getReferenceID(target).getID());
				// Each target becomes an empty element named after the target's own metaclass, not
				// the reference's type. It carries the reference ID from the ID provider rather
				// than a declaration ID, one idref per element.
				getContext().emptyElement(this.qualifiedName(cls),att);
			}
			getContext().endElement(assocName);
		}		
	}
	
	/**
	 * Write a single reference to a target.
 	 */
	private void writeReference(RefReference refAssociationEnd, MIAObject source) throws SAXException
	{
		String assocName = this.featureName(refAssociationEnd);
		MIAObject target = 
			(MIAObject)source.getLinkedObject(refAssociationEnd.getName());
		// A null target writes nothing.
		if(target != null) {
			getContext().startElement(assocName);
			RefMetaObject cls = target.getRefMetaObject();
			final Attributes att =
				getContext().singletonAttributes(
						"xmi.idref",
						getIDProvider().getReferenceID(target).getID());
			getContext().emptyElement(this.qualifiedName(cls), att);
			getContext().endElement(assocName);
		}
	}

	/**
	 * Writes the elements for all changeable composite references.
	 */
	protected void writeCompositions(
		Iterator associationEnds,
		MIAObject source)
		throws SAXException
	{
		while(associationEnds.hasNext())
		{
			RefReference end = (RefReference)associationEnds.next();
			// This mirrors writeAssociations, keeping only the changeable ends with composite
			// aggregation.
			if (end.getAggregation().isComposite() && end.isChangeable())
			{
				if(end.isSingle()) {
					this.writeComposite(end,source);
				}	
				else {
					this.writeCompositeList(end,source);
				}
			}
		}
	}
	
	/**
	 * Write the contained objects of a multi-valued composite reference.
	 */
	private void writeCompositeList(RefReference refComposite, MIAObject source) throws SAXException
	{
		String assocName = this.featureName(refComposite);
		Iterator linkedObjects = source.getLinkedObjects(refComposite.getName()).iterator();
		// With no children, no wrapper element is written.
		if(linkedObjects.hasNext()) {
			getContext().startElement(assocName);
			while (linkedObjects.hasNext())
			{
				this.writeContainedObject((MIAObject) linkedObjects.next());
			}
			getContext().endElement(assocName);
		}		
	}

	/**
	 * Write the contained object 'o' of a single-valued composite reference role1.
	 * <p>
	 * This requires writing the following:
	 * <pre>
 	 *  &lt;role1&gt;
	 *   &lt;o&gt;
	 *   &lt;/o&gt;
	 *  &lt;/role1&gt;
	 * </pre>
 	 */
	private void writeComposite(
		RefReference refComposite,
		MIAObject composite)
		throws SAXException
	{
		String assocName = this.featureName(refComposite);
		MIAObject source = 
			(MIAObject)composite.getLinkedObject(refComposite.getName());
		// A null child writes nothing.
		if(source != null) {
			getContext().startElement(assocName);
			this.writeContainedObject(source);
			getContext().endElement(assocName);
		}
	}

}
