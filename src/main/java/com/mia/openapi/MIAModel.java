/*
 * Declares a deprecated model that lists its instances (all, by metaclass, by metatype), finds one
 * by UID or hash ID, and exposes its factory and metamodel. MIAObjectFactory.notifyCreated
 * registers new objects through addObject.
 */
package com.mia.openapi;

import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.util.List;

@Deprecated
public interface MIAModel extends IMIAModel {

	public List getAllInstances();

	public List getAllInstancesOfClass(RefMetaObject metaclass);

	/**
	 * The String forms take a qualified name and declare NoSuchMetaObjectException, which is
	 * unchecked.
	 */
	public List getAllInstancesOfClass(String fullQualifiedName) throws NoSuchMetaObjectException;

	public List getAllInstancesOfType(RefMetaObject metatype);

	public List getAllInstancesOfType(String fullQualifiedName) throws NoSuchMetaObjectException;

	public MIAObject findInstanceByUID(String uid);

	public MIAObject findInstanceByHashID(String hashID);

	public MIAObjectFactory getObjectFactory();

	public RefMetaModel getMetaModel();

	public void addObject(MIAObject object);

}
