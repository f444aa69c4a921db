package com.mia.openapi;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("unchecked")
public class CallN extends Call
{
    /**
     * Creates a new Call with the specified name and collection of parameters.
     */
    public CallN (String name, Collection parameters)
    {
        super(name);
        setParameters(parameters);
    }

    /**
     * Creates a new Call with the specified name and collection of parameters.
     */
    public CallN (String name, Object[] parameters)
    {
        super(name);
        // Arrays.asList wraps the array without copying it, so later writes to the array show up
        // in the parameters.
        setParameters(Arrays.asList(parameters));
    }
}
