/*
 * Presents an Ecore enumeration as a RefEnumeration, named after the EEnum. Literal queries are
 * answered from the wrapped EEnum.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefEnumeration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;

public class DefaultMigratedRefEnumeration extends DefaultMigratedRefClassifier implements RefEnumeration {

	private EEnum newEnumere;

	private List<String> literals;

	private EEnum getNewEnumere() {
		return newEnumere;
	}
	
	DefaultMigratedRefEnumeration(EEnum newEnumereParameter, DefaultMigratedRefMetaModel metaModel) {
		super(metaModel, newEnumereParameter.getName());
		newEnumere = newEnumereParameter;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefEnumeration#getLiterals()
	 */
	public List<String> getLiterals() {
		// The list is built on the first call and reused after that. Each call returns the same
		// mutable list, and later changes to the EEnum are not picked up.
		if (literals == null) {
			literals = new ArrayList<String>();
			for (EEnumLiteral literal : getNewEnumere().getELiterals()) {
				literals.add(literal.getLiteral());
			}
		}
		return literals;
	}	

	public boolean isLiteral(String literal) {
		// Asks the EEnum for a literal with this name; when there is none the lookup gives null
		// and the method returns false.
		if (getNewEnumere().getEEnumLiteral(literal) != null) {
			return true;
		}
		return false;
	}
}
