package com.mia.internal.openapi.xmi;

import com.mia.openapi.AbstractMetaObjectException;
import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefModelElement;
import com.mia.openapi.reflect.RefReference;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An abstract base class for handlers handling elements.
 */
@Deprecated
abstract class ElementHandler extends BaseHandler implements XmiHandler {
    /**
     * True only when the text before the first colon is exactly "ecore". "ecore:EClass" gives
     * true; "uml:Class" and "Class" give false. The result becomes TypedObjectHandler's single
     * flag.
     */
    private static final boolean hasEcorePrefix(String localName) {
        int i = localName.indexOf(':');
        if (i < 0)
            return false;
        String prefix = localName.substring(0, i);
        return prefix.equals("ecore");
    }

    /**
     * Create a instance.
     *
     * @param context the parse context.
     * @param parent the parent handler.
     */
    public ElementHandler(XmiParseContext context, XmiHandler parent) {
        super(context, parent);
    }

    /**
     * A handler for an object reference.
     */
    public static class ReferenceHandler extends ElementHandler {
        /**
         * Create a instance.
         *
         * @param context the parse context.
         * @param parent the parent handler.
         * @param atts the XML attributes.
         */
        public ReferenceHandler(XmiParseContext context, XmiHandler parent, Attributes atts)
        throws XMIException {
            super(context, parent);
            resolveReference(atts);
        }

        /**
         * Resolve the reference
         *
         * @param atts the XML attributes.
         */
        protected void resolveReference(Attributes atts)
        throws XMIException {
            // xmi:idref takes precedence and is resolved against the current document URI.
            // Otherwise href is parsed. A null result adds nothing to the parent.
            String idstr = atts.getValue("xmi:idref");
            String href = atts.getValue("href");
            ID id = null;

            if (idstr != null) {
                id = new XMIIdentifier(getContext().getUri(), idstr);
            } else {
                id = parseHRef(getContext(), href);
                if (id == null)
                    return;
            }
            // A target that is already registered is added directly. Otherwise an IdReference
            // placeholder is passed up, and ObjectHandler.addValue records it as unresolved.
            MIAObject obj = getContext().getReader().getIdRegistry().lookup(id);

            if (obj != null) {
                // proxy already resolved.
                getParent().addValue(obj);
            } else {
                // add the reference.
                getParent().addValue(new IdReference(id));
            }
        }

        /**
         * Called to start a child element.
         *
         * @param namespaceURI the namespace URI.
         * @param localName the local name.
         * @param qName the qualified name.
         * @param atts the XML attributes.
         */
        @Override
        public XmiHandler startChild(String namespaceURI, String localName, String qName,
                                     Attributes atts) {
            // Child elements of a reference element are skipped with their whole subtree.
            return createIgnoringHandler();
        }
    }

    /**
     * A handler for contained objects.
     */
    public static class CompositeHandler extends ObjectHandler {
        /**
         * Checks xmi:type first, then "<prefix>:type" using the reader's XMI prefix. Everything up
         * to the last colon is stripped, so "uml:Class" becomes "Class". Returns null when neither
         * attribute is present.
         */
        protected static String resolveXmiType(XmiParseContext context, Attributes atts) {
            String type = atts.getValue("xmi:type");

            if (type == null) {
                // look for a prefixed type attribute.
                String pref = context.getReader().getXmiPrefix();

                if (pref != null)
                    type = atts.getValue(pref + ":" + "type");
            }
            // strip the namespace prefix.
            if (type != null) {
                int i = type.lastIndexOf(':');

                if (i >= 0)
                    type = type.substring(i + 1);
            }
            return type;
        }

        /**
         * An explicit xmi:type overrides the declared type of the reference. The fallback casts
         * the declared type to RefMetaObject.
         */
        protected static RefMetaObject resolveReferenceMetaObject(XmiParseContext context,
                RefReference ref, Attributes atts) {
            String type = resolveXmiType(context, atts);

            if (type != null)
                return context.getReader().getMetaModel().getMetaObject(type);
            return (RefMetaObject)ref.getType();
        }

