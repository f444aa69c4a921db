/*
 * Builds model objects from an XMI 2.x SAX stream as a tree of handler elements. Each element
 * returns the handler for its child tag from startSubElement and passes finished values up through
 * receiveValue. Document and Root turn a top-level tag into a RootInstanceElement when the reader
 * resolves it to a meta object. Instance elements create the object, register it under its xmi:id
 * or a derived path ID, and turn XML attributes into links. Child tags become DataElement,
 * CompositeInstanceElement, AssociationElement or ExtensionElement handlers, and references whose
 * target is not yet registered are handed to the reference manager by ID.
 */
package com.mia.internal.openapi.io.xmi;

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

@Deprecated
abstract class XMI2Element extends AbstractXMIElement implements XMIElement {

	/**
	 * True only when the text before the first colon is exactly "ecore": "ecore:EPackage" gives
	 * true, while "Model" (no colon) and "uml:Model" give false. The flag selects how path IDs are
	 * built for objects lacking xmi:id.
	 */
	private static final boolean isECoreRoot(String qName) {
		int colon = qName.indexOf(':');
		if (colon<0) {
			return false;
		} else {
			return qName.substring(0, colon).equals("ecore");
		}
	}

	public XMI2Element(XMIReaderContext context, XMIElement parent) {
		super(context, parent);
	}

	public static class Document extends AbstractXMIElement.AbstractDocument implements XMIElement.Document {
		public Document(XMIReaderContext context) {
			super(context);
		}

		/**
		 * "XMI" or "xmi:XMI" opens a Root wrapper. Any other top-level tag is read as a single
		 * root object if it resolves to a meta object; otherwise the handler is told and the whole
		 * subtree is skipped.
		 */
		public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException {
			if (qName.equals("XMI") || qName.equals("xmi:XMI")) {
				return new Root(this.getContext(), this);
			}
			
			RefModelElement refElement = this.getContext().getReader().resolveRefModelElement(uri, localName, qName); 
			if (refElement instanceof RefMetaObject) {
				return new RootInstanceElement(this.getContext(), this, (RefMetaObject)refElement, attrs, XMI2Element.isECoreRoot(qName));
			} else {
				this.getContext().getReader().getHandler().unresolvedMetaObject(this.getContext().getURI(), qName);
				return this.createIgnoredElement();
			}
		}
	}
	
	public static class Root extends XMI2Element {
		public Root(XMIReaderContext context, XMIElement parent) {
			super(context, parent);
		}
		
		/**
		 * Resolves each child of the XMI wrapper the same way Document does, so one wrapper can
		 * hold several root objects.
		 */
		public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException {
			RefModelElement refElement = this.getContext().getReader().resolveRefModelElement(uri, localName, qName); 
			if (refElement instanceof RefMetaObject) {
				return new RootInstanceElement(this.getContext(), this, (RefMetaObject)refElement, attrs, XMI2Element.isECoreRoot(qName));
			} else {
				this.getContext().getReader().getHandler().unresolvedMetaObject(this.getContext().getURI(), qName);
				return this.createIgnoredElement();
			}
		}

		/**
		 * Root holds no object of its own, so created root objects and placeholders are forwarded
		 * to the document.
		 */
		public void receiveValue(Object value) throws XMIException {
			this.getParent().receiveValue(value);
		}
	}

	/**
	 * currentFeature records which feature the child tag being read belongs to, so receiveValue
	 * knows which link a child's value goes into.
	 */
	public static abstract class InstanceElement extends XMI2Element {
		private RefMetaObject metaObject = null;
		private MIAObject instance = null;
		private ID instanceID = null;
		private RefFeature currentFeature;

