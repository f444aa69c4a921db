/*
 * Header type for XMI 1.1 documents, carrying the 1.1 version to XMIHeader.
 */
package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

/**  
 * XMI 1.1 header
 */
@Deprecated
class XMI11Header extends XMIHeader
{
	public XMI11Header()
	{
		super(XMIVersion.XMI_1_1);
		
	}
}
