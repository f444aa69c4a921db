/*
 * Writes model elements as XMI 1.1 XML through the inherited writer, ID provider and handler,
 * choosing per feature whether a value goes into an XML attribute of the element's start tag or
 * into a nested element named Owner.feature. writeObject drives each element: it gathers the start
 * tag's XML attributes first, then writes plain features, references, associations, composite
 * children and the extension in that order before closing the tag. Two inherited flags,
 * isSingleValuesAsElements and isSingleReferencesAsElements, decide the attribute-or-element
 * split. The handler may filter features, rename them, rewrite values or suppress the xmi.id.
 */
package com.mia.internal.openapi.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPrimitive;
import com.mia.openapi.reflect.RefReference;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Serializes model elements in XMI.
 * XMI is an export/import format for models. It is designed to transport models between different
 * tools. The different versions of XMI have some differences in the XML document syntax. So there
 * is a specific writer class for each version. This is the XMI version 1.1.
 */
@Deprecated
class XmiWriter11 extends XMIContentWriter {

    public XmiWriter11(RefMetaModel metamodel) {
        super(metamodel);
    }

    /**
     * Writes a model element with its attributes, references and composite children.
     * Single values are written as XML attributes where possible, the rest as elements.
     */
    @Override
    protected void writeObject(MIAObject modelElement, RefMetaObject type) throws SAXException {
        // A forbidden element produces no XML output at all; only its declaration ID is requested
        // from the ID provider before returning.
        if (getHandler().isForbiddenElement(modelElement)) {
            getIDProvider().getDeclarationID(modelElement);
            return;
        }
        List attributes = getAttributes(type);
        List references = getReferences(type);

        // The handler may drop features from both lists, and everything below works on the
        // filtered lists, so a dropped feature is written in no form.
        references = getHandler().removeNotWritableReferences(modelElement, references);
        attributes = getHandler().removeNotWritableAttributes(modelElement, attributes);

        // References the handler reports for this type as associations; they are written later in
        // element form whatever isSingleReferencesAsElements says.
        List associations = getHandler().getRefAsAsso(type);

        // An element that already has a declaration ID is reported to the handler together with
        // that ID. The handler's XMIException is wrapped in a SAXException because this method may
        // only throw SAXException.
        if (getIDProvider().isDeclared(modelElement)) {
            try {
                getHandler().invalidContainment(modelElement,
                        getIDProvider().getDeclarationID(modelElement));
            } catch (XMIException e) {
                throw new SAXException(e);
            }
        }

        // All XML attributes of the start tag are collected here before startElement is called,
        // which is why single attributes and references are gathered into this object before any
        // child element is written.
        AttributesImpl attr = new AttributesImpl();
        // The xmi.id is left out only when the handler says so; otherwise the ID provider's
        // declaration ID is used.
        if (!getHandler().hasNoXmiId(modelElement)) {
            getWriter().addAttribute(attr, XmiTags.ID_ATTR,
                    getIDProvider().getDeclarationID(modelElement).getID());
        }
        // If the UID is set, write it as "xmi.uuid"
        String uuid = modelElement.getUID();
        // A null or empty UID writes no xmi.uuid attribute.
        if (uuid != null && uuid.length() > 0) {
            getWriter().addAttribute(attr, XmiTags.UUID_ATTR, uuid);
        }

        // Starts as false so that, when single values are written as elements,
        // writeFeatureElements below still runs over every attribute.
        boolean allAttributesAreWritten = false;
        if (!isSingleValuesAsElements()) {
            allAttributesAreWritten = writeSingleAttributes(attr, attributes.iterator(),
                modelElement);
        }
        // In this mode all changeable non-composite references, single and multi, go into the
        // start tag as IDs, and the element form below is then skipped.
        if (!isSingleReferencesAsElements()) {
            writeSingleReferenceAttributes(attr, references.iterator(), modelElement);
        }

        getWriter().startElement(getHeader().getNamespacePrefix(),
                type.getName(),
                attr);
        // Skipped only when writeSingleAttributes found no changeable multi-valued or meta-object
        // typed attribute, so nothing is left for element form.
        if (!allAttributesAreWritten) {
            writeFeatureElements(attributes.iterator(), modelElement);
        }
        if (isSingleReferencesAsElements()) {
            writeReferenceElements(references.iterator(), modelElement);
        }
        // Associations are always written in element form.
        writeReferenceElements(associations.iterator(), modelElement);
        // The full reference list is passed again: writeCompositeElements picks only composite
        // references while the reference writers above pick only non-composite ones, so each
        // changeable reference is written in exactly one place.
        writeCompositeElements(references.iterator(), modelElement);
        // The extension comes after all features and children and before the end tag.
        writeExtension(modelElement);
        getWriter().endElement(getHeader().getNamespacePrefix(),
                type.getName());
    }