        protected static RefMetaObject resolveAttributeMetaObject(XmiParseContext context,
                RefAttribute attr, Attributes atts) {
            String type = resolveXmiType(context, atts);

            if (type != null)
                return context.getReader().getMetaModel().getMetaObject(type);
            return (RefMetaObject)attr.getType();
        }

        /**
         * Create a instance for a dynamic object.
         *
         * @param context the parse context.
         * @param parent the parent handler.
         * @param ref the meta reference.
         * @param atts the XML attributes.
         */
        public CompositeHandler(XmiParseContext context, XmiHandler parent,
                                RefReference ref, Attributes atts)
        throws XMIException {
            // The meta object is resolved inside the super() argument because the ObjectHandler
            // constructor creates the object and reads attributes immediately.
            super(context, parent, resolveReferenceMetaObject(context, ref, atts), ref, atts);
        }

        /**
         * Create a instance for a dynamic object.
         *
         * @param context the parse context.
         * @param parent the parent handler.
         * @param attr the meta attribute.
         * @param atts the XML attributes.
         */
        public CompositeHandler(XmiParseContext context, XmiHandler parent,
                                RefAttribute attr, Attributes atts)
        throws XMIException {
            super(context, parent, resolveAttributeMetaObject(context, attr, atts), attr, atts);
        }

        /**
         * Delegates to the parent object handler.
         */
        @Override
        protected boolean isSingle() {
            // Requires the parent to be an ObjectHandler, which holds because composites are
            // created only from ObjectHandler.startChild.
            ObjectHandler parent = (ObjectHandler)getParent();

            return parent.isSingle();
        }
    }

    /**
     * A handler for attribute values.
     */
    public static class AttributeValueHandler extends ElementHandler {
        private RefAttribute attr;
        private StringBuffer buffer;

        /**
         * Create a instance.
         *
         * @param context the parse context.
         * @param parent the parent handler.
         * @param attr the meta attribute.
         */
        public AttributeValueHandler(XmiParseContext context, XmiHandler parent, RefAttribute attr) {
            super(context, parent);
            this.attr = attr;
        }

        /**
         * Return the attribute object being read.
         */
        protected RefAttribute getAttribute() {
            return attr;
        }

        /**
         * Returns the string buffer.
         */
        protected StringBuffer getBuffer() {
            // The buffer stays null until text arrives. An element with no text is converted from
            // an empty string.
            if (buffer == null)
                buffer = new StringBuffer();
            return buffer;
        }

        /**
         * Called with characters.
         *
         * @param ch the character array.
         * @param beg the range start position.
         * @param len the range length.
         */
        @Override
        public void characters(char[] ch, int beg, int len) {
            getBuffer().append(ch, beg, len);
        }

        /**
         * Called to end a child element.
         *
         * @param namespaceURI the namespace URI.
         * @param localName the local name.
         * @param qName the qualified name.
         */
        @Override
        public XmiHandler endChild(String namespaceURI, String localName, String qName)
        throws XMIException {
            // Converts the collected text to the attribute type and hands it to the parent.
            // NumberFormatException is a subclass of IllegalArgumentException and must stay first.
            // A failed conversion is reported without an object or ID, the value is dropped, and
            // parsing continues.
            try {
                Object val = convertValue(getContext(), getAttribute().getType(), getBuffer().toString());

                getParent().addValue(val);
            } catch (NumberFormatException e) {
                getContext().getReader().getHandler().invalidValue
                    (getContext().getUri(), getAttribute(), null, null, getBuffer().toString(), null);
            } catch (IllegalArgumentException e) {
                getContext().getReader().getHandler().invalidValue
                    (getContext().getUri(), getAttribute(), null, null, getBuffer().toString(), null);
            } catch (ClassCastException e) {
                getContext().getReader().getHandler().invalidValue
                    (getContext().getUri(), getAttribute(), null, null, getBuffer().toString(), null);
            }
            return getParent();
        }
    }

    /**
     * A document handler.
     */
    public static class DocumentHandler extends CollectingHandler implements ListHandler {
        /**
         * Create a instance.
         *
         * @param context the parse context.
         */
        public DocumentHandler(XmiParseContext context) {
            super(context);
        }

