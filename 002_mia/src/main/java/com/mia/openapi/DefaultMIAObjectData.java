package com.mia.openapi;

import java.io.Serializable;
import java.rmi.server.UID;

/**
 * This class is a container for storing data about an object.
 * <p>
 */
@Deprecated
public class DefaultMIAObjectData implements Serializable {

    /**
     * This variable stores the MIA object uid.
     *
     */
    private String uid = new UID().toString();

    protected DefaultMIAObjectData() {
    }

    /**
     * This method returns the object UID
     *
     * @return the uid value.
     */
    public String getUID() {
        // Each instance starts with a fresh java.rmi.server.UID string. Setting null makes this
        // return "" instead.
        if (uid == null) {
            return "";
        } else {
            return uid;
        }
    }

    /**
     * This method sets the object UID.
     *
     * @param uid The uid to set.
     */
    public void setUID(String uid) {
        this.uid = uid;
    }
}
