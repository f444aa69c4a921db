package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * The XMI 1.0 header.
 */
@Deprecated
class Xmi10Header extends XMIHeader {
    /**
     * Create the XMI 1.0 header.
     */
    public Xmi10Header()
    {
        super(XMIVersion.XMI_1_0);
    }

    /**
     * Returns <code>true</code> to generate features as elements.
     */
    @Override
    public boolean getWriteAttributesAsElements() {
        // XMI 1.0 writes both features and references as elements.
        return true;
    }

    /**
     * Returns <code>true</code> to generate references as elements.
     */
    @Override
    public boolean getWriteAssociationsAsElements() {
        return true;
    }

    /**
     * Return the namespace prefix.
     */
    @Override
    public String getNamespacePrefix() {
        // Both the prefix and the namespace URI are empty strings for XMI 1.0, not null.
        return "";
    }

    /**
     * Return the namespace URI.
     */
    @Override
    public String getNamespaceURI() {
        return "";
    }
}