        /**
         * Called to start a child element.
         *
         * @param namespaceURI the namespace URI.
         * @param localName the local name.
         * @param qName the qualified name.
         * @param atts the XML attributes.
         */
        @Override
        public XmiHandler startChild(String namespaceURI, String localName, String qName,
                                     Attributes atts)
        throws XMIException {
            // Both the unprefixed and the prefixed wrapper are accepted. Objects inside the
            // wrapper are forwarded up to this document handler.
            if (qName.equals("XMI") || qName.equals("xmi:XMI"))
                return new ForwardingHandler(getContext(), this);
            // Any other top-level element must name a meta object. If it does not, the element is
            // reported and its subtree is ignored.
            RefModelElement elt = getContext().getReader().resolveMetaElement(namespaceURI, localName, qName);

            if (elt instanceof RefMetaObject) {
                return new TypedObjectHandler(getContext(), this,
                                              (RefMetaObject)elt, atts, hasEcorePrefix(qName));
            }
            getContext().getReader().getHandler().unresolvedMetaObject(getContext().getUri(), qName);
            return createIgnoringHandler();
        }
    }

    /**
     * An XML extension handler to read XML extension.
     */
    public static class ExtensionHandler extends ElementHandler {
        private MIAObject object; //anchor object

        /**
         * Constructor.
         * 
         * @param context
         *            parse context;
         * @param parent
         *            parent handler.
         * @param object
         *            the anchor object
         * @param qName
         *            the qualified name
         * @param atts
         *            the XML attributes
         */
        public ExtensionHandler(XmiParseContext context, XmiHandler parent, MIAObject object,
                                String qName, Attributes atts) throws XMIException {
            // The object must be a DefaultMIAObject. The attributes are copied because a SAX
            // Attributes instance is only valid during the callback that delivered it.
            super(context, parent);
            this.object = object;
            if (((DefaultMIAObject)object).getXMIInformation() == null)
            {
                ((DefaultMIAObject)object).createXMIInformation();
            }
            ((DefaultMIAObject)this.object).getXMIInformation().setXmiExtensionAttributes(new AttributesImpl(atts));
        }

        /**
         * Called to start the only one child element.
         * 
         * @param namespaceURI
         *            the namespace URI.
         * @param localName
         *            the local name.
         * @param qName
         *            the qualified name.
         * @param atts
         *            the XML attributes.
         */
        @Override
        public XmiHandler startChild(String namespaceURI, String localName, String qName,
                                     Attributes atts)
        throws XMIException {
            // Each child overwrites the stored element name and attributes, so only the last child
            // is kept. Its subtree is ignored.
            getContext().getReader().getHandler().extensionElement(object, qName, atts);
            ((DefaultMIAObject)object).getXMIInformation().setXmiExtensionEltName(qName);
            ((DefaultMIAObject)object).getXMIInformation().setXmiExtensionEltAttributes(new AttributesImpl(atts));
            return createIgnoringHandler();
        }

    }

    /**
     * An abstract base class for object handlers.
     */
    public static abstract class ObjectHandler extends ElementHandler {
        private RefMetaObject mo;
        private MIAObject object;
        private ID id;
        private RefFeature feature;

        /**
         * Create a instance.
         *
         * @param context the parse context.
         * @param parent the parent handler.
         * @param mo the meta object.
         * @param ref the meta reference.
         * @param atts the XML attributes.
         */
        public ObjectHandler(XmiParseContext context, XmiHandler parent, RefMetaObject mo, RefFeature ref, Attributes atts)
        throws XMIException {
            super(context, parent);
            this.mo = mo;
            // readAttributes runs inside this constructor, before any subclass constructor body or
            // subclass field initializer has run. An overridden isSingle() therefore sees subclass
            // fields at their default values.
            readAttributes(ref, atts);
        }

        /// The reflect object.
        protected MIAObject getObject() { return object; }

        /// The ID.
        protected ID getId() { return id; }

        /// Set the object.
        private void setObject(MIAObject obj) { object = obj; }

        /// Set the ID.
        private void setId(ID id) { this.id = id; }

        /// The meta object.
        protected RefMetaObject getMetaObject() { return mo; }

        /// Get the currently current feature.
        protected RefFeature getFeature() { return feature; }

