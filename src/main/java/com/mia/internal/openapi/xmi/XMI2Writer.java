package com.mia.internal.openapi.xmi;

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
 * XMI 2 writer.
 */
@Deprecated
class XMI2Writer extends AbstractXMIHeaderWriter {

    public XMI2Writer(RefMetaModel metamodel) {
        super(metamodel);
    }

    @Override
    public XMIVersion getVersion() {
        return XMIVersion.XMI_2_0;
    }

    @Override
    protected XMIHeader createHeader() {
        return new Xmi2Header();
    }

    /**
     * @see com.mia.internal.openapi.xmi.AbstractXMIHeaderWriter#addNamespaceAttributes(org.xml.sax.helpers.AttributesImpl)
     */
    @Override
    protected void addNamespaceAttributes(AttributesImpl attributes) throws SAXException {
        //add namespace attributes
        if (!getHeader().hasNamespace())
            throw new SAXException(new XMIException("The metamodel namespace is not set"));
        // The xmi prefix is bound here because every element written below uses xmi:id, xmi:type,
        // xmi:uuid or xmi:idref. The check above ensures the metamodel prefix and URI exist before
        // they are used.
        getXmlWriter().addAttribute(attributes, "xmlns:xmi", "http://www.omg.org/XMI");
        getXmlWriter().addAttribute(attributes, "xmlns:" + getHeader().getNamespacePrefix(), getHeader().getNamespaceURI());
    }

    /**
     * @see com.mia.internal.openapi.xmi.AbstractXMIHeaderWriter#writeObject(com.mia.openapi.MIAObject, com.mia.openapi.reflect.RefMetaObject)
     */
    @Override
    protected void writeObject(MIAObject object, RefMetaObject aClass) throws SAXException {
        // A null feature marks a top-level object, so the tag is prefix:ClassName with no
        // xmi:type.
        writeObjectElement(object, aClass, null);
    }
    
    /**
     * Create a context-dependent element tag.
     * @param object the MIAObject to write.
     * @param feature the meta-feature of the container.
     * @throws SAXException if writing fails.
     */
    protected void writeFeatureObject(MIAObject object, RefFeature feature) throws SAXException {
        // The object's own meta-object is used rather than the feature's declared type, so a
        // subtype gets its concrete name in xmi:type.
        writeObjectElement(object, object.getRefMetaObject(), feature);
    }

    /**
     * Create a tag for the given object.
     * <p>This method will create the following element tag: <br>
     * <code>&lt;prefix:ClassName xmi:id="foo_b_12"&gt;</code>, or, inside a feature,
     * <code>&lt;featureName xmi:type="ClassName" xmi:id="foo_b_12"&gt;</code>
     * @param object the MIAObject to write.
     * @param aClass the metamodel class describing <code>object</code>'s type.
     * @param feature the containing feature, or null for a top-level object.
     * @throws SAXException if writing fails.
     */
    private void writeObjectElement(MIAObject object, RefMetaObject aClass, RefFeature feature) throws SAXException {
        // Both lists are walked several times below, each pass with a fresh iterator.
        List attributes = getAttributes(aClass);     //simple attributes
        List links = getReferences(aClass);          //links
        
        AttributesImpl attrs = new AttributesImpl();
        //if feature is not null, this means that there is polymorphism for this feature. 
        //the concrete type must be written
        if (feature != null)
            getXmlWriter().addAttribute(attrs, "xmi:type", aClass.getName());
        // An object that already has a declaration was reached through a second containment path.
        // The handler decides; if it returns normally, the object is written again.
        if (getIDProvider().isDeclared(object)) {
            try {
                getHandler().invalidContainment(object, getIDProvider().getDeclarationID(object));
            } catch(XMIException e) {
                throw new SAXException(e);
            }
        }
        // Every XML attribute must be collected before startElement, because none can be added
        // once the start tag is out.
        getXmlWriter().addAttribute(attrs, "xmi:id", getIDProvider().getDeclarationID(object).getID());
        String uid = object.getUID();
        // A null or empty UID writes no xmi:uuid.
        if (uid != null && uid.length() > 0)
            getXmlWriter().addAttribute(attrs, "xmi:uuid", uid);
        // This stays false when attributes are written as elements, so the element pass then
        // writes all of them.
        boolean elemLinkWasWritten = false;
        if (!isAttributesAsElements())
            elemLinkWasWritten = writeAttributes(attrs, attributes.iterator(), object);
        if (!isReferencesAsElements())
            writeReferenceAttributes(attrs, links.iterator(), object);
            
        // Inside a container the tag is the feature name; at top level it is the prefixed class
        // name.
        String tagName = null;
        if (feature != null)
            tagName = (feature.getName());
        else
            tagName = getHeader().getNamespacePrefix() + ":" + aClass.getName();
        getXmlWriter().startElement(tagName, attrs);
        
        //1) contained simple attributes
        if (!elemLinkWasWritten)
            writeElements(attributes.iterator(), object);
        //2) contained references
        if (isReferencesAsElements())
            writeReferenceElements(links.iterator(), object);
        // Composite references are always nested elements, whatever isReferencesAsElements says.
        // The two reference writers skip composites, so nothing is written twice.
        writeCompositeElements(links.iterator(), object);

        //3) XMI Extensions
        writeExtension(object);
        // The end tag must use the same name as the start tag.
        getXmlWriter().endElement(tagName);
    }

