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
 * This is the abstract base implementation for a MIA EObject instance.
 */

@Deprecated
public abstract class AbstractMIAObject
extends EObjectImpl
implements MIAObject {

	/**
	 * Empty protected constructor so that instances are only
	 * constructed by subclasses.
	 */
	protected AbstractMIAObject() {}
	
	/**
	 * Please see the documentation of this class from MIAObject.action().
	 */
	public Object action(String callName) {
		// This wraps the name in a Call with no further arguments, so the Call overload decides
		// the result.
		return action(new Call(callName));
	}

	/**
	 * The named flags give the defaults for the shorter overloads. Sorting is ascending, collect
	 * does not flatten, and apply joins with no separator, because a null separator is never
	 * appended.
	 */
	private final static boolean enabledFlag = true;
	private final static boolean disabledFlag = false;
	private final static String defaultSeparator = null;

	/**
	 * Throws ClassCastException for any non-MIAObject item, with the method name in the message.
	 * Callers skip null items before calling this, so object.toString() here always has a non-null
	 * receiver.
	 */
	private final static void checkMIAObject(
		Object object,
		String methodName
	) {
		if (!(object instanceof MIAObject)) {
			throw new ClassCastException(
				"Found " + object.toString() +
				" (" + object.getClass().getName() + ") while " + methodName +
				"() method expects MIAObject instances"
			);
		}
	}
	
	/**
	 * Normalizes an action result into a List. A List argument is returned as the same instance,
	 * not a copy, so changes to the result also change the caller's list. Collections, iterators
	 * and Object[] are copied into a new ArrayList. Null gives an empty list, and any other value
	 * gives a one-element list. For example, "x" becomes ["x"].
	 */
	public static List createList(Object object) {
		List result = null;
		if (object == null) {
			result = new ArrayList(0);
		} else if (object instanceof List) {
			result = (List) object;
		} else if (object instanceof Collection) {
			Collection collection = (Collection) object;
			result = new ArrayList(collection);
		} else if (object instanceof Iterator) {
			// This drains the iterator, so the caller cannot use it again afterwards.
			result = new ArrayList(IteratorUtils.toList((Iterator) object));
		} else if (object instanceof Object[]) {
			result = new ArrayList(Arrays.asList((Object[]) object));
		} else {
			result = new ArrayList(1);
			result.add(object);
		}
		return result;
	}

	private final static String joinResults(
		Iterator iterator,
		Call call,
		String separator
	) {
		// The buffer is created lazily. If no non-null item is found, the result is "" rather than
		// an empty buffer's text.
		StringBuffer stringBuffer = null;
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object != null) {
				checkMIAObject(object, "apply");
				// String.valueOf turns a null action result into the text "null", so such items
				// still add text to the output.
				String item = String.valueOf(
					((MIAObject) object).action(call)
				);
				if (stringBuffer == null) {
					stringBuffer = new StringBuffer();
				}
				stringBuffer.append(item);
				// A separator follows an item only when the separator is non-null, the item's text
				// is non-empty, and the iterator has more elements. The remaining elements are not
				// checked for null. So items A, null with separator "," give "A,". Items "", B
				// give "B", because the empty item adds no separator.
				if ((separator != null) && (item.length() > 0) && iterator.hasNext()) {
					stringBuffer.append(separator);
				}
			}
		}
		return stringBuffer != null? stringBuffer.toString() : "";
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Object[] items, String callName) {
		return joinResults(
			IteratorUtils.arrayIterator(items),
			new Call(callName),
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Object[] items, Call call) {
		return joinResults(
			IteratorUtils.arrayIterator(items),
			call,
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Object[] items, String callName, String separator) {
		return joinResults(
			IteratorUtils.arrayIterator(items),
			new Call(callName),
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Object[] items, Call call, String separator) {
		return joinResults(
			IteratorUtils.arrayIterator(items),
			call,
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(String listCallName, String callName) {
		return joinResults(
			evaluateList(new Call(listCallName)).iterator(),
			new Call(callName),
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Call listCall, String callName) {
		// This goes through the final iterator overload, which passes the same arguments on to
		// joinResults. The result is the same as calling joinResults directly.
		return apply(
			evaluateList(listCall).iterator(),
			new Call(callName),
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(String listCallName, Call call) {
		return joinResults(
			evaluateList(new Call(listCallName)).iterator(),
			call,
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Call listCall, Call call) {
		return joinResults(
			evaluateList(listCall).iterator(),
			call,
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(String listCallName, String callName, String separator) {
		return joinResults(
			evaluateList(new Call(listCallName)).iterator(), 
			new Call(callName),
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Call listCall, String callName, String separator) {
		return joinResults(
			evaluateList(listCall).iterator(), 
			new Call(callName),
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(String listCallName, Call call, String separator) {
		return joinResults(
			evaluateList(new Call(listCallName)).iterator(), 
			call,
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Call listCall, Call call, String separator) {
		return joinResults(
			evaluateList(listCall).iterator(), 
			call,
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Collection collection, String callName) {
		return joinResults(
			collection.iterator(),
			new Call(callName),
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Collection collection, Call call) {
		return joinResults(
			collection.iterator(),
			call,
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Collection collection, String callName, String separator) {
		return joinResults(
			collection.iterator(),
			new Call(callName),
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Collection collection, Call call, String separator) {
		return joinResults(
			collection.iterator(),
			call,
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Iterator iterator, String callName) {
		return joinResults(
			iterator,
			new Call(callName),
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Iterator iterator, Call call) {
		return joinResults(
			iterator,
			call,
			defaultSeparator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Iterator iterator, String callName, String separator) {
		return joinResults(
			iterator,
			new Call(callName),
			separator
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.apply().
	 */
	public final String apply(Iterator iterator, Call call, String separator) {
		return joinResults(
			iterator,
			call,
			separator
		);
	}

	/**
	 * Creates a list of collected results.
	 */
	private final static List collectResults(
		Iterator iterator,
		Call call,
		boolean flatten
	) {
		// Collects the action result of every non-null item in iteration order, and leaves out
		// null results. When flatten is set, each result goes through createList and its elements
		// are added one by one. For example, results [a, b] and c give [a, b, c] instead of [[a,
		// b], c].
		List results = null;
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object != null) {
				checkMIAObject(object, "collect");
				Object result = ((MIAObject) object).action(call);
				if (result != null) {
					if (flatten) {
						if (results != null) {
							results.addAll(createList(result));
						} else {
							// The first flattened result is copied. createList returns a List
							// result as the same instance, and the later addAll calls would
							// otherwise change a list that the action returned.
							results = new ArrayList(createList(result));
						}
					} else {
						if (results == null) {
							results = new ArrayList();
						}
						results.add(result);
					}
				}
			}
		}
		// The result is always a fresh, modifiable list, even when nothing was collected.
		return results != null? results : new ArrayList(0);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Object[] items, String callName) {
		return collectResults(
			IteratorUtils.arrayIterator(items),
			new Call(callName),
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Object[] items, Call call) {
		return collectResults(
			IteratorUtils.arrayIterator(items),
			call,
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Object[] items, String callName, boolean flatten) {
		return collectResults(
			IteratorUtils.arrayIterator(items),
			new Call(callName),
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Object[] items, Call call, boolean flatten) {
		return collectResults(
			IteratorUtils.arrayIterator(items),
			call,
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(String listCallName, String callName) {
		return collectResults(
			evaluateList(new Call(listCallName)).iterator(),
			new Call(callName),
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Call listCall, String callName) {
		return collectResults(
			evaluateList(listCall).iterator(),
			new Call(callName),
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(String listCallName, Call call) {
		return collectResults(
			evaluateList(new Call(listCallName)).iterator(),
			call,
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Call listCall, Call call) {
		return collectResults(
			evaluateList(listCall).iterator(),
			call,
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(String listCallName, String callName, boolean flatten) {
		return collectResults(
			evaluateList(new Call(listCallName)).iterator(),
			new Call(callName),
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Call listCall, String callName, boolean flatten) {
		return collectResults(
			evaluateList(listCall).iterator(),
			new Call(callName),
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(String listCallName, Call call, boolean flatten) {
		return collectResults(
			evaluateList(new Call(listCallName)).iterator(),
			call,
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Call listCall, Call call, boolean flatten) {
		return collectResults(
			evaluateList(listCall).iterator(),
			call,
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Collection collection, String callName) {
		return collectResults(
			collection.iterator(),
			new Call(callName),
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Collection collection, Call call) {
		return collectResults(
			collection.iterator(),
			call,
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Collection collection, String callName, boolean flatten) {
		return collectResults(
			collection.iterator(),
			new Call(callName),
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Collection collection, Call call, boolean flatten) {
		return collectResults(
			collection.iterator(),
			call,
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Iterator iterator, String callName) {
		return collectResults(
			iterator,
			new Call(callName),
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Iterator iterator, Call call) {
		return collectResults(
			iterator,
			call,
			disabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Iterator iterator, String callName, boolean flatten) {
		return collectResults(
			iterator,
			new Call(callName),
			flatten
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.collect().
	 */
	public final List collect(Iterator iterator, Call call, boolean flatten) {
		return collectResults(
			iterator,
			call,
			flatten
		);
	}

	/**
	 * Returns the first non-null item, in iteration order, whose action result matches
	 * expectedResult. Returns null when none matches. A null expectedResult matches items whose
	 * action returns null.
	 */
	private final static MIAObject detectFirst(
		Iterator iterator,
		Call call,
		Object expectedResult
	) {
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object != null) {
				checkMIAObject(object, "detect");
				Object result = ((MIAObject) object).action(call);
				if (result != null) {
					if (expectedResult != null) {
						// A Boolean result is compared with a String expectation by its text form.
						// Boolean.TRUE matches "true" but not "TRUE", since String.valueOf always
						// gives lower case.
						if (
							result instanceof Boolean &&
							expectedResult instanceof String
						) {
							if (
								String.valueOf(result).equals(expectedResult)
							) {
								return (MIAObject) object;
							}
						} else if (result.equals(expectedResult)) {
							return (MIAObject) object;
						}
					} else if (result == expectedResult) {
						return (MIAObject) object;
					}
				} else if (result == expectedResult) {
					return (MIAObject) object;
				}
			}
		}
		return null;
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Object[] items, String callName, Object result) {
		return detectFirst(
			IteratorUtils.arrayIterator(items),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Object[] items, Call call, Object result) {
		return detectFirst(
			IteratorUtils.arrayIterator(items),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(String listCallName, String callName, Object result) {
		return detectFirst(
			evaluateList(new Call(listCallName)).iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Call listCall, String callName, Object result) {
		return detectFirst(
			evaluateList(listCall).iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(String listCallName, Call call, Object result) {
		return detectFirst(
			evaluateList(new Call(listCallName)).iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Call listCall, Call call, Object result) {
		return detectFirst(
			evaluateList(listCall).iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Collection collection, String callName, Object result) {
		return detectFirst(
			collection.iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Collection collection, Call call, Object result) {
		return detectFirst(
			collection.iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Iterator iterator, String callName, Object result) {
		return detectFirst(
			iterator,
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.detect().
	 */
	public final MIAObject detect(Iterator iterator, Call call, Object result) {
		return detectFirst(
			iterator,
			call,
			result
		);
	}

	/**
	 * Evaluate a call and create a list from the result if necessary.
	 */
	private final List evaluateList(Call call) {
		// The list call runs on this object, so these helpers stay instance methods. The returned
		// List may be the same instance the action produced.
		return createList(action(call));
	}

	/**
	 * Please see the documentation of this class from MIAObject.getList().
	 */
	public final List getList(String callName) {
		return evaluateList(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getList().
	 */
	public final List getList(Call call) {
		return evaluateList(call);
	}
	
	/**
	 * Evaluate a call and create a String object from the result if
	 * necessary.
	 */
	private final String evaluateString(Call call) {
		// A null action result comes back as the text "null", not as null.
		return String.valueOf(action(call));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getString().
	 */
	public final String getString(String callName) {
		return evaluateString(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getString().
	 */
	public final String getString(Call call) {
		return evaluateString(call);
	}
	
	/**
	 * Evaluate a call and create a boolean object from the result if
	 * necessary.
	 */
	private final boolean evaluateBoolean(Call call) {
		// A Boolean is used as it is. Anything else goes through Boolean.valueOf on its text, so
		// only "true" in any letter case gives true. Null, "yes" and "1" all give false.
		Object object = action(call);
		if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue();
		} else {
			return Boolean.valueOf(String.valueOf(object)).booleanValue();
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getBoolean().
	 */
	public final boolean getBoolean(String callName) {
		return evaluateBoolean(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getBoolean().
	 */
	public final boolean getBoolean(Call call) {
		return evaluateBoolean(call);
	}
	
	/**
	 * Evaluate a call and create a char object from the result if
	 * necessary.
	 */
	private final char evaluateChar(Call call) {
		Object object = action(call);
		// Only a Character result is accepted. Numbers and one-letter Strings are not converted,
		// and null also throws IllegalArgumentException.
		if (object instanceof Character) {
			return ((Character) object).charValue();
		} else {
			throw new IllegalArgumentException(
				"getChar() method: " + object +
				" is not a Character instance"
			);
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getChar().
	 */
	public final char getChar(String callName) {
		return evaluateChar(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getChar().
	 */
	public final char getChar(Call call) {
		return evaluateChar(call);
	}
	
	/**
	 * Evaluate a call and create a byte object from the result if
	 * necessary.
	 */
	private final byte evaluateByte(Call call) {
		Object object = action(call);
		// A Number is narrowed with byteValue, which keeps only the low 8 bits. For example, 300
		// gives 44 (300 - 256), and 200 gives -56. Other values are parsed from their text, so
		// null ("null") or out-of-range text throws NumberFormatException.
		if (object instanceof Number) {
			return ((Number) object).byteValue();
		} else {
			return Byte.parseByte(String.valueOf(object));
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getByte().
	 */
	public final byte getByte(String callName) {
		return evaluateByte(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getByte().
	 */
	public final byte getByte(Call call) {
		return evaluateByte(call);
	}
	
	/**
	 * Evaluate a call and create a double object from the result if
	 * necessary.
	 */
	private final double evaluateDouble(Call call) {
		Object object = action(call);
		// A Number is widened to double. Other values are parsed from their text, so a null result
		// throws NumberFormatException on "null".
		if (object instanceof Number) {
			return ((Number) object).doubleValue();
		} else {
			return Double.parseDouble(String.valueOf(object));
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getDouble().
	 */
	public final double getDouble(String callName) {
		return evaluateDouble(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getDouble().
	 */
	public final double getDouble(Call call) {
		return evaluateDouble(call);
	}
	
	/**
	 * Evaluate a call and create a float object from the result if
	 * necessary.
	 */
	private final float evaluateFloat(Call call) {
		Object object = action(call);
		// A Number is converted with floatValue, which can lose precision for large longs or
		// doubles. Text is parsed with Float.parseFloat.
		if (object instanceof Number) {
			return ((Number) object).floatValue();
		} else {
			return Float.parseFloat(String.valueOf(object));
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getFloat().
	 */
	public final float getFloat(String callName) {
		return evaluateFloat(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getFloat().
	 */
	public final float getFloat(Call call) {
		return evaluateFloat(call);
	}
	
	/**
	 * Evaluate a call and create an int object from the result if
	 * necessary.
	 */
	private final int evaluateInt(Call call) {
		Object object = action(call);
		// A Number is converted with intValue, which drops fractions and wraps large longs. For
		// example, 2.9 gives 2, and 4294967297L gives 1. Text must be a plain decimal integer, or
		// NumberFormatException is thrown.
		if (object instanceof Number) {
			return ((Number) object).intValue();
		} else {
			return Integer.parseInt(String.valueOf(object));
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getInt().
	 */
	public final int getInt(String callName) {
		return evaluateInt(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getInt().
	 */
	public final int getInt(Call call) {
		return evaluateInt(call);
	}
	
	/**
	 * Evaluate a call and create a long object from the result if
	 * necessary.
	 */
	private final long evaluateLong(Call call) {
		Object object = action(call);
		// A Number is converted with longValue, which drops any fraction. Text is parsed with
		// Long.parseLong, so "1.5" throws NumberFormatException.
		if (object instanceof Number) {
			return ((Number) object).longValue();
		} else {
			return Long.parseLong(String.valueOf(object));
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getLong().
	 */
	public final long getLong(String callName) {
		return evaluateLong(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getLong().
	 */
	public final long getLong(Call call) {
		return evaluateLong(call);
	}
	
	/**
	 * Evaluate a call and create a short object from the result if
	 * necessary.
	 */
	private final short evaluateShort(Call call) {
		Object object = action(call);
		// A Number is narrowed with shortValue, which keeps the low 16 bits. For example, 70000
		// gives 4464 (70000 - 65536). Text outside -32768..32767 throws NumberFormatException.
		if (object instanceof Number) {
			return ((Number) object).shortValue();
		} else {
			return Short.parseShort(String.valueOf(object));
		}
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getShort().
	 */
	public final short getShort(String callName) {
		return evaluateShort(new Call(callName));
	}
	
	/**
	 * Please see the documentation of this class from MIAObject.getShort().
	 */
	public final short getShort(Call call) {
		return evaluateShort(call);
	}
	
	/**
	 * Creates a list of results from "reject" call.
	 */
	private final static List rejectMatches(
		Iterator iterator,
		Call call,
		Object expectedResult
	) {
		// Keeps the items themselves, not their action results, whose result does not match
		// expectedResult. The match rules are the same as in detectFirst and selectMatches. Null
		// items are skipped, so they appear in neither the reject output nor the select output.
		List results = null;
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object != null) {
				checkMIAObject(object, "reject");
				Object result = ((MIAObject) object).action(call);
				if (result != null) {
					if (expectedResult != null) {
						if (
							result instanceof Boolean &&
							expectedResult instanceof String
						) {
							// This is the negation of the Boolean-versus-String text comparison in
							// selectMatches. Both methods must change together, or an item could
							// land in both outputs or in neither.
							if (
								!String.valueOf(result).equals(expectedResult)
							) {
								if (results == null) {
									results = new ArrayList();
								}
								results.add(object);
							}
						} else if (!result.equals(expectedResult)) {
							if (results == null) {
								results = new ArrayList();
							}
							results.add(object);
						}
					} else if (result != expectedResult) {
						if (results == null) {
							results = new ArrayList();
						}
						results.add(object);
					}
				} else if (result != expectedResult) {
					if (results == null) {
						results = new ArrayList();
					}
					results.add(object);
				}
			}
		}
		return results != null? results : new ArrayList(0);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Object[] items, String callName, Object result) {
		return rejectMatches(
			IteratorUtils.arrayIterator(items),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Object[] items, Call call, Object result) {
		return rejectMatches(
			IteratorUtils.arrayIterator(items),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(String listCallName, String callName, Object result) {
		return rejectMatches(
			evaluateList(new Call(listCallName)).iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Call listCall, String callName, Object result) {
		return rejectMatches(
			evaluateList(listCall).iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(String listCallName, Call call, Object result) {
		return rejectMatches(
			evaluateList(new Call(listCallName)).iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Call listCall, Call call, Object result) {
		return rejectMatches(
			evaluateList(listCall).iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Collection collection, String callName, Object result) {
		return rejectMatches(
			collection.iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Collection collection, Call call, Object result) {
		return rejectMatches(
			collection.iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Iterator iterator, String callName, Object result) {
		return rejectMatches(
			iterator,
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.reject().
	 */
	public final List reject(Iterator iterator, Call call, Object result) {
		return rejectMatches(
			iterator,
			call,
			result
		);
	}

	/**
	 * Creates a list of results from "select" call.
	 */
	private final static List selectMatches(
		Iterator iterator,
		Call call,
		Object expectedResult
	) {
		// Keeps the items themselves whose action result matches expectedResult, using the same
		// rules as detectFirst. Unlike detectFirst, it collects every match instead of stopping at
		// the first.
		List results = null;
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object != null) {
				checkMIAObject(object, "select");
				Object result = ((MIAObject) object).action(call);
				if (result != null) {
					if (expectedResult != null) {
						if (
							result instanceof Boolean &&
							expectedResult instanceof String
						) {
							if (
								String.valueOf(result).equals(expectedResult)
							) {
								if (results == null) {
									results = new ArrayList();
								}
								results.add(object);
							}
						} else if (result.equals(expectedResult)) {
							if (results == null) {
								results = new ArrayList();
							}
							results.add(object);
						}
					} else if (result == expectedResult) {
						if (results == null) {
							results = new ArrayList();
						}
						results.add(object);
					}
				} else if (result == expectedResult) {
					if (results == null) {
						results = new ArrayList();
					}
					results.add(object);
				}
			}
		}
		return results != null? results : new ArrayList(0);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Object[] items, String callName, Object result) {
		return selectMatches(
			IteratorUtils.arrayIterator(items),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Object[] items, Call call, Object result) {
		return selectMatches(
			IteratorUtils.arrayIterator(items),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(String listCallName, String callName, Object result) {
		return selectMatches(
			evaluateList(new Call(listCallName)).iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Call listCall, String callName, Object result) {
		return selectMatches(
			evaluateList(listCall).iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(String listCallName, Call call, Object result) {
		return selectMatches(
			evaluateList(new Call(listCallName)).iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Call listCall, Call call, Object result) {
		return selectMatches(
			evaluateList(listCall).iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Collection collection, String callName, Object result) {
		return selectMatches(
			collection.iterator(),
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Collection collection, Call call, Object result) {
		return selectMatches(
			collection.iterator(),
			call,
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Iterator iterator, String callName, Object result) {
		return selectMatches(
			iterator,
			new Call(callName),
			result
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.select().
	 */
	public final List select(Iterator iterator, Call call, Object result) {
		return selectMatches(
			iterator,
			call,
			result
		);
	}

	/**
	 * Sorts a collection.
	 */
	private final static List sortCollection(
		Collection collection,
		final Call call,
		final boolean ascending
	) {
		// The items are copied into a new Vector. This keeps the caller's collection in its
		// original order: it may be an Arrays.asList view over the caller's array, or the same
		// List an action returned. The copy is also what gets returned.
		Vector vector = new Vector(collection); 
		// Collections.sort is stable, so items with equal action results keep their input order.
		Collections.sort(
			vector,
			new Comparator() {

				/**
				 * Compare two objects.
				 */
				public int compare(Object object1, Object object2) {
					// Null items are placed before non-null items whatever the sort direction,
					// because this test runs before the ascending flag is looked at.
					if (object1 == null) return -1;
					if (object2 == null) return 1;
					checkMIAObject(object1, "sort");
					checkMIAObject(object2, "sort");
					// Action is evaluated on both items for every comparison, so each item's
					// action may run many times during one sort. Action results must be non-null
					// and Comparable with each other. Otherwise compareTo or the cast throws.
					Comparable comparable1 = (Comparable) ((MIAObject) object1).action(
						call
					);
					Comparable comparable2 = (Comparable) ((MIAObject) object2).action(
						call
					);
					// Descending order swaps the operands instead of negating the result. Negating
					// a compareTo that returns Integer.MIN_VALUE would overflow and leave the sign
					// unchanged.
					return (ascending?
						comparable1.compareTo(comparable2) :
						comparable2.compareTo(comparable1)
					);
				}
				
				@Override
				public boolean equals(Object object) {
					return super.equals(object);
				}
				
			}
		);
		return vector;
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Object[] items, String callName) {
		// Arrays.asList is only a view over the caller's array, and sortCollection copies it
		// before sorting, so the array's order is left as it was.
		return sortCollection(
			Arrays.asList(items),
			new Call(callName),
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Object[] items, Call call) {
		return sortCollection(
			Arrays.asList(items),
			call,
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Object[] items, String callName, boolean ascending) {
		return sortCollection(
			Arrays.asList(items),
			new Call(callName),
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Object[] items, Call call, boolean ascending) {
		return sortCollection(
			Arrays.asList(items),
			call,
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(String listCallName, String callName) {
		return sortCollection(
			evaluateList(new Call(listCallName)),
			new Call(callName),
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Call listCall, String callName) {
		return sortCollection(
			evaluateList(listCall),
			new Call(callName),
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(String listCallName, Call call) {
		return sortCollection(
			evaluateList(new Call(listCallName)),
			call,
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Call listCall, Call call) {
		return sortCollection(
			evaluateList(listCall),
			call,
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(String listCallName, String callName, boolean ascending) {
		return sortCollection(
			evaluateList(new Call(listCallName)),
			new Call(callName),
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Call listCall, String callName, boolean ascending) {
		return sortCollection(
			evaluateList(listCall),
			new Call(callName),
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(String listCallName, Call call, boolean ascending) {
		return sortCollection(
			evaluateList(new Call(listCallName)),
			call,
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Call listCall, Call call, boolean ascending) {
		return sortCollection(
			evaluateList(listCall),
			call,
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Collection collection, String callName) {
		return sortCollection(
			collection,
			new Call(callName),
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Collection collection, Call call) {
		return sortCollection(
			collection,
			call,
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Collection collection, String callName, boolean ascending) {
		return sortCollection(
			collection,
			new Call(callName),
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Collection collection, Call call, boolean ascending) {
		return sortCollection(
			collection,
			call,
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Iterator iterator, String callName) {
		// The iterator is drained into a list before sorting, so it cannot be used again
		// afterwards.
		return sortCollection(
			IteratorUtils.toList(iterator),
			new Call(callName),
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Iterator iterator, Call call) {
		return sortCollection(
			IteratorUtils.toList(iterator),
			call,
			enabledFlag
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Iterator iterator, String callName, boolean ascending) {
		return sortCollection(
			IteratorUtils.toList(iterator),
			new Call(callName),
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.sort().
	 */
	public final List sort(Iterator iterator, Call call, boolean ascending) {
		return sortCollection(
			IteratorUtils.toList(iterator),
			call,
			ascending
		);
	}

	/**
	 * Please see the documentation of this class from MIAObject.superAction().
	 */
	public final Object superAction(String callName) {
		// As with action(String), the name is wrapped in a Call and handed to the Call overload.
		return superAction(new Call(callName));
	}

}
