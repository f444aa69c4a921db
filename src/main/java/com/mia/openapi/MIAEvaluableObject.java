/*
 * Declares a deprecated, raw-typed contract for objects that run actions, named either by a String
 * or by a Call, and that apply bulk operations (apply, collect, detect, reject, select, sort) to a
 * set of objects. The set of objects can be given as an array, a Collection, an Iterator, or a
 * getter named by a String or a Call. Each operation is overloaded across these source and action
 * forms, with optional prefix, distinct, condition or ascending arguments. Typed getters turn a
 * getter's result into a String, a List or a primitive, and the primitive getters declare the
 * unchecked exceptions a failed conversion is reported with.
 */
package com.mia.openapi;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The annotation marks the whole interface, so the compiler warns on non-deprecated code that
 * names it, such as MIAObject, which extends it.
 */
@Deprecated
public interface MIAEvaluableObject extends Comparable {
	
	/**
	 * Both action overloads and both superAction overloads return Object, so callers must cast the
	 * result themselves.
	 */
	public Object action(String actionName);

	public Object action(Call call);

	public Object superAction(String actionName);

	public Object superAction(Call call);
	
	/**
	 * Every apply overload returns a String, while collect, reject, select and sort return a List
	 * and detect returns a single MIAObject.
	 */
	public String apply(Object[] objects, String actionName);

	public String apply(Object[] objects, Call call);

	public String apply(Object[] objects, String actionName, String prefix);

	public String apply(Object[] objects, Call call, String prefix);
	
	/**
	 * In these overloads the objects come from a getter, given as a name or a Call, instead of
	 * from an array, Collection or Iterator passed by the caller.
	 */
	public String apply(String getterName, String actionName);

	public String apply(Call getter, String actionName);

	public String apply(String getterName, Call call);

	public String apply(Call getter, Call call);

	public String apply(String getterName, String actionName, String prefix);

	public String apply(Call getter, String actionName, String prefix);

	public String apply(String getterName, Call call, String prefix);

	public String apply(Call getter, Call call, String prefix);

	/**
	 * Collection and Iterator are raw types here, so element types are not checked at compile time
	 * and anything can be passed in.
	 */
	public String apply(Collection objects, String actionName);

	public String apply(Collection objects, Call call);

	public String apply(Collection objects, String actionName, String prefix);

	public String apply(Collection objects, Call call, String prefix);

	public String apply(Iterator iterator, String actionName);

	public String apply(Iterator iterator, Call call);

	public String apply(Iterator iterator, String actionName, String prefix);

	public String apply(Iterator iterator, Call call, String prefix);

	/**
	 * The collect overloads return a raw List, so callers cast each element; the three-argument
	 * forms add the distinct flag.
	 */
	public List collect(Object[] objects, String actionName);

	public List collect(Object[] objects, Call call);

	public List collect(Object[] objects, String actionName, boolean distinct);

	public List collect(Object[] objects, Call call, boolean distinct);

	public List collect(String getterName, String actionName);

	public List collect(Call getter, String actionName);

	public List collect(String getterName, Call call);

	public List collect(Call getter, Call call);

	public List collect(String getterName, String actionName, boolean distinct);

	public List collect(Call getter, String actionName, boolean distinct);

	public List collect(String getterName, Call call, boolean distinct);

	public List collect(Call getter, Call call, boolean distinct);

	public List collect(Collection objects, String actionName);

	public List collect(Collection objects, Call call);

	public List collect(Collection objects, String actionName, boolean distinct);

	public List collect(Collection objects, Call call, boolean distinct);

	public List collect(Iterator iterator, String actionName);

	public List collect(Iterator iterator, Call call);

	public List collect(Iterator iterator, String actionName, boolean distinct);

	public List collect(Iterator iterator, Call call, boolean distinct);

	/**
	 * detect takes the same arguments as select and reject but returns one MIAObject instead of a
	 * List.
	 */
	public MIAObject detect(Object[] objects, String actionName, Object condition);

	public MIAObject detect(Object[] objects, Call call, Object condition);

	public MIAObject detect(String getterName, String actionName, Object condition);

	public MIAObject detect(Call getter, String actionName, Object condition);

	public MIAObject detect(String getterName, Call call, Object condition);

	public MIAObject detect(Call getter, Call call, Object condition);

