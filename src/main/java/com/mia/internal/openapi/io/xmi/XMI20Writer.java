/*
 * Serializes model objects as XMI 2.0 XML through the base class's data writer, driven by each
 * object's metamodel attributes and references. writeObject builds one element at a time. It first
 * gathers everything that belongs in the start tag: xmi:type, xmi:id, xmi:uuid, inline simple
 * attributes and non-composite references as ID lists. It then opens the element, writes child
 * elements for the remaining attributes, associations and composite children, and closes it.
 * Composite children recurse through writeCompositeObject. Element IDs come from the shared ID
 * provider, and the two getWrite…AsElements flags choose between inline and child-element form.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A writer that writes a Model in the XMI 2.0 format. XMI 2.0 is a specification for the format of
 * an XML document corresponding to a Model.
 */
@Deprecated
class XMI20Writer extends AbstractXMI2Writer {
	public XMI20Writer(RefMetaModel metaModel) {
		super(metaModel);
	}

	@Override
	public XMIVersion getVersion() {
		return XMIVersion.XMI_2_0;
	}

	@Override
	protected XMIHeader createHeader() {
		return new XMI20Header();
	}

	@Override
	protected void addNamespace(AttributesImpl xmlAttributes) throws SAXException {
		// The header must carry the metamodel namespace. The XMIException is wrapped because this
		// method may only throw SAXException.
		if (getHeader().hasNamespace() == false)
			throw new SAXException(new XMIException("The metamodel namespace is not set"));
		// Declares both the xmi prefix and the metamodel prefix on the given attribute set, so
		// later tags can use either one.
		getDataWriter().addAttribute(xmlAttributes, "xmlns:" + XMI2Constants.XMI_NAMESPACE_PREFIX,
				XMI2Constants.XMI_NAMESPACE_URI);
		getDataWriter().addAttribute(xmlAttributes, "xmlns:" + getHeader().getNamespacePrefix(),
				getHeader().getNamespaceURI());
	}

	@Override
	protected void writeObject(MIAObject object, RefMetaObject metaObject) throws SAXException {
		// Top-level objects get a null feature, so their tag becomes prefix:MetaName and they
		// carry no xmi:type.
		writeObject(object, metaObject, null);
	}

	protected void writeCompositeObject(MIAObject object, RefFeature feature) throws SAXException {
		// Uses the child's own meta-object rather than the feature's declared type, so xmi:type
		// records the actual class of the child.
		writeObject(object, object.getRefMetaObject(), feature);
	}

	private void writeObject(MIAObject object, RefMetaObject metaObject, RefFeature feature) throws SAXException {
		List allAttributes = getAllAttributes(metaObject);
		List allReferences = getAllReferences(metaObject);
		AttributesImpl xmlAttributes = new AttributesImpl();
		// xmi:type is only needed on nested elements, because there the tag is the feature name
		// rather than the type name.
		if (null != feature)
			getDataWriter().addAttribute(xmlAttributes, XMI2Constants.XMI_TYPE, metaObject.getName());
		// If the object is already declared, invalidContainment is called with its existing ID. An
		// XMIException from it aborts the write, wrapped in a SAXException; otherwise writing
		// continues and xmi:id is still added.
		if (getIDProvider().isDeclared(object)) {
			try {
				getHandler().invalidContainment(object, getIDProvider().getDeclarationID(object));
			} catch (XMIException e) {
				throw new SAXException(e);
			}
		}
		getDataWriter().addAttribute(xmlAttributes, XMI2Constants.XMI_ID, getIDProvider().getDeclarationID(object).getID());
		String uuid = object.getUID();
		// A null or empty UID leaves out the xmi:uuid attribute entirely.
		if (null != uuid && uuid.length() > 0)
			getDataWriter().addAttribute(xmlAttributes, XMI2Constants.XMI_UUID, uuid);
		// Stays false when attributes are written as elements, so the child pass at 90 runs.
		// addAttributes returning true means every attribute fit in the start tag, so that pass is
		// skipped.
		boolean allAsAttribute = false;
		if (!getWriteAttributesAsElements())
			allAsAttribute = addAttributes(xmlAttributes, allAttributes.iterator(), object);
		if (!getWriteAssociationsAsElements())
			addAssociations(xmlAttributes, allReferences.iterator(), object);
		String tagName = null;
		// For example, feature "owned" gives <owned xmi:type="Class" …>. A top-level object with
		// prefix "uml" and meta name "Class" gives <uml:Class …>.
		if (null != feature)
			tagName = feature.getName();
		else
			tagName = getHeader().getNamespacePrefix() + ':' + metaObject.getName();
		// All XML attributes must be collected before this call, and child elements may only
		// follow it.
		getDataWriter().startElement(tagName, xmlAttributes);
		if (!allAsAttribute)
			writeAttributes(allAttributes.iterator(), object);
		if (getWriteAssociationsAsElements())
			writeAssociations(allReferences.iterator(), object);
		// Composite references are always nested elements, whatever the two flags say.
		writeComposites(allReferences.iterator(), object);
		writeXmiExtension(object);
		getDataWriter().endElement(tagName);
	}

