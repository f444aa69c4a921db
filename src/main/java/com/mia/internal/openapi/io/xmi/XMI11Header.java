/*
 * Supplies the header that XMI11Writer.createHeader returns, with its version fixed at XMI 1.1.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**
 * Specific XMIHeader for XMI1.1 .
 */
@Deprecated
class XMI11Header extends XMIHeader
{
    /**
     * Constructor.
     */
    public XMI11Header()
    {
        super(XMIVersion.XMI_1_1);
    }
}
