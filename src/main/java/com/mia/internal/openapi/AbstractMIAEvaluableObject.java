/*
 * Implements the whole MIAObject query interface, as an EMF object, on top of one action(Call)
 * dispatch. Each public overload only normalizes its arguments: an action name becomes a new Call,
 * and an array or Collection becomes an iterator. A service name or Call is first run on this
 * object and its result turned into a list by createList, and omitted options take the private
 * defaults. The normalized arguments then reach a private Imp method. The static ones (apply,
 * collect, detect, select, reject, sort) run the action on every element, which must be an
 * MIAObject. The instance ones run it on this object and convert the result to a list or a
 * primitive. The methods here keep no state of their own between calls.
 */
package com.mia.internal.openapi;

import com.mia.common.util.IteratorUtils;
import com.mia.openapi.Call;
import com.mia.openapi.MIAObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Default implementation of MIAObject objects.
 *
 * Any class using this extension mechanism should use the interface MIAObject instead.
 *
 * @deprecated see MIAObject
 */
@Deprecated
@SuppressWarnings("all")
public abstract class AbstractMIAEvaluableObject extends EObjectImpl implements MIAObject {

	/**
	 * Default constructor
	 */
	protected AbstractMIAEvaluableObject() {

	}

	/**
	 * @see MIAObject#action(String)
	 */
	@Override
	public Object action(String actionName) {

		// Not final, unlike the other overloads, so a subclass can change how a plain action name
		// is turned into a call. The typed getters and the list methods below reach objects
		// through action(Call) directly, not through this method.
		return action(new Call(actionName));
	}

