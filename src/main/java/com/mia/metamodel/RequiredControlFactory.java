package com.mia.metamodel;

/**
 * Specific control factory required to use a metamodel definition.
 * <p>
 * A contributing bundle can produce a metamodel definition containg its own factory.
 * </p>
 * 
 *
 */
public interface RequiredControlFactory {
}