    /**
     * Writes all changeable single attributes that are not meta objects as XML attributes.
     * Attributes with default values are skipped.
     *
     * @return <code>true</code> when no changeable attribute is left to be written as an
     *         element. Otherwise <code>false</code> is returned.
     */
    protected boolean writeSingleAttributes(AttributesImpl attributes,
        Iterator elements,
        MIAObject obj) throws SAXException {
        // Stays true until a changeable attribute turns up that cannot be written as an XML
        // attribute.
        boolean writeMore = true;
        while (elements.hasNext()) {
            RefAttribute attribute = (RefAttribute) elements.next();
            // Unchangeable attributes are ignored and never affect the return value.
            if (attribute.isChangeable()) {
                RefClassifier classifier = attribute.getType();
                if (attribute.isSingle() && !(classifier instanceof RefMetaObject)) {
                    Object modelElement = obj.getLinkedObject(attribute.getName());
                    // A value equal to its default is omitted yet still counts as written, so it
                    // does not force element output. Example: with a single string attribute
                    // holding A and one multi-valued attribute, the string adds its attribute with
                    // value A and the multi-valued one makes the result false.
                    if (!isDefaultValue(classifier, modelElement)) {
                        // The handler supplies the XML attribute name and the final text, starting
                        // from the feature name and the value's toString.
                        String name = getHandler().getFeatureName(obj, attribute.getName());
                        String value = getHandler().getFeatureValue(obj, attribute.getName(),
                                modelElement.toString());
                        getWriter().addAttribute(attributes, name, value);
                    }
                } else {
                    // Multi-valued or meta-object typed attributes need element form and are left
                    // to writeFeatureElements.
                    writeMore = false;
                }
            }
        }
        return writeMore;
    }

