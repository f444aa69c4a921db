package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * Implements the XMI Header for XMI Version 2.0.
 */
@Deprecated
class XMI20Header extends XMIHeader {
    
    /**
     * Construct a new header
     */
    public XMI20Header() {
        super(XMIVersion.XMI_2_0);
    }

    /**
     * Associations are not written as elements by default.
     *
     * @return <code>false</code>
     */
    @Override
    protected boolean getDefaultAssociationsAsElements() {
        // Overrides the base default so XMI 2.0 headers start with associations not written as
        // elements.
        return false;
    }

}
