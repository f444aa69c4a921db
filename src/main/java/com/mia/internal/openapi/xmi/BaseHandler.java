package com.mia.internal.openapi.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefPrimitive;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * An handler for element and value events.
 */
@Deprecated
class BaseHandler implements XmiHandler {
  private XmiParseContext context;
  private XmiHandler parent;

  /**
   * Parse a href into an {@link ID}.  If the string is malformed, this is reported to the handler
   * and <code>null</code> is returned.
   */
  public static ID parseHRef(XmiParseContext context, String href) {
    return parseReference(context, href, true);
  }

  /**
   * Parse a href into an {@link ID}.  If the string is malformed, it is assumed to contain the
   * plain id.
   */
  public static ID parseHRefLenient(XmiParseContext context, String href) {
    return parseReference(context, href, false);
  }

  private static ID parseReference(XmiParseContext context, String href, boolean strict) {
    // A '|' separator takes precedence over '#'. For example, "doc.xmi#id42" splits into the URI
    // "doc.xmi" and the id "id42".
    int i = href.indexOf('|');

    if (i < 0) {
      i = href.indexOf('#');
    }
    // A missing separator or a trailing one, as in "doc.xmi#", is malformed. Strict mode reports
    // it and returns null. Lenient mode treats the whole href as an id in the current document.
    if (i < 0 || i == href.length() - 1) {
      if (strict) {
        // Malformed href.
        context.getReader().getHandler().malformedHRef(context.getUri(), href);
        return null;
      } else {
        // Assume plain id
        return new XMIIdentifier(context.getUri(), href);
      }
    }
    // A leading separator, as in "#id7", names an id in the current document.
    if (i == 0) {
      // relative id.
      return new XMIIdentifier(context.getUri(), href.substring(i + 1));
    }

    // resolve the URI relative to the current document.
    URI uri = URI.create(href.substring(0, i))
        .resolve(context.getReader().getURIResolver(), context.getUri());
    String id = href.substring(i + 1);

    return new XMIIdentifier(uri, id);
  }

  /**
   * Converts attribute text by the primitive kind. Any other classifier gets the interned string.
   */
  public static Object convertValue(XmiParseContext context, RefClassifier cls, String value) {
    if (cls instanceof RefPrimitive) {
      RefPrimitive prim = (RefPrimitive) cls;

      if (prim.isBoolean()) {
        // Any text other than "true", ignoring case, yields false, including null.
        return Boolean.valueOf(value);
      }
      if (prim.isInteger()) {
        // Malformed or null text throws NumberFormatException, which is not caught here.
        return new Integer(value);
      }
      if (prim.isFloat()) {
        return new Float(value);
      }
    }
    return context.intern(value);
  }

  /**
   * Create a instance.
   *
   * @param context the parse context.
   * @param parent the parent handler.
   */
  public BaseHandler(XmiParseContext context, XmiHandler parent) {
    this.context = context;
    this.parent = parent;
  }

  /// Get the parse context.
  protected XmiParseContext getContext() {
    return context;
  }

  /// Get the parent handler.
  protected XmiHandler getParent() {
    return parent;
  }

  /**
   * Called to start a child element.
   *
   * @param namespaceURI the namespace URI.
   * @param localName the local name.
   * @param qName the qualified name.
   * @param atts the XML attributes.
   */
  public XmiHandler startChild(String namespaceURI, String localName, String qName, Attributes atts)
      throws XMIException {
    // By default, nested elements are delivered to this same handler.
    return this;
  }

  /**
   * Called to end a child element.
   *
   * @param namespaceURI the namespace URI.
   * @param localName the local name.
   * @param qName the qualified name.
   */
  public XmiHandler endChild(String namespaceURI, String localName, String qName)
      throws XMIException {
    // Returns to the parent when the element closes. For a root handler this is null.
    return getParent();
  }

  /**
   * Called with characters.
   *
   * @param ch the character array.
   * @param beg the range start position.
   * @param len the range length.
   */
  public void characters(char[] ch, int beg, int len) {
    // ignore.
  }

  /**
   * Called to add a value.
   *
   * @param value a value.
   */
  public void addValue(Object value)
      throws XMIException {
    // ignore.
  }

  /// Return a handler ignoring all input.
  protected XmiHandler createIgnoringHandler() {
    // The ignoring handler's parent is this handler, so parsing resumes here after the skipped
    // element.
    return new IgnoringHandler(getContext(), this);
  }

  /**
   * An object containing id References.
   */
  public static class IdReference {
    private ID id;

    /**
     * Create a instance.
     *
     * @param id the reference id.
     */
    public IdReference(ID id) {
      this.id = id;
    }

    /// Return the reference id.
    public ID getId() {
      return id;
    }
  }

  /**
   * A handler ignoring and reporting all input.
   */
  public static class IgnoringHandler extends BaseHandler {
    /**
     * Create a instance.
     *
     * @param context the parse context.
     * @param parent the parent handler.
     */
    public IgnoringHandler(XmiParseContext context, XmiHandler parent) {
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
                                 Attributes atts) {
      // Each nested element is reported, then skipped by a further ignoring handler. The whole
      // subtree is dropped and unwinds one level at a time.
      getContext().getReader().getHandler().ignoredElement(qName, atts);
      return createIgnoringHandler();
    }
  }

  /**
   * A handler collecting the document root objects.
   */
  public static abstract class CollectingHandler extends BaseHandler implements ListHandler {
    private List objects;

    /**
     * Create a instance.
     *
     * @param context the parse context.
     */
    public CollectingHandler(XmiParseContext context) {
      // A root handler has no parent.
      super(context, null);
    }

    /// Returns the collected objects.
    public List getObjects() {
      // The list is created on first access, so this never returns null.
      if (objects == null) {
        objects = new ArrayList();
      }
      return objects;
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
    public abstract XmiHandler startChild(String namespaceURI, String localName, String qName,
                                          Attributes atts)
        throws XMIException;

    /**
     * Called to add a value.
     *
     * @param value a value.
     */
    @Override
    public void addValue(Object value) {
      // Only model objects are collected. Other values are silently dropped.
      if (value instanceof MIAObject) {
        getObjects().add(value);
      }
    }
  }
}
