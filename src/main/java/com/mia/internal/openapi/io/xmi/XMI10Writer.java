package com.mia.internal.openapi.io.xmi;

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
 * Creates an XMI1 1.0 compliant stream for the objects in this writers content model.
 */
@Deprecated
class XMI10Writer extends AbstractXMI1Writer
{
    /**
     * Caches the qualified names of all RefModelElements.
     */
    private Map qualifiedNames;

    /**
     * Creates an XMI 1.0 Writer.
     *
     * @param metaModel the metamodel.
     */
    public XMI10Writer(RefMetaModel metaModel)
    {
        super(metaModel);
        // Caches qualified names for both meta objects and features in one map for the lifetime of
        // this writer, so each name is built only once however many objects share a metaclass.
        this.qualifiedNames = new HashMap();
    }

    public XMIVersion getVersion()
    {
        return XMIVersion.XMI_1_0;
    }

    protected XMIHeader createHeader()
    {
        return new XMI10Header();
    }

    /**
     * Adds the namespace to the XML document. In XMI 1.0 there is no metamodel namespace.
     *
     * @param xmlAttributes xml attributes to add the namspace to.
     */
    protected void addNamespace(final AttributesImpl xmlAttributes) throws SAXException
    {
        //in XMI 1.0 there is no namespace.
    }

    /**
     * Returns the metaobject's name qualified with '.', computing it once and caching it.
     */
    private String getQualifiedName(final RefMetaObject metaObject)
    {
        String qualifiedName = (String) this.qualifiedNames.get(metaObject);
        if (qualifiedName == null)
        {
            qualifiedName = metaObject.getQualifiedName('.');
            this.qualifiedNames.put(metaObject, qualifiedName);
        }
        return qualifiedName;
    }

    private String getQualifiedName(final RefFeature feature)
    {
        String qualifiedName = (String) this.qualifiedNames.get(feature);
        if (qualifiedName == null)
        {
            // Builds the owner's cached qualified name, a '.', then the feature name, e.g. owner
            // "pkg.Class" and feature "name" give "pkg.Class.name". String.valueOf turns a null
            // owner name into "null" rather than throwing.
            qualifiedName = new StringBuilder(String.valueOf(getQualifiedName(feature.getOwner())))
                    .append('.').append(feature.getName()).toString();
            this.qualifiedNames.put(feature, qualifiedName);
        }
        return qualifiedName;
    }

    /**
     * {@inheritDoc}
     */
    protected void writeObject(MIAObject object, RefMetaObject metaObject) throws SAXException
    {
        // The object already has a declaration, so it is being written inside a second container.
        // The handler decides what to do. Its XMIException is wrapped because this method may only
        // throw SAXException. If the handler returns, the element is written again under the same
        // declaration ID.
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

        AttributesImpl attrs = new AttributesImpl();
        // In XMI 1.0 every written object carries an xmi.id, so references elsewhere can point to
        // it.
        getDataWriter().addAttribute(attrs, "xmi.id", getIDProvider().getDeclarationID(object).getID());

        String uuid = object.getUID();
        // A null or empty UID produces no xmi.uuid attribute.
        if (uuid != null && uuid.length() > 0)
        {
            getDataWriter().addAttribute(attrs, "xmi.uuid", uuid);
        }

        String qualifiedName = getQualifiedName(metaObject);
        getDataWriter().startElement(qualifiedName, attrs);

        List allAttributes = getAllAttributes(metaObject);
        List allReferences = getAllReferences(metaObject);

        // Order of child content: attributes, then plain associations, then composites, then the
        // extension. Both reference passes walk the same list. writeAssociations skips composite
        // references and writeComposites writes only them, so each reference is written once.
        writeAttributes(allAttributes.iterator(), object);
        writeAssociations(allReferences.iterator(), object);
        writeComposites(allReferences.iterator(), object);
        writeXmiExtension(object);

        getDataWriter().endElement(qualifiedName);
    }

    /**
     * Writes all attributes for the object.
     *
     * @param attributes iterator over all attributes to add.
     * @param object the object owning the attributes to be written.
     * @throws org.xml.sax.SAXException thrown on any kind of error writing the attributes to the XML stream.
     */

    protected void writeAttributes(Iterator attributes, MIAObject object) throws SAXException
    {
        while (attributes.hasNext())
        {
            RefAttribute attribute = (RefAttribute) attributes.next();
            // Non-changeable attributes are never written.
            if (attribute.isChangeable())
            {
                if (attribute.isSingle())
                {
                    this.writeAttributeSingle(attribute, object);
                }
                else
                {
                    this.writeAttributeMulti(attribute, object);
                }
            }
        }
    }