    /**
     * Write the attributes of an object.
     *  
     * <p>This method will generate a tag like that:<br>
     * <code>attrName1="value1", attrName2="value2"</code>
     * @param attrs the attribute set of the element.
     * @param attributes an Iterator on RefAttribute instances.
     * @param target the object to write.
     * @return true if every changeable attribute could be written as an XML attribute.
     * @throws SAXException if writing fails.
     */
    protected boolean writeAttributes(AttributesImpl attrs, Iterator attributes, MIAObject target) throws SAXException {
        // This starts true. Any changeable attribute that is multi-valued or of a meta-object type
        // turns it false, so writeElements still runs.
        boolean elemLinkWasWritten = true;
        while (attributes.hasNext()) {
            RefAttribute attr = (RefAttribute) attributes.next();
            //non-changeable attributes are not exported
            if (!attr.isChangeable()) continue;
            RefClassifier attrType = attr.getType();
            //multi-valued attributes and attributes of meta-type must be written as elements
            if (!attr.isSingle() || attrType instanceof RefMetaObject) {
                elemLinkWasWritten = false;
                continue;                
            }
            // A null value writes no attribute.
            Object unityValue = target.getLinkedObject(attr.getName());
            if (unityValue == null)
                continue;
            if (!attr.isSingle() || !isDefaultValue(attrType, unityValue))
                getXmlWriter().addAttribute(attrs, attr.getName(), unityValue.toString());             
        }
        return elemLinkWasWritten;
    }

    /**
     * Write the elements of an object.
     * @param attributes an Iterator on RefAttribute instances.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */
    protected void writeElements(Iterator attributes, MIAObject target) throws SAXException {
        while(attributes.hasNext()) {
            RefAttribute attr = (RefAttribute) attributes.next();
            //non-changeable attributes are not exported
            if (!attr.isChangeable()) continue;
            RefClassifier attrType = attr.getType();
            //single simple attributes were already written as XML attributes
            if (!isAttributesAsElements() &&
                    attr.isSingle() && !(attrType instanceof RefMetaObject))
                continue;
            // An empty list writes nothing for this attribute.
            Iterator values = target.getLinkedObjects(attr.getName()).iterator();
            if (!values.hasNext()) 
                continue;
            // Meta-object values are nested as whole objects and carry xmi:type, because the
            // attribute is passed as the feature.
            if (attrType instanceof RefMetaObject) {
                while (values.hasNext()) {
                    MIAObject obj = (MIAObject) values.next();
                    writeFeatureObject(obj, attr);
                }
                continue;
            }
            // Only a single value is dropped when it equals the default. Every item of a
            // multi-valued attribute is written.
            while (values.hasNext()) {
                Object value = values.next();
                //Do not write default values
                if (attr.isSingle() && isDefaultValue(attrType, value))
                    continue;
                // Each value gets its own element named after the attribute, repeated once per
                // value.
                getXmlWriter().dataElement(attr.getName(), value.toString());
            }
        }
    }

    /**
     * Write references as attributes.
     * @param attrs the attribute set of the element.
     * @param links an Iterator on RefReference instances.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */
    protected void writeReferenceAttributes(AttributesImpl attrs, Iterator links, MIAObject target) throws SAXException {
        while (links.hasNext()) {
            RefReference ref = (RefReference) links.next();
            // Composites are nested by writeCompositeElements, and non-changeable references are
            // not exported.
            if (ref.getAggregation().isComposite() || !ref.isChangeable())
                continue;
            if (ref.isSingle()) {
                writeSingleReferenceAttribute(attrs, ref, target);
            } else 
                writeMultiReferenceAttribute(attrs, ref, target);
        }
    }
 
