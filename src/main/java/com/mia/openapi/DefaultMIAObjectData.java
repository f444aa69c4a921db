/*
 * Holds one UID string per object, seeded with a fresh java.rmi.server.UID string at construction
 * and read back as an empty string whenever it has been set to null.
 */
package com.mia.openapi;

import java.io.Serializable;
import java.rmi.server.UID;

/**
 * Data container for each {@link MIAObject} instance.
 */
@Deprecated
public class DefaultMIAObjectData implements Serializable {

	private String UID;

	protected DefaultMIAObjectData() {
		UID = new UID().toString();
	}

	public String getUID() {
		if (UID == null) {
			return "";
		}
		return UID;
	}

	public void setUID(String uid) {
		this.UID = uid;
	}

}
