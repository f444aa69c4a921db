package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * @deprecated
 */
@Deprecated
class XMI10Header extends XMIHeader {
    /**
     * Constructs an XMI10Header for an XMI 1.0 file.
     */
    public XMI10Header() {
        // The version is fixed to XMI 1.0, whatever the caller wants.
        super(XMIVersion.XMI_1_0);
    }

    /**
     * Because there is no namespace support in XMI 1.0, attributes
     * should always be written as elements.
     */
    @Override
    public boolean getWriteAttributesAsElements() {
        // Attributes are always written as elements, whatever the caller requests.
        return true;
    }

    /**
     * Because there is no namespace support in XMI 1.0, associations
     * should always be written as elements.
     */
    @Override
    public boolean getWriteAssociationsAsElements() {
        // Associations are always written as elements, whatever the caller requests.
        return true;
    }

    /**
     * Returns an empty namespace prefix, as the namespace
     * concept is not supported in XMI 1.0.
     */
    @Override
    public String getNamespacePrefix() {
        return "";
    }

    /**
     * Returns an empty namespace URI, as the namespace
     * concept is not supported in XMI 1.0.
     */
    @Override
    public String getNamespaceURI() {
        return "";
    }
}
