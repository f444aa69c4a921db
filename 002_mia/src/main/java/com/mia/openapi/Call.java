package com.mia.openapi;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Describes the call of a method or trigger.
 */
public class Call {
    /**
     * The name of the method or trigger.
     */
    private String name;

    /**
     * The parameters.
     */
    private Collection parameters;

    /**
     * Creates a new <code>Call</code>.
     *
     * @param name the name of the method or trigger.
     */
    public Call(String name) {
        // Every constructor, including those of CallN, goes through this check, so a Call never
        // has a null name.
        if (name == null) {
            throw new IllegalArgumentException("A script call name can't be null");
        }
        this.name = name;
    }

    /**
     * Creates a new <code>Call</code>.
     *
     * @param name  the name of the method or trigger.
     * @param param the method parameter (can be <code>null</code>)
     */
    public Call(String name, Object param) {
        this(name);
        // A single null argument gives a one-element list holding null, not an empty list, so the
        // call still counts one parameter. The list is fixed-size, so add and remove throw
        // UnsupportedOperationException.
        setParameters(Arrays.asList(param));
    }

    /**
     * Creates a new <code>Call</code>.
     *
     * @param name   the name of the method or trigger.
     * @param param1 the first method parameter (can be <code>null</code>)
     * @param param2 the second method parameter (can be <code>null</code>)
     */
    public Call(String name, Object param1, Object param2) {
        this(name);
        setParameters(Arrays.asList(param1, param2));
    }

    /**
     * Creates a new <code>Call</code>.
     *
     * @param name   the name of the method or trigger.
     * @param param1 the first method parameter (can be <code>null</code>)
     * @param param2 the second method parameter (can be <code>null</code>)
     * @param param3 the third method parameter (can be <code>null</code>)
     */
    public Call(String name, Object param1, Object param2, Object param3) {
        this(name);
        setParameters(Arrays.asList(param1, param2, param3));
    }

    /**
     * Creates a new <code>Call</code>.
     *
     * @param name   the name of the method or trigger.
     * @param param1 the first method parameter (can be <code>null</code>)
     * @param param2 the second method parameter (can be <code>null</code>)
     * @param param3 the third method parameter (can be <code>null</code>)
     * @param param4 the fourth method parameter (can be <code>null</code>)
     */
    public Call(String name, Object param1, Object param2, Object param3, Object param4) {
        this(name);
        setParameters(Arrays.asList(param1, param2, param3, param4));
    }

    /**
     * Creates a new <code>Call</code>.
     *
     * @param name   the name of the method or trigger.
     * @param param1 the first method parameter (can be <code>null</code>)
     * @param param2 the second method parameter (can be <code>null</code>)
     * @param param3 the third method parameter (can be <code>null</code>)
     * @param param4 the fourth method parameter (can be <code>null</code>)
     * @param param5 the fifth method parameter (can be <code>null</code>)
     */
    public Call(String name, Object param1, Object param2, Object param3, Object param4, Object param5) {
        this(name);
        setParameters(Arrays.asList(param1, param2, param3, param4, param5));
    }

    /**
     * Sets the parameters.
     *
     * @param params a collection of <code>Object</code>
     */
    public void setParameters(Collection params) {
        // The collection is stored by reference, so later changes to it show through. Null is
        // allowed here and reads back as an empty list.
        this.parameters = params;
    }

    /**
     * Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the parameters.
     */
    public Collection getParameters() {
        if (parameters == null) {
            // This shared list is immutable, so callers must not try to add to what they get back.
            return Collections.EMPTY_LIST;
        }
        return parameters;
    }

    /**
     * Returns a string representation of the call.
     *
     * @return the representation of the call of the form <code>methodName(nbparam)</code>
     */
    @Override
    public String toString() {
        // A call "foo" with two parameters prints foo(2).
        return getName() + "(" + getParameters().size() + ")";
    }

    /**
     * Returns the code of the call.
     *
     * @return the code of the call as a piece of source code
     */
    public String getCode() {
        StringBuilder builder = new StringBuilder();
        builder.append(getName());
        // With no parameters only the bare name is emitted, without parentheses. For example,
        // "foo" stays foo, while two parameters give foo(1,"a").
        if (!getParameters().isEmpty()) {
            builder.append('(');
            boolean first = true;
            for (Object param : getParameters()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(',');
                }
                // Numbers are written bare, characters in single quotes and strings in double
                // quotes. Anything else, including null, uses its string form, e.g.
                // (3,'x',"s",null).
                if (param instanceof Number) {
                    builder.append(param);
                } else if (param instanceof Character) {
                    builder.append('\'');
                    builder.append(param);
                    builder.append('\'');
                } else if (param instanceof String) {
                    builder.append('"');
                    builder.append(param);
                    builder.append('"');
                } else {
                    builder.append(param);
                }
            }
            builder.append(')');
        }
        return builder.toString();
    }
}
