/*
 * Adapts an EMF EPackage to the RefPackage interface by passing the package's name and the owning
 * migrated meta-model to the shared model-element base.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefPackage;

import java.util.List;

import org.eclipse.emf.ecore.EPackage;

public class DefaultMigratedRefPackage 
extends DefaultMigratedRefModelElement 
implements RefPackage{

	/**
	 * The EPackage supplies only its name. The package object itself is not kept, so nothing here
	 * reads it again after construction.
	 */
	public DefaultMigratedRefPackage(EPackage ePackage, DefaultMigratedRefMetaModel metaModel) {
		super(metaModel, ePackage.getName());
	}

	@Override
	public List getMetaObjects() {
		return null;
	}

	@Override
	public List getOwnedPackages() {
		return null;
	}

	@Override
	public RefPackage getParent() {
		return null;
	}

	@Override
	public String[] getQualifiedName() {
		return null;
	}

	@Override
	public String getQualifiedName(char separator) {
		return null;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

}