	protected boolean addAttributes(AttributesImpl xmlAttributes, Iterator attributes, MIAObject object) throws SAXException {
		// Returns true only when no changeable attribute is multi-valued or object-typed.
		boolean allAsAttribute = true;
		while (attributes.hasNext()) {
			RefAttribute attribute = (RefAttribute) attributes.next();
			if (!attribute.isChangeable())
				continue;
			RefClassifier type = attribute.getType();
			// Multi-valued and object-typed attributes cannot be held in one XML attribute, so
			// they are left for writeAttributes.
			if (!attribute.isSingle() || type instanceof RefMetaObject) {
				allAsAttribute = false;
				continue;
			}
			Object value = object.getLinkedObject(attribute.getName());
			if (null != value) {
				// Values that isIgnorableAttributeValue accepts for the type are omitted from the
				// start tag.
				if (!attribute.isSingle() || !isIgnorableAttributeValue(type, value)) {
					getDataWriter().addAttribute(xmlAttributes, attribute.getName(), value.toString());
				}
			}
		}
		return allAsAttribute;
	}

	protected void writeAttributes(Iterator attributes, MIAObject object) throws SAXException {
		while (attributes.hasNext()) {
			RefAttribute attribute = (RefAttribute) attributes.next();
			if (!attribute.isChangeable()) {
				continue;
			}
			RefClassifier type = attribute.getType();
			// In inline mode, this repeats the skip test of addAttributes, so only the attributes
			// left out there are written as elements.
			if (getWriteAttributesAsElements() || !attribute.isSingle() || type instanceof RefMetaObject) {
				Iterator values = object.getLinkedObjects(attribute.getName()).iterator();
				if (values.hasNext()) {
					// Each object-typed value becomes its own nested element named after the
					// attribute, with its type given by xmi:type.
					if (type instanceof RefMetaObject) {
						while (values.hasNext()) {
							MIAObject value = (MIAObject) values.next();
							writeCompositeObject(value, attribute);
						}
					} else {
						while (values.hasNext()) {
							Object value = values.next();
							// Ignorable values are skipped only for single-valued attributes.
							// Every value of a multi-valued attribute gets one data element.
							if ((attribute.isSingle()) && (isIgnorableAttributeValue(type, value)))
								continue;
							getDataWriter().dataElement(attribute.getName(), value.toString());
						}
					}
				}
			}
		}
	}

	protected void addAssociations(AttributesImpl xmlAttributes, Iterator associations, MIAObject object)
			throws SAXException {
		while (associations.hasNext()) {
			RefReference association = (RefReference) associations.next();
			// Only changeable non-composite references are written here; composites are handled by
			// writeComposites.
			if (!association.getAggregation().isComposite() && association.isChangeable()) {
				if (association.isSingle())
					addAssociationSingle(xmlAttributes, association, object);
				else
					addAssociationMulti(xmlAttributes, association, object);
			}
		}
	}

