package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * The XMI 2.0 header.
 */
@Deprecated
class Xmi2Header extends XMIHeader {
    /**
     * Create the XMI 2.0 header.
     */
    public Xmi2Header()
    {
        super(XMIVersion.XMI_2_0);
    }

    /**
     * Returns the defaulting behaviour for
     * {@link #getWriteAssociationsAsElements}.
     */
    @Override
    protected boolean getDefaultAssociationsAsElements() {
        // Unless set otherwise, XMI 2.0 does not write associations as elements.
        return false;
    }
}
