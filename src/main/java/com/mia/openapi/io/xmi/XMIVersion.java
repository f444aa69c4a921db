package com.mia.openapi.io.xmi;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the XMI version information. Possible values are listed as constants.
 */
@Deprecated
public class XMIVersion {
	/**
	 * XMI version 1.0.
	 */
	public static final XMIVersion XMI_1_0 = new XMIVersion("1.0");

	/**
	 * XMI version 1.1.
	 */
	public static final XMIVersion XMI_1_1 = new XMIVersion("1.1");

	/**
	 * XMI version 1.2.
	 */
	public static final XMIVersion XMI_1_2 = new XMIVersion("1.2");

	/**
	 * XMI version 2.0.
	 */
	public static final XMIVersion XMI_2_0 = new XMIVersion("2.0");

	/**
	 * Returns the runtime representation of a version a given version.
	 * 
	 * @param version
	 *            the XMI version string
	 * @return the runtime representation of the version
	 */
	public static XMIVersion getVersion(final String version) {
		// Matching is exact and case-sensitive against the four constants. An unknown or null name
		// yields a fresh instance, whose isSupported is false and whose toString may be null.
		for (final Iterator i = getSupportedVersions().iterator(); i.hasNext();) {
			final XMIVersion v = (XMIVersion) i.next();
			if (v.getVersionName().equals(version)) {
				return v;
			}
		}

		// return unsupported XMI version
		return new XMIVersion(version);
	}

	/**
	 * Returns a list of all supported XMI versions.
	 * 
	 * @return the version supported by the XMI reader/writer.
	 */
	public static List getSupportedVersions() {
		// A new fixed-size list is built on each call; adding to it throws
		// UnsupportedOperationException.
		return Arrays.asList(new Object[] { XMI_1_0, XMI_1_1, XMI_1_2, XMI_2_0 });
	}

	private String versionName;

	private XMIVersion(final String version) {
		this.versionName = version;
	}

	/**
	 * @return the string denoting this version
	 */
	public String getVersionName() {
		return this.versionName;
	}

	/**
	 * @return true if this version is supported.
	 */
	public boolean isSupported() {
		// equals is not overridden, so this is an identity check. getVersion("1.2") returns the
		// XMI_1_2 constant and passes; an instance built for any other string fails.
		return getSupportedVersions().contains(this);
	}

	/**
	 * Returns the string representation of this object.
	 */
	@Override
	public String toString() {
		return getVersionName();
	}

}