	private void addAssociationMulti(AttributesImpl xmlAttributes, RefReference association, MIAObject object)
			throws SAXException {
		List values = object.getLinkedObjects(association.getName());
		// No targets means no attribute. Targets with IDs a1, a2 and a3 give the value "a1 a2 a3",
		// and a single target gives just "a1".
		if (values.isEmpty())
			return;
		else if (values.size() != 1) {
			StringBuffer targetIDs = new StringBuffer();
			for (Iterator i = values.iterator(); i.hasNext();) {
				MIAObject value = (MIAObject) i.next();
				targetIDs.append(getIDProvider().getReferenceID(value).getID());
				if (i.hasNext())
					targetIDs.append(' ');
			}
			getDataWriter().addAttribute(xmlAttributes, association.getName(), targetIDs.toString());
		} else {
			MIAObject value = (MIAObject) values.get(0);
			getDataWriter().addAttribute(xmlAttributes, association.getName(), getIDProvider().getReferenceID(value).getID());
		}
	}

	private void addAssociationSingle(AttributesImpl xmlAttributes, RefReference association, MIAObject object)
			throws SAXException {
		MIAObject value = (MIAObject) object.getLinkedObject(association.getName());
		if (value != null)
			getDataWriter().addAttribute(xmlAttributes, association.getName(), getIDProvider().getReferenceID(value).getID());
	}

	protected void writeAssociations(Iterator associations, MIAObject object) throws SAXException {
		while (associations.hasNext()) {
			RefReference association = (RefReference) associations.next();
			if (!association.getAggregation().isComposite() && association.isChangeable()) {
				if (association.isSingle())
					writeAssociationSingle(association, object);
				else
					writeAssociationMulti(association, object);
			}
		}
	}

	/**
	 * Writes one empty element per target, for example <supplier xmi:idref="a1"/>. An empty list
	 * writes nothing.
	 */
	private void writeAssociationMulti(RefReference association, MIAObject object) throws SAXException {
		Iterator values = object.getLinkedObjects(association.getName()).iterator();
		if (!values.hasNext())
			return;
		while (values.hasNext()) {
			MIAObject targetObject = (MIAObject) values.next();
			Attributes attrs = getDataWriter().singletonAttributes(XMI2Constants.XMI_IDREF,
					getIDProvider().getReferenceID(targetObject).getID());
			getDataWriter().emptyElement(association.getName(), attrs);
		}
	}

	private void writeAssociationSingle(RefReference association, MIAObject object) throws SAXException {
		// A null target writes no element.
		MIAObject targetObject = (MIAObject) object.getLinkedObject(association.getName());
		if (targetObject != null) {
			Attributes attrs = getDataWriter().singletonAttributes(XMI2Constants.XMI_IDREF,
					getIDProvider().getReferenceID(targetObject).getID());
			getDataWriter().emptyElement(association.getName(), attrs);
		}
	}

	protected void writeComposites(Iterator composites, MIAObject object) throws SAXException {
		while (composites.hasNext()) {
			RefReference association = (RefReference) composites.next();
			// This is the complement of the filter in addAssociations and writeAssociations, so
			// each changeable reference is written exactly once.
			if (association.getAggregation().isComposite() && association.isChangeable()) {
				if (association.isSingle())
					writeCompositeSingle(association, object);
				else
					writeCompositeMulti(association, object);
			}
		}
	}

	private void writeCompositeMulti(RefReference association, MIAObject object) throws SAXException {
		// Each contained object is written in full as a nested element named after the reference,
		// recursing through writeObject.
		Iterator values = object.getLinkedObjects(association.getName()).iterator();
		if (!values.hasNext())
			return;
		else {
			while (values.hasNext()) {
				MIAObject targetObject = (MIAObject) values.next();
				writeCompositeObject(targetObject, association);
			}
		}
	}

	private void writeCompositeSingle(RefReference association, MIAObject object) throws SAXException {
		MIAObject targetObject = (MIAObject) object.getLinkedObject(association.getName());
		if (targetObject != null) {
			writeCompositeObject(targetObject, association);
		}
	}

}
