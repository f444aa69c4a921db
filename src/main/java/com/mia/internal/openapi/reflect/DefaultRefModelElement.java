/*
 * Deprecated base for named elements: it keeps a name and an optional label, answers the name as
 * the label when no label is set, and orders elements by name.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefModelElement;

@Deprecated
public abstract class DefaultRefModelElement implements RefModelElement {

    private String name;
    /**
     * Protected, so subclasses may set a label after construction.
     */
    protected String label;

    protected DefaultRefModelElement(String name) {
        this(name, null);
    }

    protected DefaultRefModelElement(String name, String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getLabel() {
        return this.label == null ? this.name : this.label;
    }

    @Override
    public int compareTo(Object o) {
        return getName().compareTo(((RefModelElement) o).getName());
    }
}
