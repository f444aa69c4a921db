/*
 * Checked XMI exception whose message names the rejected version through getVersionName.
 */
package com.mia.openapi.io.xmi;

@Deprecated
public class UnsupportedXMIVersionException extends XMIException {
	public UnsupportedXMIVersionException(XMIVersion version) {
		super("Unsupported XMI version "+version.getVersionName());
	}


}
