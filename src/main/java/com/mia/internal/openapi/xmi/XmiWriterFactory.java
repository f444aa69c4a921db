/*
 * Picks the writer for an XMIVersion by comparing it with equals against the four supported
 * constants in turn. Each call builds a new writer bound to the given metamodel.
 */
package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.UnsupportedXMIVersionException;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.io.xmi.XMIWriter;
import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
public class XmiWriterFactory {
    /**
     * Creates a writer for given XMI version. Currently supported: XMI 1.0,
     * 1.1, 1.2 and 2.0.
     */
    public static XMIWriter createWriter(XMIVersion version, RefMetaModel metamodel)
        throws UnsupportedXMIVersionException {
        if (version.equals(XMIVersion.XMI_1_0)) {
            return new XMI10Writer(metamodel);
        } else if (version.equals(XMIVersion.XMI_1_1)) {
            return new XmiWriter11(metamodel);
        } else if (version.equals(XMIVersion.XMI_1_2)) {
            return new XmiWriter12(metamodel);
        } else if (version.equals(XMIVersion.XMI_2_0)) {
            return new XMI2Writer(metamodel);
        } else {
            // A version equal to none of the four is rejected with UnsupportedXMIVersionException
            // rather than returning null. A null version already fails at the first equals call
            // with a NullPointerException.
            throw new UnsupportedXMIVersionException(version);
        }
    }
}
