package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * Uses XMI version 1.2.
 */
@Deprecated
class Xmi12Exporter extends XmiWriter11 {
    /**
     * Create an instance for a given meta model.
     *
     * @param model the meta model.
     */
    public Xmi12Exporter(RefMetaModel model)
    {
        super(model);
    }

    /**
     * Return the XMI version.
     */
    @Override
    public XMIVersion getVersion() {
        return XMIVersion.XMI_1_2;
    }
}
