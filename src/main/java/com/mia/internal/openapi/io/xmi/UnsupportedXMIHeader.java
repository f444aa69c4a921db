package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * A header indicating the version of an unsupported metamodel.
 *
 * @deprecated
 */
@Deprecated
class UnsupportedXMIHeader extends XMIHeader {
    /**
     * Constructs an UnsupportedXMIHeader in the specified XMI version.
     */
    public UnsupportedXMIHeader(XMIVersion version) {
        // Only the XMI version is set; every other header setting is inherited unchanged from
        // XMIHeader.
        super(version);
    }
}