        /// Set the currently current feature.
        protected void setFeature(RefFeature feature) { this.feature = feature; }

        /**
         * Read attributes for the object.
         *
         * @param ref the object reference.
         * @param atts the XML attributes.
         */
        protected void readAttributes(RefFeature ref, Attributes atts)
        throws XMIException {
            // create the object.
            try {
                // The object is linked to the parent before its attributes are read. This link
                // uses the feature the parent set just before creating this handler. For an
                // abstract meta object, an IdReference with an empty ID is added instead, and the
                // object stays null.
                setObject(getContext().getFactory().newMIAObject(mo));
                getParent().addValue(getObject());
            } catch (AbstractMetaObjectException e){
                getContext().getReader().getHandler().abstractMetaObject(getContext().getUri(),mo); 
                // add an empty reference as placeholder.
                getParent().addValue(new IdReference(new XMIIdentifier(getContext().getUri(),"")));
            }
            // read the attributes.
            if (getObject() != null) {
                // An explicit xmi:id is used as is. Otherwise an ID is computed, and a null result
                // leaves the object unregistered, so no ID can refer to it.
                String id = atts.getValue("xmi:id");

                if (id == null)
                    id = computeId(ref, atts);
                if (id != null) {
                    setId(new XMIIdentifier(getContext().getUri(), id));
                    // register the object.
                    getContext().getReader().getIdRegistry().register(getId(), getObject());
                }
                // read the remaining attributes.
                for (int i = 0; i < atts.getLength(); i++) {
                    String aname = atts.getQName(i);

                    // xmi:uuid becomes the object's UID, not a feature value.
                    if (aname.equals("xmi:uuid")) {
                        getObject().setUID(atts.getValue(i));
                        continue;
                    }
                    // xmi:id has already been consumed. xmi:type only selects the meta object.
                    if (aname.equals("xmi:id") ||
                        aname.equals("xmi:type") ||
                        aname.equals("xmi:version")) {
                        // skip XMI system attributes.
                        continue;
                    }
                    // find the feature.
                    RefFeature f = getContext().getReader().resolveFeature(getMetaObject(), aname);

                    // Attribute values are converted to the feature type. For a reference, the
                    // value is a list of target IDs.
                    if (f != null) {
                        if (f instanceof RefAttribute) {
                            // is an attribute.
                            RefAttribute attr = (RefAttribute)f;
                            String attrValue = atts.getValue(i);
                            // A failed conversion is reported and only that attribute is skipped.
                            // NumberFormatException falls under the IllegalArgumentException
                            // clause.
                            try {
                                Object val = ObjectHandler.convertValue(getContext(), attr.getType(), attrValue);

                                getObject().addLink(attr.getName(), val);
                            } catch(ClassCastException e) {
                                getContext().getReader().getHandler().invalidValue
                                    (getContext().getUri(), attr, getObject(), getId(), attrValue, null);
                            } catch (IllegalArgumentException e) {
                                getContext().getReader().getHandler().invalidValue
                                    (getContext().getUri(), attr, getObject(), getId(), attrValue, null);
                            }
                        } else if (f instanceof RefReference) {
                                addReferences((RefReference)f, atts.getValue(i));
                        }
                    } else {
                        getContext().getReader().getHandler().unresolvedFeature
                            (getContext().getUri(), getMetaObject(), aname, getObject(), getId(), atts.getValue(i));
                    }
                }
            }
        }

        /**
         * A handler with isSingle() true derives the ID from the name attribute. Otherwise the ID
         * comes from the feature path.
         */
        private String computeId(RefFeature ref, Attributes atts) {
            if (isSingle())
                return computeIdWithName(ref, atts);
            return computeDefaultId(ref);
        }

        /**
         * A top-level object gets "/". A child with name "Foo" under a parent with ID "/" gets
         * "//Foo". Returns null when there is no name, when the parent has no ID, or when the
         * feature is an attribute.
         */
        private String computeIdWithName(RefFeature ref, Attributes atts) {
            if (ref == null)
                return "/"; /* top level object */
            if (ref instanceof RefReference) {
                String name = atts.getValue("name");

                if (name == null)
                    return null;
                ObjectHandler parent = (ObjectHandler)getParent();
                if (parent.getId() == null)
                    return null;

                return parent.getId().getID() + "/" + name;
            }
            return null;
        }

