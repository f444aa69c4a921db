package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefMetaModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * RefEnumerations' implementation.
 *  
 */
@Deprecated
class DefaultRefEnumeration extends DefaultRefClassifier implements RefEnumeration{
	private static final String EMPTY_LITERAL = "";
	
	private List literals;
	
	DefaultRefEnumeration(RefMetaModel metaModel, String name, String[] enumerals){
		super(metaModel, name);
		
		// this list contains the enumerals available for this enumeration, plus the empty literal
		// In literals list the empty literal has index 0
		literals = new ArrayList(enumerals.length + 1);
		// The real enumerals start at index 1, and isLiteral("") is always true. For example,
		// {"A","B"} gives ["", "A", "B"].
		literals.add(EMPTY_LITERAL);
		literals.addAll(Arrays.asList(enumerals));
		literals = Collections.unmodifiableList(literals);
	}

	/**
	 * @see com.mia.openapi.reflect.RefEnumeration#getLiterals()
	 */
	public List getLiterals(){
		return literals;
	}
	
	/**
	 * @see com.mia.openapi.reflect.RefEnumeration#isLiteral(String)
	 */
	public boolean isLiteral(String literal){
		return literals.contains(literal);
	}
}