    /**
     * Writes an attribute holding a collection of values.
     *
     * @param attribute the metamodel attribute definition for the attribute to be added as XML element.
     * @param object the object the attribute belongs to.
     * @throws org.xml.sax.SAXException thrown if there is any error writing the data.
     */
    private void writeAttributeMulti(RefAttribute attribute, MIAObject object) throws SAXException
    {
        Attributes attrs;
        String qualifiedName = getQualifiedName(attribute);
        Iterator values = object.getLinkedObjects(attribute.getName()).iterator();
        // An attribute with no values produces no element at all.
        if (values.hasNext() == false)
        {
            //don't add empty collections
            return;
        }

        RefClassifier type = attribute.getType();

        // This branch drains the iterator. The enumeration test below then fails and the
        // data-element loop finds nothing left, so booleans are written only here. Unlike single
        // values, multi-valued booleans are not filtered by isIgnorableAttributeValue.
        if (type instanceof RefPrimitive && ((RefPrimitive) type).isBoolean())
        {
            while (values.hasNext())
            {
                Object value = values.next();
                attrs = getDataWriter().singletonAttributes("xmi.value", value.toString());
                getDataWriter().emptyElement(qualifiedName, attrs);
            }
        }

        if (type instanceof RefEnumeration)
        {
            while (values.hasNext())
            {
                Object value = values.next();
                attrs = getDataWriter().singletonAttributes("xmi.value", value.toString());
                getDataWriter().emptyElement(qualifiedName, attrs);
            }
        }
        else if (type instanceof RefMetaObject)
        {
            // Object-typed values are nested as full objects inside one wrapper element named
            // after the attribute.
            getDataWriter().startElement(qualifiedName);
            while (values.hasNext())
            {
                MIAObject value = (MIAObject) values.next();
                this.writeObject(value);
            }
            getDataWriter().endElement(qualifiedName);
        }
        else
        //anything else, write as data elements
        {
            while (values.hasNext())
            {
                Object value = values.next();
                // Any other type is written as one data element per value, using the value's
                // toString.
                getDataWriter().dataElement(qualifiedName, value.toString());
            }
        }
    }

    /**
     * Write a single valued attribute to the XML stream.
     *
     * @param attribute the attribute
     * @param object the object the attribute is set in.
     * @throws org.xml.sax.SAXException on any error writing the attribute.
     */
    private void writeAttributeSingle(RefAttribute attribute, MIAObject object) throws SAXException
    {
        Attributes attrs;
        String qualifiedName = getQualifiedName(attribute);
        Object value = object.getLinkedObject(attribute.getName());

        if (value == null)
        {
            //don't add empty attributes
            return;
        }
        RefClassifier type = attribute.getType();
        // A boolean is left out when isIgnorableAttributeValue says so. Enumeration and object
        // values are always written once non-null.
        if (type instanceof RefPrimitive && ((RefPrimitive) type).isBoolean())
        {
            if (!isIgnorableAttributeValue(type, value))
            {
                attrs = getDataWriter().singletonAttributes("xmi.value", value.toString());
                getDataWriter().emptyElement(qualifiedName, attrs);
            }
        }
        else if (type instanceof RefEnumeration)
        {
            attrs = getDataWriter().singletonAttributes("xmi.value", value.toString());
            getDataWriter().emptyElement(qualifiedName, attrs);
        }
        else if (type instanceof RefMetaObject)
        {
            getDataWriter().startElement(qualifiedName);
            this.writeObject((MIAObject) value);
            getDataWriter().endElement(qualifiedName);
        }
        //anything else, write as data element
        else
        {
            if (!isIgnorableAttributeValue(type, value))
            {
                getDataWriter().dataElement(qualifiedName, value.toString());
            }
        }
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
            // Only changeable, non-composite references are written here. Composites are handled
            // by writeComposites.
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
        String qualifiedName = getQualifiedName(association);
        Iterator values = object.getLinkedObjects(association.getName()).iterator();
        if (values.hasNext() == false)
        {
            //don't add empty attributes
            return;
        }
        getDataWriter().startElement(qualifiedName);

        while (values.hasNext())
        {
            MIAObject targetObject = (MIAObject) values.next();
            RefMetaObject targetClass = targetObject.getRefMetaObject();
            Attributes attrs = getDataWriter().singletonAttributes("xmi.idref", getIDProvider().getReferenceID(targetObject).getID());
            // Each target becomes an empty element named after its own metaclass's qualified name.
            // It points to the target through the reference ID, not a declaration.
            getDataWriter().emptyElement(getQualifiedName(targetClass), attrs);
        }

        getDataWriter().endElement(qualifiedName);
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
        String qualifiedName = getQualifiedName(association);
        MIAObject targetObject = (MIAObject) object.getLinkedObject(association.getName());
        if (targetObject == null)
        {
            //don't add empty associations
            return;
        }
        getDataWriter().startElement(qualifiedName);

        RefMetaObject targetClass = targetObject.getRefMetaObject();
        Attributes attrs = getDataWriter().singletonAttributes("xmi.idref", getIDProvider().getReferenceID(targetObject).getID());
        getDataWriter().emptyElement(getQualifiedName(targetClass), attrs);

        getDataWriter().endElement(qualifiedName);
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
            // Composite targets are written as full nested objects, unlike associations, which
            // only carry an xmi.idref.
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
        String qualifiedName = getQualifiedName(association);
        Iterator values = object.getLinkedObjects(association.getName()).iterator();
        if (values.hasNext() == false)
        {
            //don't add not existing composites
            return;
        }
        getDataWriter().startElement(qualifiedName);

        while (values.hasNext())
        {
            MIAObject targetObject = (MIAObject) values.next();
            this.writeObject(targetObject);
        }

        getDataWriter().endElement(qualifiedName);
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
        String qualifiedName = getQualifiedName(association);
        MIAObject targetObject = (MIAObject) object.getLinkedObject(association.getName());
        if (targetObject == null)
        {
            //don't add not existing composites
            return;
        }
        getDataWriter().startElement(qualifiedName);

        this.writeObject(targetObject);

        getDataWriter().endElement(qualifiedName);
    }
}