		public InstanceElement(XMIReaderContext context, XMIElement parent, RefMetaObject metaObject, RefFeature feature, Attributes attrs) throws XMIException {
			super(context, parent);
			this.metaObject = metaObject;
			// readAttributes runs inside the constructor, so the object is created and handed to
			// the parent before any child tag is seen; the parent must therefore set its current
			// feature before building this element.
			this.readAttributes(feature, attrs);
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
		 * compositeFeature is null for root objects and is the containing feature otherwise; it
		 * decides which path ID is derived.
		 */
		protected void readAttributes(RefFeature compositeFeature, Attributes attrs) throws XMIException {
			try {
				this.setInstance(this.getContext().getElementFactory().newMIAObject(this.metaObject));
				// The parent links the new object before its own attributes are read, so a
				// parent's many-valued link already counts this object when createEmfID computes
				// its index.
				this.getParent().receiveValue(this.getInstance());
			} catch (AbstractMetaObjectException e) { // instantiation failed
				this.getContext().getReader().getHandler().abstractMetaObject(this.getContext().getURI(), this.metaObject);
				// For an abstract meta object the parent gets a placeholder with an empty ID,
				// which an InstanceElement parent reports as an empty referenced ID. The instance
				// stays null, so attribute reading below is skipped and startSubElement ignores
				// every child.
				this.getParent().receiveValue(new AbstractXMIElement.UnresolvedInstance(new DefaultID(this.getContext().getURI(), "")));
			}  

			// Create instID
			if (this.getInstance() != null) {
				// An explicit xmi:id wins; otherwise a path ID is derived, and if that is also
				// null the object is not registered and cannot be the target of an ID reference.
				String id = attrs.getValue("xmi:id");
				if (id==null) {
					id = this.createXPathID(compositeFeature, attrs);
				}
				if (id!=null) {
					this.setInstanceID(new DefaultID(this.getContext().getURI(), id));
					this.getContext().getReader().getReferenceManager().registerInstance(this.getInstanceID(), this.getInstance());
				}

				// Every attribute is treated as a feature name except the xmi:uuid, xmi:id,
				// xmi:type and xmi:version markers. Attribute features are parsed to their type,
				// reference features are read as ID lists, and unknown names go to the handler.
				for (int i=0; i<attrs.getLength(); i++) {
					String featureName = attrs.getQName(i);
					if (featureName.equals("xmi:uuid")) {
						this.getInstance().setUID(attrs.getValue(i));
					} else if (featureName.equals("xmi:id") || featureName.equals("xmi:type") || featureName.equals("xmi:version")) {
						;
					} else {
						RefFeature feature = this.getContext().getReader().resolveRefFeature(this.getMetaObject(), featureName);
						if (feature != null) {
							if (feature instanceof RefAttribute) {
								RefAttribute attribute = (RefAttribute)feature;
								String value = attrs.getValue(i);
								try {
									// A parse failure that surfaces as ClassCastException or
									// IllegalArgumentException is reported as an invalid value;
									// only that attribute is dropped and the others still load.
									this.getInstance().addLink(attribute.getName(), parseValue(this.getContext(), attribute.getType(), value));
								} catch (ClassCastException e) {
									this.getContext().getReader().getHandler().invalidValue(this.getContext().getURI(), attribute, this.getInstance(), this.getInstanceID(), value, null);
								} catch (IllegalArgumentException e) {
									this.getContext().getReader().getHandler().invalidValue(this.getContext().getURI(), attribute, this.getInstance(), this.getInstanceID(), value, null);
								}
							} else if (feature instanceof RefReference) {
								this.readAssociations((RefReference)feature, attrs.getValue(i));
							}
						} else {
							this.getContext().getReader().getHandler().unresolvedFeature(this.getContext().getURI(), this.getMetaObject(), featureName, this.getInstance(), this.getInstanceID(), attrs.getValue(i));
						}
					}
				}
			}
		}
		
		/**
		 * ECore-rooted documents build IDs from the "name" attribute; all others build them from
		 * feature names and positions.
		 */
		private String createXPathID(RefFeature feature, Attributes attrs) {
			if (this.isECore()) {
				return this.createECoreID(feature, attrs);
			} else {
				return this.createEmfID(feature);
			}
		}

		/**
		 * The root gets "/". A contained object named "Foo" under parent ID "/" gets "//Foo", and
		 * its child named "Bar" gets "//Foo/Bar". The result is null when there is no name, when
		 * the parent has no ID, or when the containing feature is an attribute.
		 */
		private String createECoreID(RefFeature feature, Attributes attrs) {
			if (feature == null) {
				return "/";
			} else if (feature instanceof RefReference) {
				String name = attrs.getValue("name");
				if (name == null) {
					return null;
				} else {
					// The cast holds because composite children are only created by
					// InstanceElement.startSubElement.
					InstanceElement parent = (InstanceElement)this.getParent();
					if (parent.getInstanceID() == null) {
						return null;
					}
					return parent.getInstanceID().getID() + "/" + name;
				}
			} else {
				return null;
			}
		}
		
		private String createEmfID(RefFeature feature) {
			if (feature == null) {
				return "/";
			} else if (feature instanceof RefReference) {
				InstanceElement parent = (InstanceElement)this.getParent();
				String childID = feature.getName();
				if (!feature.isSingle()) {
					childID += "."+(parent.getInstance().getLinkedObjects(feature.getName()).size()-1);
				}
				return parent.getInstanceID().getID() + "/@" + childID;
			} else {
				return null;
			}
		}
		
		/**
		 * Roots take this from their tag prefix, and composite children inherit it from their
		 * parent.
		 */
		protected abstract boolean isECore(); 

		/**
		 * An empty string is reported as an empty referenced ID. A value containing a space is
		 * trimmed and split on spaces, so "a b  c" yields three references; a value without spaces
		 * is used whole.
		 */
		protected void readAssociations(RefReference association, String idrefs) {
			if (idrefs.length() == 0) {
				this.getContext().getReader().getHandler().emptyReferencedID(this.getContext().getURI(), association, this.getInstance(), this.getInstanceID());
			} else {
				if (idrefs.indexOf(' ')>=0) { // multiple idrefs
					StringTokenizer st = new StringTokenizer(idrefs.trim(), " ");
					while (st.hasMoreTokens()) {
						this.readAssociation(association, st.nextToken());
					}
				} else { // single idref
					this.readAssociation(association, idrefs);
				}
			}
		}

		/**
		 * A target that is already registered is linked at once; otherwise the reference manager
		 * records the pending link against the parsed ID so it can be resolved later.
		 */
		private void readAssociation(RefReference association, String id) {
			ID idref = parseIDRef(this.getContext(), id);
			MIAObject target = this.getContext().getReader().getReferenceManager().getInstance(idref);
			if (target != null) {
				this.getInstance().addLink(association.getName(), target);
			} else {
				this.getContext().getReader().getReferenceManager().registerReference(this.getContext().getURI(), association, this.getInstance(), this.getInstanceID(), idref);
			}
		}

		/**
		 * Children of an object that could not be created are skipped. The current feature is set
		 * before the child is built, because the child's constructor already calls receiveValue on
		 * this element.
		 */
		public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException {
			if (this.getInstance() == null) {
				return this.createIgnoredElement();
			} else if (qName.equals("Extension")) {
				return new ExtensionElement(this.getContext(), this, this.getInstance(), qName, attrs);
			} else {
				RefFeature feature = this.getContext().getReader().resolveRefFeature(this.getMetaObject(), qName);
				if (feature instanceof RefAttribute) {
					RefAttribute attribute = (RefAttribute)feature;
					this.setCurrentFeature(attribute);
					// An attribute typed by a meta object holds a nested object, so it is read
					// like a contained object instead of as text.
					if (attribute.getType() instanceof RefMetaObject) { // assume type is RefMetaObject for Composite Attribute ...
						return new CompositeInstanceElement(this.getContext(), this, attribute, attrs);
					} else {
						return new DataElement(this.getContext(), this, attribute);
					}
				} else if (feature instanceof RefReference && ((RefReference)feature).getAggregation().isComposite()) {
					this.setCurrentFeature(feature);
					// check if meta object is resolvable
					RefMetaObject refMeta = CompositeInstanceElement.getMetaObject(this.getContext(), (RefReference)feature, attrs);
					if (refMeta != null) { 
						return new CompositeInstanceElement(this.getContext(), this, (RefReference)feature, attrs);
					} else {
						this.getContext().getReader().getHandler().unresolvedMetaObject(this.getContext().getURI(), CompositeInstanceElement.getTypeValue(this.getContext(), attrs));
						return this.createIgnoredElement();
					}
				} else if (feature instanceof RefReference) {
					this.setCurrentFeature(feature);
					return new AssociationElement(this.getContext(), this, attrs);
				} else {
					this.getContext().getReader().getHandler().unresolvedFeature(this.getContext().getURI(), this.getMetaObject(), qName, this.getInstance(), this.getInstanceID(), null);
					return this.createIgnoredElement();
				}
			}				
		}

		/**
		 * A value is dropped when there is no instance, no current feature or the value is null.
		 * An unresolved placeholder is registered as a pending reference, with the current feature
		 * cast to a reference. Any exception from addLink is reported as an invalid value.
		 */
		public void receiveValue(Object value) {
			if ((this.getInstance() != null) && (this.getCurrentFeature() != null) && (value != null)) {
				if (value instanceof AbstractXMIElement.UnresolvedInstance) {
					ID idref = ((AbstractXMIElement.UnresolvedInstance)value).getIDRef();
					if (idref.getID().length() == 0) {
						this.getContext().getReader().getHandler().emptyReferencedID(this.getContext().getURI(), this.getCurrentFeature(), this.getInstance(), this.getInstanceID());
					} else { // register Reference
						this.getContext().getReader().getReferenceManager().registerReference(this.getContext().getURI(), (RefReference)this.getCurrentFeature(), this.getInstance(), this.getInstanceID(), idref);
					}
				} else {
					try {
						this.getInstance().addLink(this.getCurrentFeature().getName(), value);
					} catch (Exception e) {
						this.getContext().getReader().getHandler().invalidValue(this.getContext().getURI(), this.getCurrentFeature(), this.getInstance(), this.getInstanceID(), value, null);
					}
				}
			}
		}
	}

