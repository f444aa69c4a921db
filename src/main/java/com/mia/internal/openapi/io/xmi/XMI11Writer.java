package com.mia.internal.openapi.io.xmi;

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
 * Creates an XMI 1.1 compliant stream.
 * <p/>
 */
@Deprecated
class XMI11Writer extends AbstractXMI1Writer
{
    /**
     * Creates a writer.
     *
     * @param metaModel The meta model.
     */
    public XMI11Writer(RefMetaModel metaModel)
    {
        super(metaModel);
    }

    public XMIVersion getVersion()
    {
        return XMIVersion.XMI_1_1;
    }

    protected XMIHeader createHeader()
    {
        return new XMI11Header();
    }

    /**
     * Adds the namespace to the XML document in XMI 1.1.
     *
     * @param xmlAttributes xml attributes to add the namspace to.
     */
    protected void addNamespace(final AttributesImpl xmlAttributes) throws SAXException
    {
        if (getHeader().hasNamespace())
        {
            // Declares the metamodel namespace as "xmlns:" plus the header's prefix. XMI 1.1
            // element names use that prefix, so a header without a namespace is an error.
            getDataWriter().addAttribute(xmlAttributes, new StringBuilder("xmlns:").append(getHeader().getNamespacePrefix()).toString(), getHeader().getNamespaceURI());
        }
        else
        {
            throw new SAXException(new XMIException("The metamodel namespace is not set"));
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void writeObject(MIAObject object, RefMetaObject metaObject) throws SAXException
    {
        // Forbidden objects are not written, but they still get a declaration ID so that an ID
        // exists for them.
        if (getHandler().isForbiddenElement(object))
        {
            //ensure the object gets an ID
            getIDProvider().getDeclarationID(object);
            return;
        }
        List<RefAttribute> allAttributes = getAllAttributes(metaObject);
        List<RefReference> allReferences = getAllReferences(metaObject);

        // The handler filters the references and attributes before any output, so every later pass
        // sees only what may be written.
        allReferences = getHandler().removeNotWritableReferences(object, allReferences);
        allAttributes = getHandler().removeNotWritableAttributes(object, allAttributes);
        List<RefReference> refsToWriteAsAsso = getHandler().getRefAsAsso(metaObject);

        if (getIDProvider().isDeclared(object))
        {
            try
            {
                getHandler().invalidContainment(object, getIDProvider().getDeclarationID(object));
            }
            catch (XMIException e)
            {
                throw new SAXException(e);
            }
        }

        AttributesImpl xmlAttributes = new AttributesImpl();

        // Unlike XMI 1.0, xmi.id can be left out when the handler asks for it.
        if (!getHandler().hasNoXmiId(object))
        {
            getDataWriter().addAttribute(xmlAttributes, "xmi.id", getIDProvider().getDeclarationID(object).getID());
        }
        String uuid = object.getUID();

        if (uuid != null && uuid.length() > 0)
        {
            getDataWriter().addAttribute(xmlAttributes, "xmi.uuid", uuid);
        }

        // Anything written as an XML attribute must be collected before startElement, because the
        // attributes are passed with the start tag. allAsAttribute reports whether that pass
        // covered every changeable attribute.
        boolean allAsAttribute = false;
        if (!getWriteAttributesAsElements())
        {
            allAsAttribute = addAttributes(xmlAttributes, allAttributes.iterator(), object);
        }

        if (!getWriteAssociationsAsElements())
        {
            addAssociations(xmlAttributes, allReferences.iterator(), object);
        }
        getDataWriter().startElement(getHeader().getNamespacePrefix(), metaObject.getName(), xmlAttributes);

        // Skipped only when every changeable attribute already went into the start tag.
        if (!allAsAttribute)
        {
            writeAttributes(allAttributes.iterator(), object);
        }

        if (getWriteAssociationsAsElements())
        {
            writeAssociations(allReferences.iterator(), object);
        }

        // References the handler marks for this metaclass are always written as association
        // elements, even when other associations went into the start tag.
        writeAssociations(refsToWriteAsAsso.iterator(), object);
        // Composites are always nested elements, written after the associations.
        writeComposites(allReferences.iterator(), object);
        writeXmiExtension(object);

        getDataWriter().endElement(getHeader().getNamespacePrefix(), metaObject.getName());
    }

    /**
     * Adds all single valued attributes that are not of a metaobject type to the given attributes object.
     *
     * @param xmlAttributes attributes collection to add attributes to.
     * @param attributes all attributes.
     * @param object the object owning the attributes.
     * @return true if all attributes where added to the attributes object.
     * @throws org.xml.sax.SAXException thrown on any error that happens.
     */
    protected boolean addAttributes(AttributesImpl xmlAttributes, Iterator attributes, MIAObject object) throws SAXException
    {
        // Becomes false once any changeable attribute is multi-valued or object-typed. Values
        // skipped as ignorable do not clear it.
        boolean allAsAttribute = true;
        while (attributes.hasNext())
        {
            RefAttribute attribute = (RefAttribute) attributes.next();
            if (attribute.isChangeable())
            {
                RefClassifier type = attribute.getType();
                if (attribute.isSingle() && !(type instanceof RefMetaObject))
                {
                    Object value = object.getLinkedObject(attribute.getName());
                    if(!isIgnorableAttributeValue(type, value))
                    {
                        // The handler may supply a different attribute name and value text than
                        // the feature's own.
                        String attName = getHandler().getFeatureName(object, attribute.getName());
                        String attValue =  getHandler().getFeatureValue(object, attribute.getName(), value.toString());
                        getDataWriter().addAttribute(xmlAttributes, attName, attValue);
                    }

                }
                else
                {
                    allAsAttribute = false;
                }
            }
        }
        return allAsAttribute;
    }

    /**
     * Writes all attributes for the object.
     *
     * @param attributes iterator over all attributes to add.
     * @param object     the object owning the attributes to be written.
     * @throws org.xml.sax.SAXException thrown on any kind of error writing the attributes to the XML stream.
     */
    protected void writeAttributes(Iterator attributes, MIAObject object) throws SAXException
    {
        while (attributes.hasNext())
        {
            RefAttribute attribute = (RefAttribute) attributes.next();
            if (attribute.isChangeable())
            {
                RefClassifier type = attribute.getType();
                // This condition is the complement of the one in addAttributes. With
                // attributes-as-elements off, only what addAttributes skipped is written here.
                // With it on, every changeable attribute is written here.
                if (getWriteAttributesAsElements() || (!attribute.isSingle() || (type instanceof RefMetaObject)))
                {
                    Iterator values = object.getLinkedObjects(attribute.getName()).iterator();
                    if (values.hasNext())
                    {
                        // Element name is the owner's simple name, '.', then the attribute name,
                        // e.g. "Class.name", under the header's namespace prefix.
                        String qualifiedName = new StringBuilder(String.valueOf(attribute.getOwner().getName())).append('.').append(attribute.getName()).toString();
                        if (type instanceof RefPrimitive && ((RefPrimitive) type).isBoolean())
                        {
                            while (values.hasNext())
                            {
                                Object value = values.next();
                                // Ignorable values are skipped only for single-valued attributes.
                                // Every value of a multi-valued one is written.
                                if (attribute.isSingle() && isIgnorableAttributeValue(type, value))
                                {
                                    continue;
                                }
                                AttributesImpl xmlAttributes = new AttributesImpl();
                                getDataWriter().addAttribute(xmlAttributes, "xmi.value", value.toString());
                                getDataWriter().emptyElement(getHeader().getNamespacePrefix(), qualifiedName, xmlAttributes);
                            }
                        }
                        else if (type instanceof RefEnumeration)
                        {
                            while (values.hasNext())
                            {
                                Object value = values.next();
                                AttributesImpl xmlAttributes = new AttributesImpl();
                                getDataWriter().addAttribute(xmlAttributes, "xmi.value", value.toString());
                                getDataWriter().emptyElement(getHeader().getNamespacePrefix(), qualifiedName, xmlAttributes);
                            }
                        }
                        else if (type instanceof RefMetaObject)
                        {
                            getDataWriter().startElement(getHeader().getNamespacePrefix(), qualifiedName);
                            while (values.hasNext())
                            {
                                MIAObject value = (MIAObject) values.next();
                                this.writeObject(value);
                            }
                            getDataWriter().endElement(getHeader().getNamespacePrefix(), qualifiedName);
                        }
                        else
                        {
                            while (values.hasNext())
                            {
                                Object value = values.next();
                                if (attribute.isSingle() && isIgnorableAttributeValue(type, value))
                                {
                                    continue;
                                }
                                getDataWriter().dataElement(getHeader().getNamespacePrefix(), qualifiedName, value.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds all associations of the object as attributes to the current element.
     *
     * @param xmlAttributes attributes collection to add references to.
     * @param associations iterator over all associations.
     * @param object the object owning the associations.
     * @throws org.xml.sax.SAXException thrown on any error writing the association.
     */
    protected void addAssociations(AttributesImpl xmlAttributes, Iterator associations, MIAObject object) throws SAXException
    {
        while (associations.hasNext())
        {
            RefReference association = (RefReference) associations.next();
            // Composites never go into the start tag. They are written as nested elements by
            // writeComposites.
            if (!association.getAggregation().isComposite() && association.isChangeable())
            {
                if (association.isSingle())
                {
                    this.addAssociationSingle(xmlAttributes, association, object);
                }
                else
                {
                    this.addAssociationMulti(xmlAttributes, association, object);
                }
            }
        }
    }

    /**
     * Adds a multi valued association as attribute to the current element. The referenced IDs are separated by blanks.
     *
     * @param xmlAttributes attributes collection to add the reference to.
     * @param association the metamodel definition of the reference for the association.
     * @param object the object owning the reference.
     * @throws org.xml.sax.SAXException on any error writing the reference.
     */
    private void addAssociationMulti(AttributesImpl xmlAttributes, RefReference association, MIAObject object) throws SAXException
    {
        List values = object.getLinkedObjects(association.getName());
        if (values.isEmpty())
        {
            //don't add empty attributes
            return;
        }
        // Several targets become one attribute with IDs separated by single blanks, e.g. "a1 a2
        // a3". A single target is just its ID. In both cases the attribute is named after the
        // reference directly, not through the handler as in addAssociationSingle.
        if (values.size() != 1)
        {
            StringBuffer targetIDs = new StringBuffer();
            Iterator i = values.iterator();
            while (i.hasNext())
            {
                MIAObject value = (MIAObject) i.next();
                targetIDs.append(getIDProvider().getReferenceID(value).getID());
                if (i.hasNext())
                {
                    targetIDs.append(' ');
                }
            }
            getDataWriter().addAttribute(xmlAttributes, association.getName(), targetIDs.toString());
        }
        else
        {
            MIAObject value = (MIAObject) values.get(0);
            getDataWriter().addAttribute(xmlAttributes, association.getName(), getIDProvider().getReferenceID(value).getID());
        }
    }

    /**
     * Adds a single valued association as attribute to the current element.
     *
     * @param xmlAttributes attributes collection to add the reference to.
     * @param association the metamodel definition of the reference for the association.
     * @param object the object owning the reference.
     * @throws org.xml.sax.SAXException on any error writing the reference.
     */
    private void addAssociationSingle(AttributesImpl xmlAttributes, RefReference association, MIAObject object) throws SAXException
    {
        MIAObject value = (MIAObject) object.getLinkedObject(association.getName());
        if (value == null)
        {
            //don't add empty attributes
            return;
        }
        String attName = getHandler().getFeatureName(object, association.getName());
        String attValue =  getHandler().getFeatureValue(object, association.getName(), getIDProvider().getReferenceID(value).getID());

        getDataWriter().addAttribute(xmlAttributes, attName, attValue);
    }

    /**
     * Writes all associations of the object as elements to the current element.
     *
     * @param associations iterator over all associations.
     * @param object the object owning the associations.
     * @throws org.xml.sax.SAXException thrown on any error writing the association.
     */
    protected void writeAssociations(Iterator associations, MIAObject object) throws SAXException
    {
        while (associations.hasNext())
        {
            RefReference association = (RefReference) associations.next();
            if (!association.getAggregation().isComposite() && association.isChangeable())
            {
                if (association.isSingle())
                {
                    this.writeAssociationSingle(association, object);
                }
                else
                {
                    this.writeAssociationMulti(association, object);
                }
            }
        }
    }

    /**
     * Write a multi valued association.
     *
     * @param association the metamodel definition of the reference for the association.
     * @param object the object owning the reference.
     * @throws org.xml.sax.SAXException on any error writing the reference.
     */
    private void writeAssociationMulti(RefReference association, MIAObject object) throws SAXException
    {
        Iterator values = object.getLinkedObjects(association.getName()).iterator();
        if (values.hasNext() == false)
        {
            //don't add empty attributes
            return;
        }
        // Wrapper element is the owner's simple name plus the reference name, e.g. "Class.ref",
        // matching how attributes are named.
        String qualifiedName = new StringBuilder(String.valueOf(association.getOwner().getName())).append('.').append(association.getName()).toString();
        getDataWriter().startElement(getHeader().getNamespacePrefix(), qualifiedName);

        while (values.hasNext())
        {
            MIAObject targetObject = (MIAObject) values.next();
            RefMetaObject targetClass = targetObject.getRefMetaObject();

            Attributes attrs = getDataWriter().singletonAttributes("xmi.idref", getIDProvider().getReferenceID(targetObject).getID());
            // The target element uses its metaclass's simple name, not the qualified name used by
            // the XMI 1.0 writer.
            getDataWriter().emptyElement(getHeader().getNamespacePrefix(), targetClass.getName(), attrs);
        }

        getDataWriter().endElement(getHeader().getNamespacePrefix(), qualifiedName);
    }

    /**
     * Write a single valued association.
     *
     * @param association the metamodel definition of the reference for the association.
     * @param object the object owning the reference.
     * @throws org.xml.sax.SAXException on any error writing the reference.
     */
    private void writeAssociationSingle(RefReference association, MIAObject object) throws SAXException
    {
        MIAObject targetObject = (MIAObject) object.getLinkedObject(association.getName());
        if (targetObject == null)
        {
            //don't add empty attributes
            return;
        }
        String qualifiedName = new StringBuilder(String.valueOf(association.getOwner().getName())).append('.').append(association.getName()).toString();
        getDataWriter().startElement(getHeader().getNamespacePrefix(), qualifiedName);

        RefMetaObject targetClass = targetObject.getRefMetaObject();
        Attributes attrs = getDataWriter().singletonAttributes("xmi.idref", getIDProvider().getReferenceID(targetObject).getID());
        getDataWriter().emptyElement(getHeader().getNamespacePrefix(), targetClass.getName(), attrs);

        getDataWriter().endElement(getHeader().getNamespacePrefix(), qualifiedName);
    }

    /**
     * Write all the compositions to the XML stream.
     *
     * @param composites iterator over all composites references.
     * @param object the object owning the composites.
     * @throws org.xml.sax.SAXException thrown on any error writing the composition elements.
     */
    protected void writeComposites(Iterator composites, MIAObject object) throws SAXException
    {
        while (composites.hasNext())
        {
            RefReference association = (RefReference) composites.next();
            if (association.getAggregation().isComposite() && association.isChangeable())
            {
                if (association.isSingle())
                {
                    this.writeCompositeSingle(association, object);
                }
                else
                {
                    this.writeCompositeMulti(association, object);
                }
            }
        }
    }

    /**
     * Write a multi valued composite reference to the XML stream.
     *
     * @param association the metamodel reference definition.
     * @param object the object owning the reference.
     * @throws org.xml.sax.SAXException thrown on any error writing the association.
     */
    private void writeCompositeMulti(RefReference association, MIAObject object) throws SAXException
    {
        Iterator values = object.getLinkedObjects(association.getName()).iterator();
        if (values.hasNext() == false)
        {
            //don't add not existing composites
            return;
        }
        // Same "Owner.reference" wrapper naming as associations. Each target is then written out
        // in full inside it.
        String qualifiedName = new StringBuilder(String.valueOf(association.getOwner().getName())).append('.').append(association.getName()).toString();
        getDataWriter().startElement(getHeader().getNamespacePrefix(), qualifiedName);

        while (values.hasNext())
        {
            MIAObject targetObject = (MIAObject) values.next();
            this.writeObject(targetObject);
        }

        getDataWriter().endElement(getHeader().getNamespacePrefix(), qualifiedName);
    }

    /**
     * Write a single valued composite reference to the XML stream.
     *
     * @param association the metamodel reference definition.
     * @param object the object owning the reference.
     * @throws org.xml.sax.SAXException thrown on any error writing the association.
     */
    private void writeCompositeSingle(RefReference association, MIAObject object) throws SAXException
    {
        MIAObject targetObject = (MIAObject) object.getLinkedObject(association.getName());
        if (targetObject == null)
        {
            //don't add not existing composites
            return;
        }
        String qualifiedName = new StringBuilder(String.valueOf(association.getOwner().getName())).append('.').append(association.getName()).toString();
        getDataWriter().startElement(getHeader().getNamespacePrefix(), qualifiedName);

        this.writeObject(targetObject);

        getDataWriter().endElement(getHeader().getNamespacePrefix(), qualifiedName);
    }
}
