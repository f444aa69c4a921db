package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * This reader reads XMI 1.2 source documents.
 */
@Deprecated
class XMI12Reader extends XMI11Reader {
    
    /**
     * Construct a new XMI reader
     */
    public XMI12Reader(RefMetaModel metaModel) {
        super(metaModel);
    }
    
    /**
     * Parsing is inherited from the 1.1 reader unchanged; only the reported version differs.
     */
    @Override
    public XMIVersion getVersion() {
        return XMIVersion.XMI_1_2;
    }

}