	/**
	 * Records an Extension tag on the enclosing object's XMI information: the tag's own attributes
	 * at construction, then the name and attributes of its child tags, whose content is ignored.
	 */
	public static class ExtensionElement extends XMI2Element {
		private MIAObject enclosingInstance = null;
		
		public ExtensionElement(XMIReaderContext context, XMIElement parent, MIAObject enclosingInstance, String element, Attributes attrs) throws XMIException {
			super(context, parent);
			this.enclosingInstance = enclosingInstance;
			
			// The XMI information is created on demand. Attributes are copied into an
			// AttributesImpl because a SAX Attributes object is only valid during its startElement
			// call.
			if (((DefaultMIAObject)enclosingInstance).getXMIInformation() == null) {
				((DefaultMIAObject)enclosingInstance).createXMIInformation();
			}
			((DefaultMIAObject)this.enclosingInstance).getXMIInformation().setXmiExtensionAttributes(new AttributesImpl(attrs));
		}
		
		public XMIElement startSubElement(String uri, String localName, String qName,
				Attributes attrs) throws XMIException {
			// Each child tag overwrites the stored name and attributes, so only the last child's
			// remain.
			this.getContext().getReader().getHandler().extensionElement(enclosingInstance, qName, attrs);
			((DefaultMIAObject)enclosingInstance).getXMIInformation().setXmiExtensionEltName(qName);
			((DefaultMIAObject)enclosingInstance).getXMIInformation().setXmiExtensionEltAttributes(new AttributesImpl(attrs));
			return this.createIgnoredElement();
		}
	}