    /**
     * Writes changeable attributes as child elements named Owner.attribute, where Owner is the
     * meta object declaring the attribute; the attribute's type picks one of four element shapes.
     */
    protected void writeFeatureElements(Iterator elements, MIAObject modelElement) throws
        SAXException {
        while (elements.hasNext()) {
            RefAttribute attribute = (RefAttribute) elements.next();
            if (attribute.isChangeable()) {
                RefClassifier classifier = attribute.getType();
                // Single plain attributes were already written as XML attributes
                if (!isSingleValuesAsElements() && attribute.isSingle() &&
                    !(classifier instanceof RefMetaObject)) { continue; }
                // An attribute with no values writes no element at all.
                Iterator attribwalker = modelElement.getLinkedObjects(
                        attribute.getName()).iterator();
                if (attribwalker.hasNext()) {
                    // Example: attribute isAbstract declared by meta object Class gives the
                    // element name Class.isAbstract, written under the header's namespace prefix.
                    String name = new StringBuilder()
                            .append(attribute.getOwner().getName())
                            .append('.')
                            .append(attribute.getName())
                            .toString();
                    if (classifier instanceof RefPrimitive && ((RefPrimitive) classifier)
                        .isBoolean()) {
                        // Booleans become one empty element per value carrying xmi.value, e.g. an
                        // empty Class.isAbstract element with xmi.value true. A single attribute
                        // holding its default is skipped.
                        while (attribwalker.hasNext()) {
                            Object value = attribwalker.next();
                            if (!(attribute.isSingle() && isDefaultValue(classifier, value))) {
                                AttributesImpl attributes = new AttributesImpl();
                                getWriter().addAttribute(attributes, XmiTags.VALUE_ATTR,
                                        value.toString());
                                getWriter().emptyElement(getHeader().getNamespacePrefix(), name,
                                        attributes);
                            }
                        }
                    } else if (classifier instanceof RefEnumeration) {
                        // Enumeration values use the same empty-element form but have no
                        // default-value check, so every literal is written.
                        while (attribwalker.hasNext()) {
                            Object value = attribwalker.next();
                            AttributesImpl attributes = new AttributesImpl();
                            getWriter().addAttribute(attributes, XmiTags.VALUE_ATTR,
                                    value.toString());
                            getWriter().emptyElement(getHeader().getNamespacePrefix(), name,
                                    attributes);
                        }
                    } else if (classifier instanceof RefMetaObject) {
                        // Meta-object typed values share one wrapping element, and each value is
                        // written inside it in full through writeCompositeObject.
                        getWriter().startElement(getHeader().getNamespacePrefix(), name);
                        while (attribwalker.hasNext()) {
                            Object value = attribwalker.next();
                            writeCompositeObject((MIAObject) value);
                        }
                        getWriter().endElement(getHeader().getNamespacePrefix(), name);
                    } else {
                        // Any other value becomes a text element holding its toString, again
                        // skipping a single attribute equal to its default.
                        while (attribwalker.hasNext()) {
                            Object value = attribwalker.next();
                            if (!(attribute.isSingle() && isDefaultValue(classifier, value))) {
                                getWriter().dataElement(getHeader().getNamespacePrefix(), name,
                                        value.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the changeable non-composite references as XML attributes. Multi references
     * are written as a space separated list of reference ids.
     */
    protected void writeSingleReferenceAttributes(AttributesImpl attributes,
        Iterator elements,
        MIAObject modelElement) throws SAXException {
        while (elements.hasNext()) {
            RefReference reference = (RefReference) elements.next();
            // Composite and unchangeable references are skipped here; composites are written later
            // as nested elements.
            if (!reference.getAggregation().isComposite() &&
                    reference.isChangeable()) {
                if (reference.isSingle()) {
                    writeSingleReferenceAttribute(attributes, reference, modelElement);
                } else {
                    writeMultiReferenceAttribute(attributes, reference, modelElement);
                }
            }
        }
    }

    /**
     * Example: three linked objects with reference IDs a1, a2 and a3 give the value a1 a2 a3, with
     * spaces only between IDs. An empty list writes no attribute. The raw reference name is the
     * attribute name here, and the handler is not asked for a name or value.
     */
    private void writeMultiReferenceAttribute(AttributesImpl attributes,
        RefReference reference,
        MIAObject modelElement) throws SAXException {
        List referenced = modelElement.getLinkedObjects(
                reference.getName());
        if (!referenced.isEmpty()) {
            if (referenced.size() != 1) {
                StringBuffer sb = new StringBuffer();
                Iterator iter = referenced.iterator();
                while (iter.hasNext()) {
                    MIAObject linked = (MIAObject) iter.next();
                    sb.append(getIDProvider().getReferenceID(linked).getID());
                    if (iter.hasNext()) {
                        sb.append(' ');
                    }
                }
                getWriter().addAttribute(attributes, reference.getName(), sb.toString());
            } else {
                // A single linked object yields its reference ID alone, the same text the loop
                // would build.
                MIAObject linked = (MIAObject) referenced
                        .get(0);
                getWriter().addAttribute(attributes, reference.getName(),
                        getIDProvider().getReferenceID(linked).getID());
            }
        }
    }

    /**
     * Writes nothing when the reference is unset; otherwise the handler supplies the attribute
     * name and may rewrite the linked object's reference ID.
     */
    private void writeSingleReferenceAttribute(AttributesImpl attributes, RefReference reference,
        MIAObject modelElement) throws SAXException {
        MIAObject linked = (MIAObject) modelElement
                .getLinkedObject(reference.getName());
        if (linked != null) {
            String name = getHandler().getFeatureName(modelElement, reference.getName());
            String id = getHandler().getFeatureValue(modelElement, reference.getName(),
                    getIDProvider().getReferenceID(linked).getID());
            getWriter().addAttribute(attributes, name, id);
        }
    }

    /**
     * Element-form counterpart of writeSingleReferenceAttributes, with the same filter on
     * non-composite, changeable references.
     */
    protected void writeReferenceElements(Iterator elements, MIAObject modelElement) throws
        SAXException {
        while (elements.hasNext()) {
            RefReference reference = (RefReference) elements.next();
            if (!reference.getAggregation().isComposite() &&
                    reference.isChangeable()) {
                if (reference.isSingle()) {
                    writeSingleReferenceElement(reference, modelElement);
                } else {
                    writeMultiReferenceElement(reference, modelElement);
                }
            }
        }
    }

    /**
     * Writes a wrapper element Owner.reference holding one empty element per linked object,
     * carrying only xmi.idref; nothing is written when the reference has no links.
     */
    private void writeMultiReferenceElement(RefReference reference, MIAObject modelElement) throws
        SAXException {
        Iterator referenced = modelElement
                .getLinkedObjects(reference.getName())
                .iterator();
        if (referenced.hasNext()) {
            String name = new StringBuilder()
                    .append(reference.getOwner().getName())
                    .append('.')
                    .append(reference.getName())
                    .toString();
            getWriter().startElement(getHeader().getNamespacePrefix(), name);
            while (referenced.hasNext()) {
                MIAObject linked = (MIAObject) referenced.next();
                RefMetaObject linkedMeta = linked.getRefMetaObject();
                Attributes idatt = getWriter().singletonAttributes(XmiTags.IDREF_ATTR,
                        getIDProvider().getReferenceID(linked).getID());
                // The child tag names the linked object's own meta object, not the reference, e.g.
                // a link to a Class object with ID a2 gives an empty Class element with xmi.idref
                // a2.
                getWriter().emptyElement(getHeader().getNamespacePrefix(), linkedMeta.getName(),
                        idatt);
            }
            getWriter().endElement(getHeader().getNamespacePrefix(), name);
        }
    }

    /**
     * Single form of the above: a null link writes nothing, otherwise the wrapper holds exactly
     * one xmi.idref element.
     */
    private void writeSingleReferenceElement(RefReference reference, MIAObject modelElement) throws
        SAXException {
        MIAObject linked = (MIAObject) modelElement
                .getLinkedObject(reference.getName());
        if (linked != null) {
            String name = new StringBuilder()
                    .append(reference.getOwner().getName())
                    .append('.')
                    .append(reference.getName())
                    .toString();
            getWriter().startElement(getHeader().getNamespacePrefix(), name);
            RefMetaObject linkedMeta = linked.getRefMetaObject();
            Attributes idatt = getWriter().singletonAttributes(XmiTags.IDREF_ATTR,
                    getIDProvider().getReferenceID(linked).getID());
            getWriter().emptyElement(getHeader().getNamespacePrefix(), linkedMeta.getName(),
                    idatt);
            getWriter().endElement(getHeader().getNamespacePrefix(), name);
        }
    }

    /**
     * Handles only changeable composite references; their targets are written in full inside the
     * owner instead of being referred to by ID.
     */
    protected void writeCompositeElements(Iterator elements, MIAObject modelElement) throws
        SAXException {
        while (elements.hasNext()) {
            RefReference reference = (RefReference) elements.next();
            if (reference.getAggregation().isComposite() &&
                    reference.isChangeable()) {
                if (reference.isSingle()) {
                    writeSingleCompositeElement(reference, modelElement);
                } else {
                    writeMultiCompositeElement(reference, modelElement);
                }
            }
        }
    }

    /**
     * One wrapper element Owner.reference holds every contained object in list order; an empty
     * reference writes no wrapper.
     */
    private void writeMultiCompositeElement(RefReference reference, MIAObject modelElement) throws
        SAXException {
        Iterator referenced = modelElement.getLinkedObjects(
                reference.getName()).iterator();
        if (referenced.hasNext()) {
            String name = new StringBuilder()
                    .append(reference.getOwner().getName())
                    .append('.')
                    .append(reference.getName())
                    .toString();
            getWriter().startElement(getHeader().getNamespacePrefix(), name);
            while (referenced.hasNext()) {
                MIAObject linked = (MIAObject) referenced.next();
                writeCompositeObject(linked);
            }
            getWriter().endElement(getHeader().getNamespacePrefix(), name);
        }
    }

    /**
     * Writes the wrapper and the contained object only when the single composite link is set.
     */
    private void writeSingleCompositeElement(RefReference reference, MIAObject modelElement) throws
        SAXException {
        MIAObject linked = (MIAObject) modelElement
                .getLinkedObject(reference.getName());
        if (linked != null) {
            String name = new StringBuilder()
                    .append(reference.getOwner().getName())
                    .append('.')
                    .append(reference.getName())
                    .toString();
            getWriter().startElement(getHeader().getNamespacePrefix(), name);
            writeCompositeObject(linked);
            getWriter().endElement(getHeader().getNamespacePrefix(), name);
        }
    }

    @Override
    public XMIVersion getVersion() {
        return XMIVersion.XMI_1_1;
    }

    @Override
    protected XMIHeader createHeader() {
        // This header supplies the namespace prefix used in every element name this writer emits.
        return new XMI11Header();
    }

    @Override
    protected void addNamespaceDeclaration(AttributesImpl attrs) throws SAXException {
        // A missing metamodel namespace stops the write with a SAXException wrapping an
        // XMIException.
        if (!getHeader().hasNamespace()) {
            throw new SAXException(new XMIException("The metamodel namespace is not set"));
        } else {
            // Example: prefix p with its namespace URI adds the attribute xmlns:p holding that
            // URI.
            getWriter().addAttribute(attrs,
                    new StringBuilder().append("xmlns:").append(getHeader().
                    getNamespacePrefix()).toString(),
                    getHeader().getNamespaceURI());
        }
    }
}
