package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * Implements the XMI Header for XMI Version 1.2.
 */
@Deprecated
class XMI12Header extends XMIHeader {
    
    /**
     * Construct a new header
     */
    public XMI12Header() {
        // The version passed here is what sets this header apart from other XMI headers.
        super(XMIVersion.XMI_1_2);
    }

}
