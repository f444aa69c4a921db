/*
 * Picks the reader for an XMIVersion by comparing it with equals against the four supported
 * constants in turn. Each call builds a new reader bound to the given metamodel.
 */
package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.UnsupportedXMIVersionException;
import com.mia.openapi.io.xmi.XMIReader;
import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
public class XmiReaderFactory {
    /**
     * Creates reader for given XMI version. Currently supported: XMI 1.0,
     * 1.1, 1.2 and 2.0.
     */
    public static XMIReader createReader(XMIVersion version, RefMetaModel metamodel)
        throws UnsupportedXMIVersionException {
        if (version.equals(XMIVersion.XMI_1_0)) {
            return new XmiReader10(metamodel);
        } else if (version.equals(XMIVersion.XMI_1_1)) {
            return new XmiReader11(metamodel);
        } else if (version.equals(XMIVersion.XMI_1_2)) {
            return new XmiReader12(metamodel);
        } else if (version.equals(XMIVersion.XMI_2_0)) {
            return new XmiReader20(metamodel);
        } else {
            // A version equal to none of the four is rejected with UnsupportedXMIVersionException
            // rather than returning null. A null version already fails at the first equals call
            // with a NullPointerException.
            throw new UnsupportedXMIVersionException(version);
        }
    }
}
