/*
 * Turns an XMI 1.x document, delivered as SAX events, into MIAObject instances for a meta model.
 * Each nested class handles one kind of element: its startSubElement returns the handler for the
 * child element, and values travel back up the chain through receiveValue to the parent. The chain
 * runs Document, then Root for "XMI", then Content for "XMI.content", and then one InstanceElement
 * for each element naming a meta object. Instance elements create objects, or look them up by id,
 * and fill in their features from XML attributes and child elements. Ids that cannot be resolved
 * yet go to the reader's reference manager, and bad input is reported to the reader's handler
 * instead of being thrown.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.AbstractMetaObjectException;
import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefModelElement;
import com.mia.openapi.reflect.RefPrimitive;
import com.mia.openapi.reflect.RefReference;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Abstract superclass for XMI elements. This class is for internal use within
 * the iXMIP library.
 */
@Deprecated
abstract class XMI1Element extends AbstractXMIElement implements XMIElement {

    /**
     * Construct a new abstract XMI element with the given parent.
     */
    public XMI1Element(XMIReaderContext context, XMIElement parent) {
        super(context, parent);
    }

    /**
     * Entry handler for the whole document: only an element whose qualified name is exactly "XMI"
     * is read, and any other top-level element is skipped with all its content.
     */
    public static class Document extends AbstractXMIElement.AbstractDocument implements XMIElement.Document {

        /**
         * Construct a new document for an XMI element
         */
        public Document(XMIReaderContext context) {
            super(context);
        }

