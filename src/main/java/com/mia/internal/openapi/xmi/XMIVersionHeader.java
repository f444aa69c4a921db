package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * XMI header bound to a given XMI version.
 */
@Deprecated
class XMIVersionHeader extends XMIHeader {

    /**
     * Construct a new XMIVersionHeader.
     * @param version a XMIVersion.
     */
    public XMIVersionHeader(XMIVersion version) {
        // Passes the version straight to XMIHeader; this class adds no state or behaviour.
        super(version);
    }

}