	public static class RootInstanceElement extends InstanceElement {
		private boolean isECore;
		public RootInstanceElement(XMIReaderContext context,
				XMIElement parent, RefMetaObject metaObject, Attributes attrs, boolean isECore) throws XMIException {
			super(context, parent, metaObject, null, attrs);
			// This field is set after super() has already run readAttributes, so it still reads
			// false while the root's own ID is derived; both schemes return "/" for a null
			// feature, so the root ID is the same either way.
			this.isECore = isECore;
		}
		
		@Override
		protected boolean isECore() {
			return this.isECore;
		}
	}
	
	public static class CompositeInstanceElement extends InstanceElement{
		/**
		 * Takes the type from xmi:type or, failing that, from "<schemaPrefix>:type", then strips
		 * everything up to the last colon, so "uml:Class" gives "Class". Returns null when neither
		 * attribute is present.
		 */
		protected static String getTypeValue(XMIReaderContext context, Attributes attrs) {
			String type = attrs.getValue("xmi:type");
			if (type == null) {
				String prefix = context.getReader().getSchemaPrefix(); 
				if (prefix != null) {
					type = attrs.getValue(prefix+':'+"type");
				}
			}
			if (type != null) {
				int index = type.lastIndexOf(':'); 
				if (index >= 0) {
					type = type.substring(index+1);
				} 
			}
			return type;
		}
		
		/**
		 * An explicit type is looked up in the meta model by its bare name; without one, the
		 * reference's declared type is used. The attribute overload below does the same.
		 */
		protected static RefMetaObject getMetaObject(XMIReaderContext context, RefReference refReference, Attributes attrs) {
			String type = getTypeValue(context, attrs);
			if (type != null) {
				return context.getReader().getMetaModel().getMetaObject(type);
			} else {
				return (RefMetaObject)refReference.getType();
			}
		}

