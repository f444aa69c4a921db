/*
 * Maps an XMIVersion to a reader for that version. Each of XMI 1.0, 1.1, 1.2 and 2.0 has its own
 * reader class, built over the given meta model. A new reader is created on every call, and
 * versions are compared with equals.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.UnsupportedXMIVersionException;
import com.mia.openapi.io.xmi.XMIReader;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * Creates XMI readers for the supported XMI versions.
 */
@Deprecated
public class XMIReaderFactoryImpl {

    public static XMIReader newReader(XMIVersion version, RefMetaModel metaModel) throws UnsupportedXMIVersionException {
        if (version.equals(XMIVersion.XMI_1_0)) {
            return new XMI10Reader(metaModel);
        } else if (version.equals(XMIVersion.XMI_1_1)) {
            return new XMI11Reader(metaModel);
        } else if (version.equals(XMIVersion.XMI_1_2)) {
            return new XMI12Reader(metaModel);
        } else if (version.equals(XMIVersion.XMI_2_0)) {
            return new XMI20Reader(metaModel);
        } else {
            // Any other version fails here instead of falling back to a default reader.
            throw new UnsupportedXMIVersionException(version);
        }
    }
}
