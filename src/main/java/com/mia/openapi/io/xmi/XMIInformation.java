package com.mia.openapi.io.xmi;

import org.xml.sax.Attributes;

/**
 * Used to keep some information what we found when XMI is read or written back.
 */
@Deprecated
public class XMIInformation {
	/**
	 * All fields start null and nothing here fills them; they hold only what the reader or caller
	 * sets. A null id means none was recorded.
	 */
	private ID id = null;
	/**
	 * All non-standard attributes are kept on sub-xmi.extension element.<br>
	 * So we need to preserve them.
	 */
	private Attributes xmiExtensionAttributes = null;
	/* these parts are needed for non-standard stuff. We need to preserve them on read/write. */
	private String xmiExtensionEltName = null;
	/**
	 * Attributes are kept by reference, not copied. A SAX Attributes object is only guaranteed
	 * valid during its startElement call, so a copy is needed to keep it past that point.
	 */
	private Attributes xmiExtensionEltAttributes = null;

	/**
	 * @return id of the feature at read time
	 */
	public ID getId() {
		return id;
	}

	/**
	 * For letting this information be preserved as much as possible, developer should set it.
	 * 
	 * @param id
	 *            id of the feature at read time - so we can keep it
	 */
	public void setId(final ID id) {
		this.id = id;
	}

	/**
	 * These stuff is for keeping eventual non-standard parts of source XMI always the same.
	 * 
	 * @return Attributes in xmi.extension tag of XMI the read
	 */
	public Attributes getXmiExtensionEltAttributes() {
		return xmiExtensionEltAttributes;
	}

	/**
	 * Setter is implemented for being able to keep previous XMI as much as it is possible - expecially non-standard parts.
	 * 
	 * @param xmiExtensionEltAttributes
	 *            Attributes in xmi.extension tag of XMI the read
	 */
	public void setXmiExtensionEltAttributes(final Attributes xmiExtensionEltAttributes) {
		this.xmiExtensionEltAttributes = xmiExtensionEltAttributes;
	}

	/**
	 * @return the name of the xmi.extension element.
	 */
	public String getXmiExtensionEltName() {
		return xmiExtensionEltName;
	}

	/**
	 * The name of the xmi.extension element. Just set it b y yourself...
	 * 
	 * @param xmiExtensionEltName
	 */
	public void setXmiExtensionEltName(final String xmiExtensionEltName) {
		this.xmiExtensionEltName = xmiExtensionEltName;
	}

	/**
	 * @return attributes of the xmi.extension
	 */
	public Attributes getXmiExtensionAttributes() {
		return xmiExtensionAttributes;
	}

	/**
	 * @param XmiExtensionAttributes
	 *            - attributes of the xmi.extension
	 */
	public void setXmiExtensionAttributes(final Attributes XmiExtensionAttributes) {
		this.xmiExtensionAttributes = XmiExtensionAttributes;
	}

}
