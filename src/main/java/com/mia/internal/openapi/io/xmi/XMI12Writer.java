package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * This writer creates XMI 1.2 source documents.
 */
@Deprecated
class XMI12Writer extends XMI11Writer {

    /**
     * Construct a new XMI writer
     */
    public XMI12Writer(RefMetaModel metaModel) {
        super(metaModel);
    }
    
    @Override
    public XMIVersion getVersion() {
        return XMIVersion.XMI_1_2;
    }

    /**
     * Overridden so the header written matches the 1.2 version reported above; other output comes
     * from the 1.1 writer.
     */
    @Override
    protected XMIHeader createHeader() {
        return new XMI12Header();
    }

}