        private String computeDefaultId(RefFeature ref) {
            if (ref == null)
                return "/"; /* top level object */
            if (ref instanceof RefReference) {
                ObjectHandler parent = (ObjectHandler)getParent();
                String p = ref.getName();
                if (!ref.isSingle()) {
                    p = p  + "." + (parent.getObject().getLinkedObjects(ref.getName()).size() - 1);
                }
                return parent.getId().getID() + "/@" + p;
            }
            return null;
        }

        /**
         * Return <code>true</code> if ids without an xmi:id are computed from the
         * name attribute.
         */
        protected abstract boolean isSingle();

        /**
         * Add the references.
         *
         * @param ref the object reference.
         * @param value the IDREF(s) value.
         */
        protected void addReferences(RefReference ref, String value) {
            // An empty value is reported. A value with spaces is trimmed and split on spaces,
            // skipping empty tokens, so "a b  c" gives a, b and c. A value made only of spaces
            // yields no tokens and adds nothing.
            if (value.length() == 0) {
                getContext().getReader().getHandler().emptyReferencedID
                    (getContext().getUri(), ref, getObject(), getId());
            } else if (value.indexOf(' ') >= 0) {
                StringTokenizer tokens = new StringTokenizer(value.trim(), " ");

                while (tokens.hasMoreTokens()) {
                    String tok = tokens.nextToken();

                    addReference(ref, tok);
                }
            } else {
                addReference(ref, value);
            }
        }

        /**
         * A target already in the registry is linked at once. Otherwise the link is recorded with
         * the registry as unresolved for later resolution.
         */
        private void addReference(RefReference ref, String value) {
            ID id = parseHRefLenient(getContext(), value);
            // look for the target object.
            MIAObject link = getContext().getReader().getIdRegistry().lookup(id);

            if (link != null) {
                // link already resolved.
                getObject().addLink(ref.getName(), link);
            } else {
                // add the reference.
                getContext().getReader().getIdRegistry().addUnresolvedReference(getContext().getUri(), ref, getObject(), getId(), id);
            }
        }

        /**
         * Called to start a child element.
         *
         * @param namespaceURI the namespace URI.
         * @param localName the local name.
         * @param qName the qualified name.
         * @param atts the XML attributes.
         */
        @Override
        public XmiHandler startChild(String namespaceURI, String localName, String qName,
                                     Attributes atts)
        throws XMIException {
            // A null object means the meta object was abstract, so the whole subtree is skipped.
            if (getObject() == null)
                return createIgnoringHandler();
            // Only the unprefixed name "Extension" is treated as an extension. The check comes
            // before the feature lookup.
            if (qName.equals("Extension")) {
                return new ExtensionHandler(getContext(), this, getObject(), qName, atts);
            }
            RefFeature f = getContext().getReader().resolveFeature(getMetaObject(), qName);

            if (f instanceof RefAttribute) {
                // is an attribute.
                RefAttribute attr = (RefAttribute)f;

                // The feature must be set before a child handler is built, because child
                // constructors call this handler's addValue, which targets the current feature.
                setFeature(attr);
                // An attribute typed by a meta object is read as a nested object. Any other
                // attribute is read as element text.
                if (attr.getType() instanceof RefMetaObject) {
                    return new CompositeHandler(getContext(), this, attr, atts);
                }
                return new AttributeValueHandler(getContext(), this, attr);
            } else if (f instanceof RefReference && ((RefReference)f).getAggregation().isComposite()) {
                // Composition
                setFeature(f);
                // The type is resolved here so an unknown xmi:type is reported instead of building
                // a handler with a null meta object.
                RefMetaObject mo = CompositeHandler.resolveReferenceMetaObject
                    (getContext(), (RefReference)f, atts);

                if (mo != null) {
                    return new CompositeHandler(getContext(), this, (RefReference)f, atts);
                }
                getContext().getReader().getHandler().unresolvedMetaObject
                    (getContext().getUri(), CompositeHandler.resolveXmiType(getContext(), atts));
                return createIgnoringHandler();
            } else if (f instanceof RefReference) {
                // reference or association
                setFeature(f);
                // A non-composite reference is read as an ID reference, not as a nested object.
                return new ReferenceHandler(getContext(), this, atts);
            } else {
                // unresolved feature.
                getContext().getReader().getHandler().unresolvedFeature
                    (getContext().getUri(), getMetaObject(), qName, getObject(), getId(), null);
            }
            return createIgnoringHandler();
        }

