/*
 * Maps an XMIVersion to a writer for that version. Each of XMI 1.0, 1.1, 1.2 and 2.0 has its own
 * writer class, built over the given meta model. A new writer is created on every call, and
 * versions are compared with equals.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.UnsupportedXMIVersionException;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.io.xmi.XMIWriter;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * Creates XMI writers for the supported XMI versions.
 */
@Deprecated
public class XMIWriterFactoryImpl {

    public static XMIWriter newWriter(XMIVersion version, RefMetaModel metaModel) throws UnsupportedXMIVersionException {
        if (version.equals(XMIVersion.XMI_1_0)) {
            return new XMI10Writer(metaModel);
        } else if (version.equals(XMIVersion.XMI_1_1)) {
            return new XMI11Writer(metaModel);
        } else if (version.equals(XMIVersion.XMI_1_2)) {
            return new XMI12Writer(metaModel);
        } else if (version.equals(XMIVersion.XMI_2_0)) {
            return new XMI20Writer(metaModel);
        } else {
            // Any other version fails here instead of falling back to a default writer.
            throw new UnsupportedXMIVersionException(version);
        }
    }
}
