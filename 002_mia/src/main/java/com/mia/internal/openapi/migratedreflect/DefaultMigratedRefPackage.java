/*
 * Presents an EMF EPackage as a RefPackage. Only the package name is kept: it is passed, along
 * with the owning metamodel, to the base model element, and the EPackage itself is not stored, so
 * none of its contents can be reached through this object.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefPackage;

import java.util.List;

import org.eclipse.emf.ecore.EPackage;

/**
 * Implémentation d'un package construite a partir d'un EPackage
 * 
 */
public class DefaultMigratedRefPackage extends DefaultMigratedRefModelElement implements
		RefPackage {


	/**
	 * The EPackage must be non-null because its name is read during construction.
	 */
	public DefaultMigratedRefPackage(EPackage ePackage,
			DefaultMigratedRefMetaModel model) {
		super(model, ePackage.getName());
	}

	/**
	 * @see com.mia.openapi.reflect.RefPackage#getMetaObjects()
	 */
	@Override
	public List getMetaObjects() {
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefPackage#getOwnedPackages()
	 */
	@Override
	public List getOwnedPackages() {
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefPackage#getParent()
	 */
	@Override
	public RefPackage getParent() {
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefPackage#getQualifiedName()
	 */
	@Override
	public String[] getQualifiedName() {
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefPackage#getQualifiedName(char)
	 */
	@Override
	public String getQualifiedName(char string) {
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefPackage#isLeaf()
	 */
	@Override
	public boolean isLeaf() {
		return false;
	}

	/**
	 * @see com.mia.openapi.reflect.RefPackage#isRoot()
	 */
	@Override
	public boolean isRoot() {
		return false;
	}

}