	public MIAObject detect(Collection objects, String actionName, Object condition);

	public MIAObject detect(Collection objects, Call call, Object condition);

	public MIAObject detect(Iterator iterator, String actionName, Object condition);

	public MIAObject detect(Iterator iterator, Call call, Object condition);

	/**
	 * getList and getString return references, while the remaining typed getters return
	 * primitives, which can never be null, so those cannot report a missing value by returning
	 * null.
	 */
	public List getList(String getterName);

	public List getList(Call getter);

	public String getString(String getterName);

	public String getString(Call getter);

	/**
	 * getBoolean declares no exception, unlike getChar and the numeric getters.
	 */
	public boolean getBoolean(String getterName);

	public boolean getBoolean(Call getter);

	/**
	 * NumberFormatException extends IllegalArgumentException, so a caller that catches
	 * IllegalArgumentException covers getChar and every numeric getter below.
	 */
	public char getChar(String getterName) throws IllegalArgumentException;

	public char getChar(Call getter) throws IllegalArgumentException;

	/**
	 * NumberFormatException is unchecked, so the compiler does not force callers of the numeric
	 * getters to handle it.
	 */
	public byte getByte(String getterName) throws NumberFormatException;

	public byte getByte(Call getter) throws NumberFormatException;

	public double getDouble(String getterName) throws NumberFormatException;

	public double getDouble(Call getter) throws NumberFormatException;

	public float getFloat(String getterName) throws NumberFormatException;

	public float getFloat(Call getter) throws NumberFormatException;

	public int getInt(String getterName) throws NumberFormatException;

	public int getInt(Call getter) throws NumberFormatException;

	public long getLong(String getterName) throws NumberFormatException;

	public long getLong(Call getter) throws NumberFormatException;

	public short getShort(String getterName) throws NumberFormatException;

	public short getShort(Call getter) throws NumberFormatException;

	/**
	 * reject has the same ten argument shapes as select, so code can switch between the two
	 * without changing its arguments.
	 */
	public List reject(Object[] objects, String actionName, Object condition);

	public List reject(Object[] objects, Call call, Object condition);

	public List reject(String getterName, String actionName, Object condition);

	public List reject(String getterName, Call call, Object condition);

	public List reject(Call getter, String actionName, Object condition);

	public List reject(Call getter, Call call, Object condition);

	public List reject(Collection objects, String actionName, Object condition);

	public List reject(Collection objects, Call call, Object condition);

	public List reject(Iterator iterator, String actionName, Object condition);

	public List reject(Iterator iterator, Call call, Object condition);

	public List select(Object[] objects, String actionName, Object condition);

	public List select(Object[] objects, Call call, Object condition);

	public List select(String getterName, String actionName, Object condition);

	public List select(Call getter, String actionName, Object condition);

	public List select(String getterName, Call call, Object condition);

	public List select(Call getter, Call call, Object condition);

	public List select(Collection objects, String actionName, Object condition);

	public List select(Collection objects, Call call, Object condition);

	public List select(Iterator iterator, String actionName, Object condition);

	public List select(Iterator iterator, Call call, Object condition);

	/**
	 * The ascending flag is a plain boolean, and the forms without it do not fix an order in this
	 * interface.
	 */
	public List sort(Object[] objects, String actionName);

	public List sort(Object[] objects, Call call);

	public List sort(Object[] objects, String actionName, boolean ascending);

	public List sort(Object[] objects, Call call, boolean ascending);

	public List sort(String getterName, String actionName);

	public List sort(Call getter, String actionName);

	public List sort(String getterName, Call call);

	public List sort(Call getter, Call call);

	public List sort(String getterName, String actionName, boolean ascending);

	public List sort(Call getter, String actionName, boolean ascending);

	public List sort(String getterName, Call call, boolean ascending);

	public List sort(Call getter, Call call, boolean ascending);

	public List sort(Collection objects, String actionName);

	public List sort(Collection objects, Call call);

	public List sort(Collection objects, String actionName, boolean ascending);

	public List sort(Collection objects, Call call, boolean ascending);

	public List sort(Iterator iterator, String actionName);

	public List sort(Iterator iterator, Call call);

	public List sort(Iterator iterator, String actionName, boolean ascending);

	public List sort(Iterator iterator, Call call, boolean ascending);
	
}
