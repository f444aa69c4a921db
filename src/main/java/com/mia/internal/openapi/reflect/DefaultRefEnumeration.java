/*
 * Enumeration classifier whose literal list always begins with a default literal ahead of the
 * literals it was given. The list is wrapped so callers cannot change it.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefMetaModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Deprecated
class DefaultRefEnumeration
    extends DefaultRefClassifier
    implements RefEnumeration
{
    
    private static final String DEFAULT_LITERAL = ""; 
    private List literals;
    
    /**
     * For example, literals {"A","B"} produce a three-element list: the default literal, then "A",
     * then "B". A null array throws on literals.length.
     */
    DefaultRefEnumeration(RefMetaModel metaModel, String name, String[] literals) {
        super(metaModel, name);
        
        this.literals = new ArrayList(literals.length+1);
        this.literals.add(DEFAULT_LITERAL);
        this.literals.addAll(Arrays.asList(literals));
        
        this.literals = Collections.unmodifiableList(this.literals);
        
    }
    

    public List getLiterals() {
        return this.literals;
    }

    /**
     * Uses equals over the whole list, so the default literal counts as a literal.
     */
    public boolean isLiteral(String literal) {
        
        return this.literals.contains(literal);
    }
    

}