        /**
         * Called to add a value.
         *
         * @param value a value.
         */
        @Override
        public void addValue(Object value) {
            // Values are dropped without a report when there is no object, no current feature, or
            // a null value.
            if (getObject() == null || getFeature() == null || value == null)
                return;
            if (value instanceof IdReference) {
                ID id = ((IdReference)value).getId();

                // An empty ID is the placeholder added for an abstract meta object or an empty
                // reference. It is reported, not registered.
                if (id.getID().length() == 0) {
                    getContext().getReader().getHandler().emptyReferencedID
                        (getContext().getUri(), getFeature(), getObject(), getId());
                } else if (getFeature() instanceof RefReference) {
                    getContext().getReader().getIdRegistry().addUnresolvedReference
                        (getContext().getUri(), (RefReference)getFeature(), getObject(), getId(), id);
                } else {
                    // An ID reference cannot fill an attribute, so it is reported as an invalid
                    // value.
                    getContext().getReader().getHandler().invalidValue
                        (getContext().getUri(), getFeature(), getObject(), getId(), id.getID(), null);
                }
            } else {
                try {
                    // Any exception from addLink is reported as an invalid value, and parsing
                    // continues.
                    getObject().addLink(getFeature().getName(), value);
                } catch(Exception e) {
                    getContext().getReader().getHandler().invalidValue
                        (getContext().getUri(), getFeature(), getObject(), getId(), value, null);
                }
            }
        }
    }

    /**
     * A handler which forwards all values to its parent.
     */
    public static class ForwardingHandler extends ElementHandler {
        /**
         * Create a instance.
         *
         * @param context the parse context.
         * @param parent the parent handler.
         */
        public ForwardingHandler(XmiParseContext context, XmiHandler parent) {
            super(context, parent);
        }

        /**
         * Called to start a child element.
         *
         * @param namespaceURI the namespace URI.
         * @param localName the local name.
         * @param qName the qualified name.
         * @param atts the XML attributes.
         */
        @Override
        public XmiHandler startChild(String namespaceURI, String localName, String qName,
                                     Attributes atts)
        throws XMIException {
            // Resolves elements the same way as DocumentHandler, but passes values to the parent
            // instead of collecting them.
            RefModelElement elt = getContext().getReader().resolveMetaElement(namespaceURI, localName, qName);

            if (elt instanceof RefMetaObject) {
                return new TypedObjectHandler(getContext(), this,
                                              (RefMetaObject)elt, atts, hasEcorePrefix(qName));
            }
            getContext().getReader().getHandler().unresolvedMetaObject(getContext().getUri(), qName);
            return createIgnoringHandler();
        }

        /**
         * Called to add a value.
         *
         * @param value a value.
         */
        @Override
        public void addValue(Object value)
        throws XMIException {
            // This is how objects inside the XMI wrapper reach the document handler's collection.
            getParent().addValue(value);
        }
    }

    /**
     * An object handler whose meta object is given by the element name.
     */
    public static class TypedObjectHandler extends ObjectHandler {
        private boolean single = false;

        /**
         * Create a instance.
         *
         * @param context the parse context.
         * @param parent the parent handler.
         * @param mo the meta object.
         * @param atts the XML attributes.
         */
        public TypedObjectHandler(XmiParseContext context, XmiHandler parent,
                                  RefMetaObject mo,  Attributes atts, boolean single)
        throws XMIException {
            // Top-level objects have no feature, so each one without an xmi:id gets the computed
            // ID "/".
            super(context, parent, mo, null, atts);
            this.single = single;
        }

        /**
         * Returns the flag given at construction.
         */
        @Override
        protected boolean isSingle() {
            return single;
        }
    }
}
