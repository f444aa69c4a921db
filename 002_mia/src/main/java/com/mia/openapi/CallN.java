package com.mia.openapi;

import java.util.Arrays;
import java.util.Collection;

/**
 * Describes the call of a method or trigger with a variable number of parameters.
 * <p>
 * This class is useful when the number of parameters is not known in advance.
 * </p>
 *
 * @see Call
 */
public class CallN extends Call {
    /**
     * Creates a new <code>CallN</code>.
     *
     * @param name   the name of the method or trigger.
     * @param params a collection of <code>Object</code>
     */
    public CallN(String name, Collection params) {
        super(name);
        setParameters(params);
    }

    /**
     * Creates a new <code>CallN</code>.
     *
     * @param name   the name of the method or trigger.
     * @param params the parameters
     */
    public CallN(String name, Object[] params) {
        super(name);
        // The array is wrapped, not copied, so later writes to it show in the parameters. A null
        // array throws NullPointerException.
        setParameters(Arrays.asList(params));
    }
}