    /**
     * Write a 0..* reference as an attribute.
     * @param attrs the attribute set of the element.
     * @param ref the reference to write.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */   
    private void writeMultiReferenceAttribute(AttributesImpl attrs, RefReference ref, MIAObject target) throws SAXException {
        List linkedObjects = target.getLinkedObjects(ref.getName());
        if (linkedObjects.isEmpty()) return;
        // Several targets are joined by single spaces, for example targets a, b, c give "a b c".
        // One target gives just its ID, and an empty list writes no attribute.
        if (linkedObjects.size() != 1) {
            StringBuffer buf = new StringBuffer();            
            for (Iterator it = linkedObjects.iterator(); it.hasNext();) {
                MIAObject obj = (MIAObject) it.next();
                buf.append(getIDProvider().getReferenceID(obj).getID());
                if (it.hasNext())
                    buf.append(' ');
            }
            getXmlWriter().addAttribute(attrs, ref.getName(), buf.toString());
        } else {
            MIAObject val = (MIAObject) linkedObjects.get(0);
            getXmlWriter().addAttribute(attrs, ref.getName(), getIDProvider().getReferenceID(val).getID());
        }        
    }

    /**
     * Write a 0..1 or 1..1 reference as an attribute.
     * @param attrs the attribute set of the element.
     * @param ref the reference to write.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */   
    private void writeSingleReferenceAttribute(AttributesImpl attrs, RefReference ref, MIAObject target) throws SAXException {
        MIAObject obj = (MIAObject) target.getLinkedObject(ref.getName());
        // A null target writes no attribute.
        if (obj == null)
            return;
        getXmlWriter().addAttribute(attrs, ref.getName(), getIDProvider().getReferenceID(obj).getID());
    }
 
    /**
     * Write references as elements.
     * @param links an Iterator on RefReference instances.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */
    protected void writeReferenceElements(Iterator links, MIAObject target) throws SAXException {
        while (links.hasNext()) {
            RefReference ref = (RefReference) links.next();
            if (ref.getAggregation().isComposite() || !ref.isChangeable())
                continue;
            if (ref.isSingle())
                writeSingleReferenceElement(ref, target);
            else 
                writeMultiReferenceElement(ref, target);
            
        }
    }
 
    /**
     * Write a 0..* reference as empty elements carrying an xmi:idref.
     * @param ref the reference to write.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */   
    private void writeMultiReferenceElement(RefReference ref, MIAObject target) throws SAXException {
        Iterator it = target.getLinkedObjects(ref.getName()).iterator();
        if (!it.hasNext()) return;
        while (it.hasNext()) {
            MIAObject val = (MIAObject) it.next();
            // Each target becomes one empty element, for example refName with xmi:idref set to the
            // target's reference ID.
            Attributes attrs = getXmlWriter().singletonAttributes("xmi:idref", getIDProvider().getReferenceID(val).getID());
            getXmlWriter().emptyElement(ref.getName(), attrs);
        }
    }
    
    /**
     * Write a 0..1 or 1..1 reference as an empty element carrying an xmi:idref.
     * @param ref the reference to write.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */
    private void writeSingleReferenceElement(RefReference ref, MIAObject target) throws SAXException {
        MIAObject val = (MIAObject) target.getLinkedObject(ref.getName());
        if (val == null) 
            return;
        Attributes attrs = getXmlWriter().singletonAttributes("xmi:idref", getIDProvider().getReferenceID(val).getID());
        getXmlWriter().emptyElement(ref.getName(), attrs);
    }

    /**
     * Write the contained objects of composite references as nested elements.
     * @param links an Iterator on RefReference instances.
     * @param target the object to write.
     * @throws SAXException if writing fails.
     */
    protected void writeCompositeElements(Iterator links, MIAObject target) throws SAXException {
        while (links.hasNext()) {
            RefReference ref = (RefReference) links.next();
            // Only changeable composite references are handled here; the other writers take the
            // rest.
            if (!ref.getAggregation().isComposite() || !ref.isChangeable())
                continue;
            if (ref.isSingle())
                writeSingleCompositeElement(ref, target);
            else 
                writeMultiCompositeElement(ref, target);
            
        }
    }
   
   /**
    * Write every object contained through a 0..* composite reference.
    * @param ref the composite reference.
    * @param target the containing object.
    * @throws SAXException if writing fails.
    */
    private void writeMultiCompositeElement(RefReference ref, MIAObject target) throws SAXException {
        Iterator it = target.getLinkedObjects(ref.getName()).iterator();
        if (!it.hasNext()) return;
        while (it.hasNext()) {
            MIAObject val = (MIAObject) it.next();
            // Each contained object is written in full through writeFeatureObject, so writing
            // recurses down the containment tree.
            writeFeatureObject(val, ref);
        }
    }

    /**
     * Write the object contained through a 0..1 or 1..1 composite reference.
     * @param ref the composite reference.
     * @param target the containing object.
     * @throws SAXException if writing fails.
     */
    private void writeSingleCompositeElement(RefReference ref, MIAObject target) throws SAXException {
        MIAObject val = (MIAObject) target.getLinkedObject(ref.getName());
        if (val == null)
            return;
        writeFeatureObject(val, ref);
    }

}