        @Override
        public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) {
            // Matching is on the qualified name, so a prefixed root such as "x:XMI" is not
            // recognised and the whole document is ignored.
            if (qName.equals("XMI")) {
                return new Root(getContext(), this);
            }
            else
                return createIgnoredElement();
        }
    }

    public static class Root extends XMI1Element {

        /**
         * Construct a new XMI root element with the given parent. This
         * constructor is called by iXMIP.
         */
        public Root(XMIReaderContext context, XMIElement parent) {
            super(context, parent);
        }

        @Override
        public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) {
            // Only the content section is descended into; any other child of the root, for example
            // a header, is skipped.
            if (qName.equals("XMI.content")) {
                return new Content(getContext(), this);
            }
            else
                return createIgnoredElement();
        }

        @Override
        public void receiveValue(Object value) throws XMIException {
            // XMI.content instances are meant for every XMI:Element subelement
            getParent().receiveValue(value);
        }
    }

    /**
     * Holds the top-level model objects; each child element is expected to name a meta object of
     * the meta model.
     */
    public static class Content extends XMI1Element {

        /**
         * Construct a new XMI content element with the given parent. This
         * constructor is called by iXMIP.
         */
        public Content(XMIReaderContext context, XMIElement parent) {
            super(context, parent);
        }
        
        @Override
        public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException {
            // Name resolution is left to the reader; a feature or an unknown name is reported as
            // an unresolved meta object and its whole subtree is skipped.
            RefModelElement refElement = getContext().getReader().resolveRefModelElement(uri, localName, qName); 
            if (refElement instanceof RefMetaObject) {
                return new InstanceElement(getContext(), this, (RefMetaObject) refElement, attrs);
            }
            else {
                getContext().getReader().getHandler().unresolvedMetaObject(getContext().getURI(), qName);
                return createIgnoredElement();
            }
        }
        
        @Override
        public void receiveValue(Object value) throws XMIException {
            // XMI.content instances are meant for every XMI:Element subelement
            getParent().receiveValue(value);
        }
    }

    /**
     * Handler for one element that names a meta object, either defining a new object or referring
     * to one by id. It keeps the object and the feature currently being read, so that values sent
     * up by child handlers land on the right feature.
     */
    public static class InstanceElement extends XMI1Element {

        private RefMetaObject metaObject;

        private MIAObject instance;

        /**
         * Stays null when the element has no xmi.id, and handler callbacks then receive a null ID.
         */
        private ID instanceID;

        /**
         * Set by startSubElement before the child handler is built and read by receiveValue; it
         * keeps its value until the next feature child replaces it.
         */
        private RefFeature currentFeature;

        /**
         * Construct a new instance element with the given parent and underlying
         * meta object
         * 
         * @param parent
         *            the parent for the new instance element
         * @param metaObject
         *            the underlying meta object for the instances of the new
         *            element
         * @throws XMIException
         *             an exception occurred when reading an XMI stream
         */
        public InstanceElement(XMIReaderContext context, XMIElement parent, RefMetaObject metaObject, Attributes attrs) throws XMIException {
            super(context, parent);
            this.metaObject = metaObject;
            // Attributes are read in the constructor, so the object is created and passed to the
            // parent before any child element arrives.
            readAttributes(attrs);
        }

        protected MIAObject getInstance() {
            return instance;
        }

        protected ID getInstanceID() {
            return instanceID;
        }

        private void setInstance(MIAObject instance) {
            this.instance = instance;
        }

        private void setInstanceID(ID instanceID) {
            this.instanceID = instanceID;
        }

        protected RefMetaObject getMetaObject() {
            return metaObject;
        }

        protected RefFeature getCurrentFeature() {
            return currentFeature;
        }

        protected void setCurrentFeature(RefFeature currentFeature) {
            this.currentFeature = currentFeature;
        }

        /**
         * Read the attributes of an elements of the initial element of an XMI
         * document.
         * 
         * @throws XMIException
         *             an exception occurred when reading an XMI stream
         */
        protected void readAttributes(Attributes attrs) throws XMIException {
            // An element has three forms: xmi.idref (a local reference), href (a link into a
            // document), or neither (a definition); href is only read when there is no idref.
            String idref = attrs.getValue("xmi.idref"); //$NON-NLS-1$
            String href = null;
            if (idref == null) {
                href = attrs.getValue("href"); //$NON-NLS-1$
            }
            // Definition form: a new object is built by the element factory and passed up at once,
            // so the parent can link it under its current feature.
            if (idref == null && href == null) {
                try {
                    setInstance(getContext().getElementFactory().newMIAObject(metaObject));
                    getParent().receiveValue(getInstance());
                }
                catch (AbstractMetaObjectException e) {
                    // For an abstract meta object the parent gets an UnresolvedInstance with an
                    // empty id, which InstanceElement.receiveValue reports as an empty referenced
                    // id; the instance stays null, so the remaining attributes and all child
                    // elements are skipped.
                    getContext().getReader().getHandler().abstractMetaObject(getContext().getURI(), metaObject);
                    getParent().receiveValue(
                            new UnresolvedInstance(new DefaultID(getContext().getURI(), "")));
                }
                if (getInstance() != null) {
                    // The id is registered before features are read, so an attribute of this same
                    // element that refers to its own id resolves at once.
                    String id = attrs.getValue("xmi.id"); //$NON-NLS-1$
                    if (id != null) {
                        setInstanceID(new DefaultID(getContext().getURI(), id));
                        getContext().getReader().getReferenceManager().registerInstance(getInstanceID(), getInstance());
                    }
                    // Every attribute apart from xmi.uuid and xmi.id is looked up as a feature, so
                    // any other xmi.* attribute is reported as unresolved unless the meta object
                    // has a feature of that name.
                    for (int i = 0; i < attrs.getLength(); i++) {
                        String featureName = attrs.getQName(i);
                        if (featureName.equals("xmi.uuid")) { //$NON-NLS-1$
                            getInstance().setUID(attrs.getValue(i));
                        }
                        else if (!featureName.equals("xmi.id")) { // already processed
                            RefFeature feature = getContext().getReader().resolveRefFeature(getMetaObject(), featureName);
                            if (feature != null) {
                                // Attribute values are parsed by their declared type; any parse
                                // failure is reported as an invalid value and only that attribute
                                // is skipped.
                                if (feature instanceof RefAttribute) {
                                    RefAttribute attribute = (RefAttribute) feature;
                                    String value = attrs.getValue(i);
                                    try {
                                        getInstance().addLink(
                                                attribute.getName(),
                                                parseValue(getContext(), attribute.getType(), value)
                                        );
                                    }
                                    catch (NumberFormatException e) {
                                        // NumberFormatException is a subclass of
                                        // IllegalArgumentException, so this catch has to come
                                        // before the broader one below for the code to compile.
                                        getContext().getReader().getHandler().invalidValue(
                                                getContext().getURI(),
                                                attribute, getInstance(), getInstanceID(),
                                                value, null
                                        );
                                    }
                                    catch (ClassCastException e) {
                                        e.printStackTrace();
                                        getContext().getReader().getHandler().invalidValue(
                                                getContext().getURI(),
                                                attribute, getInstance(), getInstanceID(),
                                                value, null
                                        );
                                    }
                                    catch (IllegalArgumentException e) {
                                        getContext().getReader().getHandler().invalidValue(
                                                getContext().getURI(),
                                                attribute, getInstance(), getInstanceID(),
                                                value, null
                                        );
                                    }
                                }
                                else if (feature instanceof RefReference) {
                                    // A reference given as an attribute holds one or more ids
                                    // separated by spaces.
                                    readAssociations((RefReference) feature, attrs.getValue(i));
                                }
                            }
                            else {
                                // An unknown attribute is reported with its raw value, and reading
                                // carries on with the next attribute.
                                getContext().getReader().getHandler().unresolvedFeature(
                                        getContext().getURI(), getMetaObject(), featureName,
                                        getInstance(), getInstanceID(), attrs.getValue(i)
                                );

                            }
                        }
                    }
                }
            }
            else {
                // Reference form: an xmi.idref is taken relative to the current document's URI,
                // while an href is parsed by parseHRef.
                ID id = null;
                if (idref != null) {
                    id = new DefaultID(getContext().getURI(), idref);
                }
                else {
                    id = parseHRef(getContext(), href);
                    // An href that cannot be parsed sends nothing to the parent and leaves the
                    // instance null, so the element and its children contribute nothing.
                    if (id == null) return;
                }
                // Only objects already registered can be found, which means objects defined
                // earlier in the stream; a forward reference becomes an UnresolvedInstance, and
                // the parent decides whether to defer it.
                setInstance(getContext().getReader().getReferenceManager().getInstance(id));
                if (getInstance() != null) {
                    getParent().receiveValue(getInstance());
                }
                else /* null */{
                    getParent().receiveValue(
                            new UnresolvedInstance(id)
                    );
                }
            }
        }

        /**
         * Splits an id list on single spaces: "a1 b2" gives two readAssociation calls. A tab is
         * not a separator, so "a1\tb2" is treated as one id, and a value made only of spaces
         * yields no tokens and no report.
         */
        protected void readAssociations(RefReference association, String idrefs) {
            if (idrefs.length() == 0) {
                getContext().getReader().getHandler().emptyReferencedID(
                        getContext().getURI(),
                        association, getInstance(), getInstanceID()
                );
            }
            else {
                if (idrefs.indexOf(' ') >= 0) {
                    StringTokenizer st = new StringTokenizer(idrefs.trim(), " "); //$NON-NLS-1$
                    while (st.hasMoreTokens()) {
                        readAssociation(association, st.nextToken());
                    }
                }
                else
                    readAssociation(association, idrefs);
            }
        }

        /**
         * Links the target now if it is already known; otherwise the reference manager records
         * owner, feature and id so the link can be made once the target is read.
         */
        private void readAssociation(RefReference association, String id) {
            ID idref = parseIDRef(getContext(), id);
            MIAObject target = getContext().getReader().getReferenceManager().getInstance(idref);
            if (target != null) {
                getInstance().addLink(association.getName(), target);
            }
            else {
                getContext().getReader().getReferenceManager().registerReference(
                        getContext().getURI(),
                        association, getInstance(), getInstanceID(), idref
                );
            }
        }

        @Override
        public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException {
            // Reference-form elements and abstract meta objects have no instance, so any content
            // they contain is skipped.
            if (getInstance() == null) return createIgnoredElement();
            // Extension elements are checked before feature resolution, since their name is not a
            // feature of the meta model.
            if (qName.equals("XMI.extension")) {
                return new XMI1Element.ExtensionElement(getContext(), this, getInstance(), qName, attrs);
            }
            // A child element names a feature, and the handler is chosen by the feature's type:
            // booleans and enumerations are read from an xmi.value attribute, meta-object-typed
            // attributes and references from nested instance elements, and any other type from
            // character data.
            RefModelElement refElement = getContext().getReader().resolveRefModelElement(uri, localName, qName); 
            if (refElement instanceof RefAttribute) {
                RefAttribute attribute = (RefAttribute) refElement;
                RefClassifier type = attribute.getType();
                // Must be set before the child handler is built, because EnumeratedElement sends
                // its value to this parent from inside its constructor.
                setCurrentFeature(attribute);
                if (type instanceof RefPrimitive && ((RefPrimitive) type).isBoolean()) {
                    return new EnumeratedElement(getContext(), this, attribute, attrs);
                }
                else if (type instanceof RefEnumeration) {
                    return new EnumeratedElement(getContext(), this, attribute, attrs);
                }
                else if (type instanceof RefMetaObject) {
                    return new ReferenceElement(getContext(), this);
                }
                else
                    return new DataElement(getContext(), this, attribute);
            }
            else if (refElement instanceof RefReference) {
                setCurrentFeature((RefFeature) refElement);
                return new ReferenceElement(getContext(), this);
            }
            else {
                // An unknown child feature is reported without a value and its subtree is skipped.
                getContext().getReader().getHandler().unresolvedFeature(
                        getContext().getURI(), getMetaObject(), qName,
                        getInstance(), getInstanceID(), null
                );
                return createIgnoredElement();
            }
        }

        @Override
        public void receiveValue(Object value) {
            // Values are dropped when there is no instance or current feature, or when the value
            // is null.
            if (getInstance() != null && getCurrentFeature() != null && value != null) {
                if (value instanceof UnresolvedInstance) {
                    ID idref = ((UnresolvedInstance) value).getIDRef();
                    // An empty id only arises from the abstract meta object case in
                    // readAttributes.
                    if (idref.getID().length() == 0) {
                        getContext().getReader().getHandler().emptyReferencedID(
                                getContext().getURI(), getCurrentFeature(),
                                getInstance(), getInstanceID()
                        );
                    }
                    else if (getCurrentFeature() instanceof RefReference) {
                        // An unresolved reference is deferred to the reference manager, which
                        // links it once the target appears.
                        getContext().getReader().getReferenceManager().registerReference(
                                getContext().getURI(),
                                (RefReference) getCurrentFeature(),
                                getInstance(), getInstanceID(), idref
                        );
                    }
                    else {
                        // An id given for a plain attribute cannot be resolved later, so its text
                        // is reported as an invalid value.
                        getContext().getReader().getHandler().invalidValue(
                                getContext().getURI(),
                                getCurrentFeature(), getInstance(), getInstanceID(),
                                idref.getID(), null
                        );
                    }
                }
                else {
                    try {
                        // Resolved values are linked under the current feature's name; any
                        // exception from addLink is printed and swallowed, so reading continues.
                        getInstance().addLink(getCurrentFeature().getName(), value);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads a boolean or enumeration value from the xmi.value attribute and passes the parsed
     * value to the parent during construction; when xmi.value is missing, nothing is sent.
     */
    public static class EnumeratedElement extends XMI1Element {

        /**
         * Reader for calculated values
         */
        public EnumeratedElement(XMIReaderContext context, XMIElement parent, RefAttribute attribute, Attributes attrs) throws XMIException {
            super(context, parent);
            readAttributes(attribute, attrs);
        }

        /**
         * Read the attributes of an elements of the initial element of an XMI
         * document.
         * 
         * @throws XMIException
         *             an exception occurred when reading an XMI stream
         */
        protected void readAttributes(RefAttribute attribute, Attributes attrs) throws XMIException {
            String value = attrs.getValue("xmi.value"); //$NON-NLS-1$
            if (value != null) {
                getParent().receiveValue(parseValue(getContext(), attribute.getType(), value));
            }
        }
    }

    /**
     * Keeps the attributes, the child element names and the child attributes of an XMI.extension
     * element on the enclosing object's XMI information. The enclosing object must be a
     * DefaultMIAObject, or the casts throw ClassCastException.
     */
    public static class ExtensionElement extends XMI1Element {

        private MIAObject enclosingInstance = null;

        /**
         * Construct an XMI extension element with the given context and
         * enclosing instance, i.e. the instance the extension element, which is
         * read, belongs to
         */
        public ExtensionElement(XMIReaderContext context, XMIElement parent, MIAObject enclosingInstance,
                        String element, Attributes attrs) throws XMIException {
            super(context, parent);
            // The attributes are copied into an AttributesImpl because a SAX parser may reuse the
            // Attributes object after the callback returns.
            this.enclosingInstance = enclosingInstance;
            // A new container for illegal elements is created within the
            // enclosing instance or added to the existing one
            if (((DefaultMIAObject) enclosingInstance).getXMIInformation() == null) {
                ((DefaultMIAObject) enclosingInstance).createXMIInformation();
            }
            ((DefaultMIAObject) this.enclosingInstance).getXMIInformation().setXmiExtensionAttributes(
                    new AttributesImpl(attrs)
            );
        }
        
        /**
         * Each child overwrites the stored name and attributes, so when there are several children
         * only the last one is kept, though the handler is told about each; the children's own
         * content is skipped.
         */
        @Override
        public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException {
            ((DefaultMIAObject) enclosingInstance).getXMIInformation().setXmiExtensionEltName(qName);
            ((DefaultMIAObject) enclosingInstance).getXMIInformation().setXmiExtensionEltAttributes(
                    new AttributesImpl(attrs)
            );
            // inform reader handler which must take care of these illegal
            // elements
            getContext().getReader().getHandler().extensionElement(enclosingInstance, qName, attrs);
            return createIgnoredElement();
        }
    }

    /**
     * Collects the text of a feature element and parses it by the attribute's type when the
     * element ends.
     */
    public static class DataElement extends XMI1Element {

        private RefAttribute attribute;

        /**
         * Stays null until the first characters callback, so an empty element sends nothing to its
         * parent, while whitespace-only text is still parsed.
         */
        private StringBuffer buffer;

        /**
         * Reader for data strings
         */
        public DataElement(XMIReaderContext context, XMIElement parent, RefAttribute attribute) {
            super(context, parent);
            this.attribute = attribute;
        }

        @Override
        public void characters(char[] buf, int offset, int len) {
            if (this.buffer == null) {
                this.buffer = new StringBuffer(len);
            }
            // SAX may split one text node over several callbacks, so the pieces are appended
            // rather than replaced.
            this.buffer.append(buf, offset, len);
        }
        
        @Override
        public XMIElement endElement(String uri, String localName, String qName) throws XMIException {
            if (buffer != null) { // assure that there was data
                try {
                    getParent().receiveValue(
                            parseValue(getContext(), attribute.getType(), buffer.toString())
                    );
                }
                catch (ClassCastException e) {
                    // DataElement does not know its owning object, so invalid values are reported
                    // with a null instance and id; a NumberFormatException is caught by the
                    // IllegalArgumentException clause below.
                    getContext().getReader().getHandler().invalidValue(
                            getContext().getURI(),
                            attribute, null, null, buffer.toString(), null
                    );
                }
                catch (IllegalArgumentException e) {
                    getContext().getReader().getHandler().invalidValue(
                            getContext().getURI(),
                            attribute, null, null, buffer.toString(), null
                    );
                }
            }
            // Hands back the parent element once the value has been delivered, whether or not
            // parsing succeeded.
            return getParent();
        }
    }

    /**
     * Wrapper for a feature element whose children are instance elements. For an element such as
     * <Owner.part><Part xmi.idref="p1"/></Owner.part>, the nested InstanceElement looks up p1 and
     * passes the object, or an UnresolvedInstance, through this handler to the owning
     * InstanceElement, which links it under its current feature.
     */
    public static class ReferenceElement extends XMI1Element {

        /**
         * Reader for light weight references
         */
        public ReferenceElement(XMIReaderContext context, XMIElement parent) {
            super(context, parent);
        }

        @Override
        public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException {
            // Each child must name a meta object; anything else is reported as unresolved and
            // skipped.
            RefModelElement refElement = getContext().getReader().resolveRefModelElement(uri, localName, qName); 
            if (refElement instanceof RefMetaObject) {
                return new InstanceElement(getContext(), this, (RefMetaObject) refElement, attrs);
            }
            else {
                getContext().getReader().getHandler().unresolvedMetaObject(getContext().getURI(), qName);
                return createIgnoredElement();
            }
        }

        @Override
        public void receiveValue(Object value) throws XMIException {
            getParent().receiveValue(value);
        }
    }
}