		protected static RefMetaObject getMetaObject(XMIReaderContext context, RefAttribute attribute, Attributes attrs) {
			String type = getTypeValue(context, attrs);
			if (type != null) {
				return context.getReader().getMetaModel().getMetaObject(type);
			} else {
				return (RefMetaObject)attribute.getType();
			}
		}

		public CompositeInstanceElement(XMIReaderContext context, XMIElement parent, RefReference refReference, Attributes attrs) throws XMIException {
			super(context, parent, getMetaObject(context, refReference, attrs), refReference, attrs);
		}
		
		public CompositeInstanceElement(XMIReaderContext context, XMIElement parent, RefAttribute attribute, Attributes attrs) throws XMIException {
			super(context, parent, getMetaObject(context, attribute, attrs), attribute, attrs);
		}

		/**
		 * Inherited from the parent instance, so the whole containment chain follows the flag of
		 * its root.
		 */
		@Override
		protected boolean isECore() {
			return ((InstanceElement)this.getParent()).isECore();
		}
	}

	/**
	 * Collects a simple-valued tag's text, parses it to the attribute's type when the tag ends,
	 * and hands the result to the parent. A tag with no text parses "" because the buffer is
	 * created on demand.
	 */
	public static class DataElement extends XMI2Element {
		private RefAttribute attribute = null;
		private StringBuffer buffer = null;

		public DataElement(XMIReaderContext context, XMIElement parent, RefAttribute attribute) {
			super(context, parent);
			this.attribute = attribute;
		}

		protected RefAttribute getRefAttribute() {
			return this.attribute;
		}

		protected StringBuffer getBuffer() {
			if (this.buffer == null) {
				this.buffer = new StringBuffer();
			}
			return this.buffer;
		}

		/**
		 * SAX may split one text node across several calls, so the pieces are appended.
		 */
		public void characters(char[] ch, int start, int length) {
			this.getBuffer().append(ch, start, length);
		}

		/**
		 * Parse failures are reported without instance or ID because this element does not hold
		 * them; in every case control returns to the parent element.
		 */
		public XMIElement endElement(String uri, String localName, String qName) throws XMIException {
			try {
				this.getParent().receiveValue(parseValue(this.getContext(), this.getRefAttribute().getType(), this.getBuffer().toString()));
			} catch (NumberFormatException e) {
				this.getContext().getReader().getHandler().invalidValue(this.getContext().getURI(), this.getRefAttribute(), null, null, this.getBuffer().toString(), null);
			} catch (IllegalArgumentException e) {
				this.getContext().getReader().getHandler().invalidValue(this.getContext().getURI(), this.getRefAttribute(), null, null, this.getBuffer().toString(), null);
			} catch (ClassCastException e) {
				this.getContext().getReader().getHandler().invalidValue(this.getContext().getURI(), this.getRefAttribute(), null, null, this.getBuffer().toString(), null);
			}
			return this.getParent();
		}
	}

	/**
	 * Reads a reference child tag. xmi:idref is taken as an ID in the current document, otherwise
	 * href is parsed. A resolved target is passed straight to the parent; an unknown one goes up
	 * as an unresolved placeholder.
	 */
	public static class AssociationElement extends XMI2Element {
		public AssociationElement(XMIReaderContext context, XMIElement parent, Attributes attrs) throws XMIException {
			super(context, parent);
			this.readAttributes(attrs);
		}

		protected void readAttributes(Attributes attrs) throws XMIException{
			String idref = attrs.getValue("xmi:idref");
			String href = attrs.getValue("href");
			ID id = null;
			if (idref != null) {
				id = new DefaultID(this.getContext().getURI(), idref);
			} else {
				id = parseHRef(this.getContext(), href);
				// When href is absent or cannot be parsed, the parent receives nothing and no
				// reference is recorded.
				if (id == null) {
					return;
				}
			}
			MIAObject instance = this.getContext().getReader().getReferenceManager().getInstance(id);
			if (instance != null) {
				this.getParent().receiveValue(instance);
			} else {
				this.getParent().receiveValue(new AbstractXMIElement.UnresolvedInstance(id));
			}
		}

		/**
		 * A reference tag's content carries nothing, so every nested tag is skipped.
		 */
		public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) {
			return this.createIgnoredElement();
		}
	}
}