	/**
	 * @see MIAObject#apply(Object[], String)
	 */
	@Override
	public final String apply(Object[] objects, String actionName) {

		// Array input goes through IteratorUtils.arrayIterator so that one applyImp loop serves
		// arrays, collections and iterators. The default separator is null, which makes applyImp
		// join the results with nothing between them.
		return applyImp(IteratorUtils.arrayIterator(objects), new Call(actionName), DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Object[], Call)
	 */
	@Override
	public final String apply(Object[] objects, Call actionCall) {

		return applyImp(IteratorUtils.arrayIterator(objects), actionCall, DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Object[], String, String)
	 */
	@Override
	public final String apply(Object[] objects, String actionName, String separator) {

		return applyImp(IteratorUtils.arrayIterator(objects), new Call(actionName), separator);
	}

	/**
	 * @see MIAObject#apply(Object[], Call, String)
	 */
	@Override
	public final String apply(Object[] objects, Call actionCall, String separator) {

		return applyImp(IteratorUtils.arrayIterator(objects), actionCall, separator);
	}

	/**
	 * @see MIAObject#apply(String, String)
	 */
	@Override
	public final String apply(String serviceName, String actionName) {

		// The service call is run on this object first, and createList turns its result, whatever
		// its type, into a list. A null service result therefore gives an empty list, and apply
		// then returns an empty string.
		return applyImp(getListImp(new Call(serviceName)).iterator(), new Call(actionName), DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Call, String)
	 */
	@Override
	public final String apply(Call serviceCall, String actionName) {

		// Goes through the public apply(Iterator, Call, String) overload rather than straight to
		// applyImp. That overload is final and forwards unchanged, so the result matches the other
		// service forms.
		return apply(getListImp(serviceCall).iterator(), new Call(actionName), DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(String, Call)
	 */
	@Override
	public final String apply(String serviceName, Call actionCall) {

		return applyImp(getListImp(new Call(serviceName)).iterator(), actionCall, DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Call, Call)
	 */
	@Override
	public final String apply(Call serviceCall, Call actionCall) {

		return applyImp(getListImp(serviceCall).iterator(), actionCall, DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(String, String, String)
	 */
	@Override
	public final String apply(String serviceName, String actionName, String separator) {

		return applyImp(getListImp(new Call(serviceName)).iterator(), new Call(actionName), separator);
	}

	/**
	 * @see MIAObject#apply(Call, String, String)
	 */
	@Override
	public final String apply(Call serviceCall, String actionName, String separator) {

		return applyImp(getListImp(serviceCall).iterator(), new Call(actionName), separator);
	}

	/**
	 * @see MIAObject#apply(String, Call, String)
	 */
	@Override
	public final String apply(String serviceName, Call actionCall, String separator) {

		return applyImp(getListImp(new Call(serviceName)).iterator(), actionCall, separator);
	}

	/**
	 * @see MIAObject#apply(Call, Call, String)
	 */
	@Override
	public final String apply(Call serviceCall, Call actionCall, String separator) {

		return applyImp(getListImp(serviceCall).iterator(), actionCall, separator);
	}

	/**
	 * @see MIAObject#apply(Collection, String)
	 */
	@Override
	public final String apply(Collection objects, String actionName) {

		// The collection's own iterator is used, so elements are visited in its iteration order. A
		// null collection fails here before any action runs.
		return applyImp(objects.iterator(), new Call(actionName), DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Collection, Call)
	 */
	@Override
	public final String apply(Collection objects, Call actionCall) {

		return applyImp(objects.iterator(), actionCall, DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Collection, String, String)
	 */
	@Override
	public final String apply(Collection objects, String actionName, String separator) {

		return applyImp(objects.iterator(), new Call(actionName), separator);
	}

	/**
	 * @see MIAObject#apply(Collection, Call, String)
	 */
	@Override
	public final String apply(Collection objects, Call actionCall, String separator) {

		return applyImp(objects.iterator(), actionCall, separator);
	}

	/**
	 * @see MIAObject#apply(Iterator, String)
	 */
	@Override
	public final String apply(Iterator objects, String actionName) {

		// applyImp consumes the iterator to its end, so a caller that needs the elements again
		// must pass a fresh iterator.
		return applyImp(objects, new Call(actionName), DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Iterator, Call)
	 */
	@Override
	public final String apply(Iterator objects, Call actionCall) {

		return applyImp(objects, actionCall, DEFAULT_APPLY_SEPARATOR);
	}

	/**
	 * @see MIAObject#apply(Iterator, String, String)
	 */
	@Override
	public final String apply(Iterator objects, String actionName, String separator) {

		return applyImp(objects, new Call(actionName), separator);
	}

	/**
	 * @see MIAObject#apply(Iterator, Call, String)
	 */
	@Override
	public final String apply(Iterator objects, Call actionCall, String separator) {

		return applyImp(objects, actionCall, separator);
	}

	/**
	 * @see MIAObject#collect(Object[], String)
	 */
	@Override
	public final List collect(Object[] objects, String actionName) {

		// DEFAULT_COLLECT_FLAT is false, so each action result is added as one element even when
		// it is itself a list.
		return collectImp(IteratorUtils.arrayIterator(objects), new Call(actionName), DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Object[], Call)
	 */
	@Override
	public final List collect(Object[] objects, Call actionCall) {

		return collectImp(IteratorUtils.arrayIterator(objects), actionCall, DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Object[], String, boolean)
	 */
	@Override
	public final List collect(Object[] objects, String actionName, boolean flatCollect) {

		return collectImp(IteratorUtils.arrayIterator(objects), new Call(actionName), flatCollect);
	}

	/**
	 * @see MIAObject#collect(Object[], Call, boolean)
	 */
	@Override
	public final List collect(Object[] objects, Call actionCall, boolean flatCollect) {

		return collectImp(IteratorUtils.arrayIterator(objects), actionCall, flatCollect);
	}

	/**
	 * @see MIAObject#collect(String, String)
	 */
	@Override
	public final List collect(String serviceName, String actionName) {

		return collectImp(getListImp(new Call(serviceName)).iterator(), new Call(actionName), DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Call, String)
	 */
	@Override
	public final List collect(Call serviceCall, String actionName) {

		return collectImp(getListImp(serviceCall).iterator(), new Call(actionName), DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(String, Call)
	 */
	@Override
	public final List collect(String serviceName, Call actionCall) {

		return collectImp(getListImp(new Call(serviceName)).iterator(), actionCall, DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Call, Call)
	 */
	@Override
	public final List collect(Call serviceCall, Call actionCall) {

		return collectImp(getListImp(serviceCall).iterator(), actionCall, DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(String, String, boolean)
	 */
	@Override
	public final List collect(String serviceName, String actionName, boolean flatCollect) {

		return collectImp(getListImp(new Call(serviceName)).iterator(), new Call(actionName), flatCollect);
	}

	/**
	 * @see MIAObject#collect(Call, String, boolean)
	 */
	@Override
	public final List collect(Call serviceCall, String actionName, boolean flatCollect) {

		return collectImp(getListImp(serviceCall).iterator(), new Call(actionName), flatCollect);
	}

	/**
	 * @see MIAObject#collect(String, Call, boolean)
	 */
	@Override
	public final List collect(String serviceName, Call actionCall, boolean flatCollect) {

		return collectImp(getListImp(new Call(serviceName)).iterator(), actionCall, flatCollect);
	}

	/**
	 * @see MIAObject#collect(Call, Call, boolean)
	 */
	@Override
	public final List collect(Call serviceCall, Call actionCall, boolean flatCollect) {

		return collectImp(getListImp(serviceCall).iterator(), actionCall, flatCollect);
	}

	/**
	 * @see MIAObject#collect(Collection, String)
	 */
	@Override
	public final List collect(Collection objects, String actionName) {

		return collectImp(objects.iterator(), new Call(actionName), DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Collection, Call)
	 */
	@Override
	public final List collect(Collection objects, Call actionCall) {

		return collectImp(objects.iterator(), actionCall, DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Collection, String, boolean)
	 */
	@Override
	public final List collect(Collection objects, String actionName, boolean flatCollect) {

		return collectImp(objects.iterator(), new Call(actionName), flatCollect);
	}

	/**
	 * @see MIAObject#collect(Collection, Call, boolean)
	 */
	@Override
	public final List collect(Collection objects, Call actionCall, boolean flatCollect) {

		return collectImp(objects.iterator(), actionCall, flatCollect);
	}

	/**
	 * @see MIAObject#collect(Iterator, String)
	 */
	@Override
	public final List collect(Iterator objects, String actionName) {

		return collectImp(objects, new Call(actionName), DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Iterator, Call)
	 */
	@Override
	public final List collect(Iterator objects, Call actionCall) {

		return collectImp(objects, actionCall, DEFAULT_COLLECT_FLAT);
	}

	/**
	 * @see MIAObject#collect(Iterator, String, boolean)
	 */
	@Override
	public final List collect(Iterator objects, String actionName, boolean flatCollect) {

		return collectImp(objects, new Call(actionName), flatCollect);
	}

	/**
	 * @see MIAObject#collect(Iterator, Call, boolean)
	 */
	@Override
	public final List collect(Iterator objects, Call actionCall, boolean flatCollect) {

		return collectImp(objects, actionCall, flatCollect);
	}

	/**
	 * @see MIAObject#detect(Object[], String, Object)
	 */
	@Override
	public final MIAObject detect(Object[] objects, String actionName, Object value) {

		// Yields the first element whose action result matches value, or null when none does,
		// which includes an empty array.
		return detectImp(IteratorUtils.arrayIterator(objects), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#detect(Object[], Call, Object)
	 */
	@Override
	public final MIAObject detect(Object[] objects, Call actionCall, Object value) {

		return detectImp(IteratorUtils.arrayIterator(objects), actionCall, value);
	}

	/**
	 * @see MIAObject#detect(String, String, Object)
	 */
	@Override
	public final MIAObject detect(String serviceName, String actionName, Object value) {

		return detectImp(getListImp(new Call(serviceName)).iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#detect(Call, String, Object)
	 */
	@Override
	public final MIAObject detect(Call serviceCall, String actionName, Object value) {

		return detectImp(getListImp(serviceCall).iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#detect(String, Call, Object)
	 */
	@Override
	public final MIAObject detect(String serviceName, Call actionCall, Object value) {

		return detectImp(getListImp(new Call(serviceName)).iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#detect(Call, Call, Object)
	 */
	@Override
	public final MIAObject detect(Call serviceCall, Call actionCall, Object value) {

		return detectImp(getListImp(serviceCall).iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#detect(Collection, String, Object)
	 */
	@Override
	public final MIAObject detect(Collection objects, String actionName, Object value) {

		return detectImp(objects.iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#detect(Collection, Call, Object)
	 */
	@Override
	public final MIAObject detect(Collection objects, Call actionCall, Object value) {

		return detectImp(objects.iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#detect(Iterator, String, Object)
	 */
	@Override
	public final MIAObject detect(Iterator objects, String actionName, Object value) {

		return detectImp(objects, new Call(actionName), value);
	}

	/**
	 * @see MIAObject#detect(Iterator, Call, Object)
	 */
	@Override
	public final MIAObject detect(Iterator objects, Call actionCall, Object value) {

		return detectImp(objects, actionCall, value);
	}

	/**
	 * @see MIAObject#getList(String)
	 */
	@Override
	public final List getList(String serviceName) {

		// Runs the service as an action on this object. createList hands back a List result as it
		// is, so the returned list may be the very list the action produced, and changing it may
		// change that source.
		return getListImp(new Call(serviceName));
	}

	/**
	 * @see MIAObject#getList(Call)
	 */
	@Override
	public final List getList(Call serviceCall) {

		return getListImp(serviceCall);
	}

	/**
	 * @see MIAObject#getString(String)
	 */
	@Override
	public final String getString(String actionName) {

		// A null action result becomes the text "null" through String.valueOf, not a null
		// reference.
		return getStringImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getString(Call)
	 */
	@Override
	public final String getString(Call actionCall) {

		return getStringImp(actionCall);
	}

	/**
	 * @see MIAObject#getBoolean(String)
	 */
	@Override
	public final boolean getBoolean(String actionName) {

		return getBooleanImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getBoolean(Call)
	 */
	@Override
	public final boolean getBoolean(Call actionCall) {

		return getBooleanImp(actionCall);
	}

	/**
	 * @see MIAObject#getChar(String)
	 */
	@Override
	public final char getChar(String actionName) {

		return getCharImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getChar(Call)
	 */
	@Override
	public final char getChar(Call actionCall) {

		return getCharImp(actionCall);
	}

	/**
	 * @see MIAObject#getByte(String)
	 */
	@Override
	public final byte getByte(String actionName) {

		return getByteImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getByte(Call)
	 */
	@Override
	public final byte getByte(Call actionCall) {

		return getByteImp(actionCall);
	}

	/**
	 * @see MIAObject#getDouble(String)
	 */
	@Override
	public final double getDouble(String actionName) {

		return getDoubleImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getDouble(Call)
	 */
	@Override
	public final double getDouble(Call actionCall) {

		return getDoubleImp(actionCall);
	}

	/**
	 * @see MIAObject#getFloat(String)
	 */
	@Override
	public final float getFloat(String actionName) {

		return getFloatImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getFloat(Call)
	 */
	@Override
	public final float getFloat(Call actionCall) {

		return getFloatImp(actionCall);
	}

	/**
	 * @see MIAObject#getInt(String)
	 */
	@Override
	public final int getInt(String actionName) {

		return getIntImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getInt(Call)
	 */
	@Override
	public final int getInt(Call actionCall) {

		return getIntImp(actionCall);
	}

	/**
	 * @see MIAObject#getLong(String)
	 */
	@Override
	public final long getLong(String actionName) {

		return getLongImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getLong(Call)
	 */
	@Override
	public final long getLong(Call actionCall) {

		return getLongImp(actionCall);
	}

	/**
	 * @see MIAObject#getShort(String)
	 */
	@Override
	public final short getShort(String actionName) {

		return getShortImp(new Call(actionName));
	}

	/**
	 * @see MIAObject#getShort(Call)
	 */
	@Override
	public final short getShort(Call actionCall) {

		return getShortImp(actionCall);
	}

	/**
	 * @see MIAObject#reject(Object[], String, Object)
	 */
	@Override
	public final List reject(Object[] objects, String actionName, Object value) {

		// reject is the complement of select over non-null elements: for the same action and
		// value, each non-null element lands in exactly one of the two lists, and null elements
		// land in neither.
		return rejectImp(IteratorUtils.arrayIterator(objects), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#reject(Object[], Call, Object)
	 */
	@Override
	public final List reject(Object[] objects, Call actionCall, Object value) {

		return rejectImp(IteratorUtils.arrayIterator(objects), actionCall, value);
	}

	/**
	 * @see MIAObject#reject(String, String, Object)
	 */
	@Override
	public final List reject(String serviceName, String actionName, Object value) {

		return rejectImp(getListImp(new Call(serviceName)).iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#reject(Call, String, Object)
	 */
	@Override
	public final List reject(Call serviceCall, String actionName, Object value) {

		return rejectImp(getListImp(serviceCall).iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#reject(String, Call, Object)
	 */
	@Override
	public final List reject(String serviceName, Call actionCall, Object value) {

		return rejectImp(getListImp(new Call(serviceName)).iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#reject(Call, Call, Object)
	 */
	@Override
	public final List reject(Call serviceCall, Call actionCall, Object value) {

		return rejectImp(getListImp(serviceCall).iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#reject(Collection, String, Object)
	 */
	@Override
	public final List reject(Collection objects, String actionName, Object value) {

		return rejectImp(objects.iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#reject(Collection, Call, Object)
	 */
	@Override
	public final List reject(Collection objects, Call actionCall, Object value) {

		return rejectImp(objects.iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#reject(Iterator, String, Object)
	 */
	@Override
	public final List reject(Iterator objects, String actionName, Object value) {

		return rejectImp(objects, new Call(actionName), value);
	}

	/**
	 * @see MIAObject#reject(Iterator, Call, Object)
	 */
	@Override
	public final List reject(Iterator objects, Call actionCall, Object value) {

		return rejectImp(objects, actionCall, value);
	}

	/**
	 * @see MIAObject#select(Object[], String, Object)
	 */
	@Override
	public final List select(Object[] objects, String actionName, Object value) {

		return selectImp(IteratorUtils.arrayIterator(objects), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#select(Object[], Call, Object)
	 */
	@Override
	public final List select(Object[] objects, Call actionCall, Object value) {

		return selectImp(IteratorUtils.arrayIterator(objects), actionCall, value);
	}

	/**
	 * @see MIAObject#select(String, String, Object)
	 */
	@Override
	public final List select(String serviceName, String actionName, Object value) {

		return selectImp(getListImp(new Call(serviceName)).iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#select(Call, String, Object)
	 */
	@Override
	public final List select(Call serviceCall, String actionName, Object value) {

		return selectImp(getListImp(serviceCall).iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#select(String, Call, Object)
	 */
	@Override
	public final List select(String serviceName, Call actionCall, Object value) {

		return selectImp(getListImp(new Call(serviceName)).iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#select(Call, Call, Object)
	 */
	@Override
	public final List select(Call serviceCall, Call actionCall, Object value) {

		return selectImp(getListImp(serviceCall).iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#select(Collection, String, Object)
	 */
	@Override
	public final List select(Collection objects, String actionName, Object value) {

		return selectImp(objects.iterator(), new Call(actionName), value);
	}

	/**
	 * @see MIAObject#select(Collection, Call, Object)
	 */
	@Override
	public final List select(Collection objects, Call actionCall, Object value) {

		return selectImp(objects.iterator(), actionCall, value);
	}

	/**
	 * @see MIAObject#select(Iterator, String, Object)
	 */
	@Override
	public final List select(Iterator objects, String actionName, Object value) {

		return selectImp(objects, new Call(actionName), value);
	}

	/**
	 * @see MIAObject#select(Iterator, Call, Object)
	 */
	@Override
	public final List select(Iterator objects, Call actionCall, Object value) {

		return selectImp(objects, actionCall, value);
	}

	/**
	 * @see MIAObject#sort(Object[], String)
	 */
	@Override
	public final List sort(Object[] objects, String actionName) {

		// Arrays.asList only views the array, and sortImp copies it into a new Vector before
		// sorting, so the caller's array keeps its order.
		return sortImp(Arrays.asList(objects), new Call(actionName), DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Object[], Call)
	 */
	@Override
	public final List sort(Object[] objects, Call actionCall) {

		return sortImp(Arrays.asList(objects), actionCall, DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Object[], String, boolean)
	 */
	@Override
	public final List sort(Object[] objects, String actionName, boolean asc) {

		return sortImp(Arrays.asList(objects), new Call(actionName), asc);
	}

	/**
	 * @see MIAObject#sort(Object[], Call, boolean)
	 */
	@Override
	public final List sort(Object[] objects, Call actionCall, boolean asc) {

		return sortImp(Arrays.asList(objects), actionCall, asc);
	}

	/**
	 * @see MIAObject#sort(String, String)
	 */
	@Override
	public final List sort(String serviceName, String actionName) {

		// The list the service produced keeps its original order, since sortImp sorts a copy.
		return sortImp(getListImp(new Call(serviceName)), new Call(actionName), DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Call, String)
	 */
	@Override
	public final List sort(Call serviceCall, String actionName) {

		return sortImp(getListImp(serviceCall), new Call(actionName), DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(String, Call)
	 */
	@Override
	public final List sort(String serviceName, Call actionCall) {

		return sortImp(getListImp(new Call(serviceName)), actionCall, DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Call, Call)
	 */
	@Override
	public final List sort(Call serviceCall, Call actionCall) {

		return sortImp(getListImp(serviceCall), actionCall, DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(String, String, boolean)
	 */
	@Override
	public final List sort(String serviceName, String actionName, boolean asc) {

		return sortImp(getListImp(new Call(serviceName)), new Call(actionName), asc);
	}

	/**
	 * @see MIAObject#sort(Call, String, boolean)
	 */
	@Override
	public final List sort(Call serviceCall, String actionName, boolean asc) {

		return sortImp(getListImp(serviceCall), new Call(actionName), asc);
	}

	/**
	 * @see MIAObject#sort(String, Call, boolean)
	 */
	@Override
	public final List sort(String serviceName, Call actionCall, boolean asc) {

		return sortImp(getListImp(new Call(serviceName)), actionCall, asc);
	}

	/**
	 * @see MIAObject#sort(Call, Call, boolean)
	 */
	@Override
	public final List sort(Call serviceCall, Call actionCall, boolean asc) {

		return sortImp(getListImp(serviceCall), actionCall, asc);
	}

	/**
	 * @see MIAObject#sort(Collection, String)
	 */
	@Override
	public final List sort(Collection objects, String actionName) {

		return sortImp(objects, new Call(actionName), DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Collection, Call)
	 */
	@Override
	public final List sort(Collection objects, Call actionCall) {

		return sortImp(objects, actionCall, DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Collection, String, boolean)
	 */
	@Override
	public final List sort(Collection objects, String actionName, boolean asc) {

		return sortImp(objects, new Call(actionName), asc);
	}

	/**
	 * @see MIAObject#sort(Collection, Call, boolean)
	 */
	@Override
	public final List sort(Collection objects, Call actionCall, boolean asc) {

		return sortImp(objects, actionCall, asc);
	}

	/**
	 * @see MIAObject#sort(Iterator, String)
	 */
	@Override
	public final List sort(Iterator objects, String actionName) {

		// The iterator is first drained into a list by IteratorUtils.toList, because sortImp needs
		// a Collection to copy.
		return sortImp(IteratorUtils.toList(objects), new Call(actionName), DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Iterator, Call)
	 */
	@Override
	public final List sort(Iterator objects, Call actionCall) {

		return sortImp(IteratorUtils.toList(objects), actionCall, DEFAULT_SORT_ASC);
	}

	/**
	 * @see MIAObject#sort(Iterator, String, boolean)
	 */
	@Override
	public final List sort(Iterator objects, String actionName, boolean asc) {

		return sortImp(IteratorUtils.toList(objects), new Call(actionName), asc);
	}

	/**
	 * @see MIAObject#sort(Iterator, Call, boolean)
	 */
	@Override
	public final List sort(Iterator objects, Call actionCall, boolean asc) {

		return sortImp(IteratorUtils.toList(objects), actionCall, asc);
	}

	/**
	 * Separator used by apply when none is given.
	 */
	private static final String DEFAULT_APPLY_SEPARATOR = null;
	
	/**
	 * Flat collect setting used by collect when none is given.
	 */
	private static final boolean DEFAULT_COLLECT_FLAT = false;

	/**
	 * Order used by sort when none is given.
	 */
	private static final boolean DEFAULT_SORT_ASC = true;

	/**
	 * Wraps the given value into a list: null gives an empty list, lists are returned as they are,
	 * collections, iterators and arrays are copied, any other value becomes a single element list.
	 */
	public static List createList(Object value) {

		// Null means no result, so an empty list is returned rather than a list holding null, and
		// every list-based caller simply finds nothing to iterate.
		if (value == null) {
			return new ArrayList(0);
		}
		// Lists are returned without copying, so the caller shares the instance. collectImp copies
		// before adding to such a list for this reason.
		if (value instanceof List) {
			return (List) value;
		}
		if (value instanceof Collection) {
			// Other collections, such as sets, are copied into an ArrayList in their iteration
			// order.
			return new ArrayList((Collection) value);
		}
		if (value instanceof Iterator) {
			// The iterator is drained here and is exhausted afterwards. The toList result is
			// copied again into a fresh ArrayList.
			return new ArrayList(IteratorUtils.toList((Iterator) value));
		}
		if (value instanceof Object[]) {
			// Only reference arrays match Object[]. A primitive array such as int[] falls through
			// and becomes a one-element list holding the array itself.
			return new ArrayList(Arrays.asList((Object[]) value));
		}
		// Any other value, for example the string "abc", becomes the single-element list ["abc"].
		final List result = new ArrayList(1);
		result.add(value);
		return result;
	}

	/**
	 * Implementation of check that every object in an operation can be cast as an MIAObject
	 */
	private static void checkObject(Object object, String caller) {

		// Every caller skips or orders null elements before calling this, so object is non-null
		// here and toString and getClass can be called. The exception ends the whole operation,
		// discards any partial result, and names the operation that met the element.
		if (!(object instanceof MIAObject)) {
			throw new ClassCastException("Found " + object.toString() + " (" + object.getClass().getName()
					+ ") while " + caller + "() method expects MIAObject instances");
		}
	}

	/**
	 * Calls the super implementation of the given action.
	 */
	@Override
	public final Object superAction(String actionName) {

		// Wraps the name into a Call the same way action(String) does. This method is final, so a
		// subclass cannot change that step on the super path.
		return superAction(new Call(actionName));
	}

	/**
	 * Implementation of apply
	 *
	 * @see com.mia.openapi.MIAObject#apply(String, String, String)
	 */
	private static final String applyImp(Iterator objects, Call actionCall, String separator) {

		// The buffer is created at the first non-null element, so an iterator with no elements or
		// only null elements yields the empty string.
		StringBuffer buffer = null;
		while (objects.hasNext()) {
			Object object = objects.next();
			if (object != null) {
				checkObject(object, "apply");
				Object result = ((MIAObject) object).action(actionCall);
				// A null action result still contributes, because String.valueOf turns it into the
				// text "null".
				String stringResult = String.valueOf(result);
				if (buffer == null) {
					buffer = new StringBuffer();
				}
				buffer.append(stringResult);
				// The separator is skipped after an empty text. With separator "," and results
				// "a", "", "b", the output is "a,b" rather than "a,,b".
				if (separator != null && stringResult.length() > 0) {
					// appends separator except last index
					if (objects.hasNext()) {
						buffer.append(separator);
					}
				}
			}
		}
		return buffer != null ? buffer.toString() : "";
	}

	/**
	 * Implementation of collect. The flatCollect attribute means that the result is to be flattened.
	 *
	 * @see com.mia.openapi.MIAObject#collect(Collection, String)
	 */
	private static final List collectImp(Iterator objects, Call actionCall, boolean flatCollect) {

		// Stays null until the first kept result, so the empty list returned at the end covers
		// inputs where no element gave a non-null result.
		List selection = null;
		while (objects.hasNext()) {
			final Object object = objects.next();
			if (object != null) {
				checkObject(object, "collect");
				final Object result = ((MIAObject) object).action(actionCall);
				// Null action results are dropped in both modes, so the output never holds null
				// for them.
				if (result != null) {
					// In flat mode each result is spread through createList. Results [x, y], null
					// and z give [x, y, z], while the non-flat mode gives [[x, y], z].
					if (flatCollect) {
						if (selection != null) {
							selection.addAll(createList(result));
						}
						else {
							// The first result is copied into a new ArrayList because createList
							// returns a List result as the same instance. Adding later results
							// straight to it would change the list the action returned.
							selection = new ArrayList(createList(result));
						}
					}
					else {
						if (selection == null) {
							selection = new ArrayList();
						}
						selection.add(result);
					}
				}
			}
		}
		return selection != null ? selection : new ArrayList(0);
	}

	/**
	 * Implementation of detect
	 *
	 * @see com.mia.openapi.MIAObject#detect(String, String, Object)
	 */
	private static final MIAObject detectImp(Iterator objects, Call actionCall, Object value) {

		// Elements are tested in iteration order and the loop returns at the first match, so later
		// elements never run the action.
		while (objects.hasNext()) {
			final Object object = objects.next();
			if (object != null) {
				checkObject(object, "detect");
				final Object result = ((MIAObject) object).action(actionCall);
				// Equality uses result.equals(value) when both are present. When either one is
				// null, the element matches only when both are null.
				if (result != null && value != null) {
					// a Boolean result is compared to a String value by its text form
					boolean equals = false;
					// A result of Boolean.TRUE matches the value "true" but not "TRUE", because
					// String.equals is case-sensitive.
					if (result instanceof Boolean && value instanceof String) {
						equals = (String.valueOf(result)).equals(value);
					}
					else {
						equals = result.equals(value);
					}
					if (equals) {
						return (MIAObject) object;
					}
				}
				else if (result == value) {
					// With a null value, this returns the first element whose action gives null.
					return (MIAObject) object;
				}
			}
		}
		// No match, an empty input and an input of only null elements all give null, so the return
		// value does not tell these cases apart.
		return null;
	}

	/**
	 * Implementation of getList
	 *
	 * @see com.mia.openapi.MIAObject#getList(String)
	 */
	private final List getListImp(Call serviceCall) {

		// Runs the service on this object, not on any element, and createList turns whatever comes
		// back into a list. This list is the source for every service-name and service-call
		// overload.
		return createList(action(serviceCall));
	}

	/**
	 * Implementation of getString
	 *
	 * @see com.mia.openapi.MIAObject#getString(String)
	 */
	private final String getStringImp(Call actionCall) {

		return String.valueOf(action(actionCall));
	}

	/**
	 * Implementation of getBoolean
	 *
	 * @see com.mia.openapi.MIAObject#getBoolean(String)
	 */
	private final boolean getBooleanImp(Call actionCall) {

		Object result = action(actionCall);
		// A Boolean result is unboxed directly. Anything else goes through its text, where
		// Boolean.valueOf accepts "true" in any letter case and maps every other text, including
		// "null" from a null result, to false.
		if (result instanceof Boolean) {
			return ((Boolean) result).booleanValue();
		}
		else {
			return Boolean.valueOf(String.valueOf(result)).booleanValue();
		}
	}

	/**
	 * Implementation of getChar
	 *
	 * @see com.mia.openapi.MIAObject#getChar(String)
	 */
	private final char getCharImp(Call actionCall) {

		Object result = action(actionCall);
		// Unlike the numeric getters, there is no text fallback. A String such as "a", or a null
		// result, throws IllegalArgumentException.
		if (result instanceof Character) {
			return ((Character) result).charValue();
		}
		throw new IllegalArgumentException(
				"getChar() method: " + result + " is not a Character instance");
	}

	/**
	 * Implementation of getByte
	 *
	 * @see com.mia.openapi.MIAObject#getByte(String)
	 */
	private final byte getByteImp(Call actionCall) {

		Object result = action(actionCall);
		// byteValue keeps the low eight bits of a Number result, so an Integer 300 gives 44.
		if (result instanceof Number) {
			return ((Number) result).byteValue();
		}
		// Other results are parsed from their text, so "12" gives 12. Out-of-range text such as
		// "300", and the "null" text of a null result, throw NumberFormatException.
		return Byte.parseByte(String.valueOf(result));
	}

	/**
	 * Implementation of getDouble
	 *
	 * @see com.mia.openapi.MIAObject#getDouble(String)
	 */
	private final double getDoubleImp(Call actionCall) {

		Object result = action(actionCall);
		// Any Number result is converted by doubleValue. Other results are parsed as text, so
		// "1e3" gives 1000.0.
		if (result instanceof Number) {
			return ((Number) result).doubleValue();
		}
		return Double.parseDouble(String.valueOf(result));
	}

	/**
	 * Implementation of getFloat
	 *
	 * @see com.mia.openapi.MIAObject#getFloat(String)
	 */
	private final float getFloatImp(Call actionCall) {

		Object result = action(actionCall);
		// A Double result is rounded to the nearest float by floatValue, so digits beyond float
		// precision are lost. Text that Float.parseFloat rejects throws NumberFormatException.
		if (result instanceof Number) {
			return ((Number) result).floatValue();
		}
		return Float.parseFloat(String.valueOf(result));
	}

	/**
	 * Implementation of getInt
	 *
	 * @see com.mia.openapi.MIAObject#getInt(String)
	 */
	private final int getIntImp(Call actionCall) {

		Object result = action(actionCall);
		// intValue keeps the low 32 bits of a Long, so 4294967297 gives 1. A Double 12.9 is
		// truncated to 12.
		if (result instanceof Number) {
			return ((Number) result).intValue();
		}
		// Integer.parseInt accepts only a plain decimal integer. "12.5" throws
		// NumberFormatException, even though a Double 12.5 is accepted above.
		return Integer.parseInt(String.valueOf(result));
	}

	/**
	 * Implementation of getLong
	 *
	 * @see com.mia.openapi.MIAObject#getLong(String)
	 */
	private final long getLongImp(Call actionCall) {

		Object result = action(actionCall);
		if (result instanceof Number) {
			return ((Number) result).longValue();
		}
		// Long.parseLong rejects text with a decimal point or outside the long range, throwing
		// NumberFormatException.
		return Long.parseLong(String.valueOf(result));
	}

	/**
	 * Implementation of getShort
	 *
	 * @see com.mia.openapi.MIAObject#getShort(String)
	 */
	private final short getShortImp(Call actionCall) {

		Object result = action(actionCall);
		if (result instanceof Number) {
			// shortValue keeps the low sixteen bits, so an Integer 70000 gives 70000 minus 65536,
			// which is 4464.
			return ((Number) result).shortValue();
		}
		return Short.parseShort(String.valueOf(result));
	}

	/**
	 * Implementation of reject
	 *
	 * @see com.mia.openapi.MIAObject#reject(String, String, Object)
	 */
	private static final List rejectImp(Iterator objects, Call actionCall, Object value) {

		// Keeps the non-matching elements themselves, not their action results, in input order. A
		// fresh empty list is returned when nothing is kept.
		List selection = null;
		while (objects.hasNext()) {
			final Object object = objects.next();
			if (object != null) {
				checkObject(object, "reject");
				final Object result = ((MIAObject) object).action(actionCall);
				if (result != null && value != null) {
					// a Boolean result is compared to a String value by its text form
					boolean equals = false;
					if (result instanceof Boolean && value instanceof String) {
						equals = (String.valueOf(result)).equals(value);
					}
					else {
						equals = result.equals(value);
					}
					if (!equals) {
						if (selection == null) {
							selection = new ArrayList();
						}
						selection.add(object);
					}
				}
				else if (result != value) {
					// Reached when result or value is null: the element is kept unless both are
					// null. With a null value, every element whose action returns something is
					// kept.
					if (selection == null) {
						selection = new ArrayList();
					}
					selection.add(object);
				}
			}
		}
		return selection != null ? selection : new ArrayList(0);
	}

	/**
	 * Implementation of select
	 *
	 * @see com.mia.openapi.MIAObject#select(String, String, Object)
	 */
	private static final List selectImp(Iterator objects, Call actionCall, Object value) {

		// Uses the same matching rule as detectImp, but keeps every match in input order instead
		// of stopping at the first.
		List selection = null;
		while (objects.hasNext()) {
			final Object object = objects.next();
			if (object != null) {
				checkObject(object, "select");
				final Object result = ((MIAObject) object).action(actionCall);
				if (result != null && value != null) {
					// a Boolean result is compared to a String value by its text form
					boolean equals = false;
					if (result instanceof Boolean && value instanceof String) {
						equals = (String.valueOf(result)).equals(value);
					}
					else {
						equals = result.equals(value);
					}
					if (equals) {
						if (selection == null) {
							selection = new ArrayList();
						}
						selection.add(object);
					}
				}
				else if (result == value) {
					// With a null value, this branch keeps exactly the elements whose action
					// returns null.
					if (selection == null) {
						selection = new ArrayList();
					}
					selection.add(object);
				}
			}
		}
		return selection != null ? selection : new ArrayList(0);
	}

	/**
	 * Implementation of sort
	 *
	 * @see com.mia.openapi.MIAObject#sort(String, String, boolean)
	 */
	private static final List sortImp(Collection objects, Call actionCall, final boolean asc) {

		// Copies the input into a new Vector so the sort never reorders the caller's collection or
		// array. The copy is what gets sorted and returned.
		final List list = new Vector(objects);
		// Collections.sort is stable, so elements with equal action results keep their input
		// order.
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {

				// Null elements are placed before non-null ones, and their action is never run.
				if (o1 == null) {
					return -1;
				}
				if (o2 == null) {
					return 1;
				}
				// The action is run afresh on both elements at every comparison. It is therefore
				// called many times per element and must give the same result each time for the
				// order to be consistent.
				checkObject(o1, "sort");
				checkObject(o2, "sort");
				// Results are cast to Comparable, so an action that returns a non-comparable
				// object throws ClassCastException. Comparing results of unrelated types, such as
				// an Integer with a String, can throw as well.
				final Comparable o1ActionResult = (Comparable) ((MIAObject) o1).action(actionCall);
				final Comparable o2ActionResult = (Comparable) ((MIAObject) o2).action(actionCall);
				// Descending order swaps the operands instead of negating the result. With action
				// results 1, 3, 2, ascending gives 1, 2, 3 and descending gives 3, 2, 1.
				return asc ? o1ActionResult.compareTo(o2ActionResult)
						: o2ActionResult.compareTo(o1ActionResult);
			}

			@Override
			public boolean equals(Object o) {

				return super.equals(o);
			}
		});
		// The sorted copy is a Vector, whose methods are synchronized, but callers receive it
		// typed as a plain List.
		return list;
	}
}
