/*
 * Named element of a migrated metamodel that holds its metamodel, a name and an optional label;
 * the label falls back to the name when unset, and elements order by name.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefModelElement;

public abstract class DefaultMigratedRefModelElement implements RefModelElement {

	private DefaultMigratedRefMetaModel metaModel;
	private String name;
	private String label;

	DefaultMigratedRefModelElement(DefaultMigratedRefMetaModel metaModelParameter, String name) {
		this(metaModelParameter, name, null);
	}

	DefaultMigratedRefModelElement(DefaultMigratedRefMetaModel metaModelParameter, String name, String label) {
		this.metaModel = metaModelParameter;
		this.name = name;
		this.label = label;
	}

	public DefaultMigratedRefMetaModel getMetaModel() {
		return metaModel;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label == null ? name : label;
	}

	@Override
	public int compareTo(Object o) {
		// Uses case-sensitive String order on names; a non-RefModelElement argument throws
		// ClassCastException, and a null name throws NullPointerException.
		return getName().compareTo(((RefModelElement) o).getName());
	}
}
