package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * Uses XMI version 1.2 and its header.
 */
@Deprecated
class Xmi12HeaderExporter extends XmiWriter11 {
    /**
     * Create an instance for a given meta model.
     *
     * @param model the meta model.
     */
    public Xmi12HeaderExporter(RefMetaModel model)
    {
        super(model);
    }

    /**
     * Return the XMI version.
     */
    @Override
    public XMIVersion getVersion() {
        // Both the version and the header are overridden. All other writing behaviour comes from
        // XmiWriter11.
        return XMIVersion.XMI_1_2;
    }

    @Override
    protected XMIHeader createHeader() {
        return new Xmi12Header();
    }
}
