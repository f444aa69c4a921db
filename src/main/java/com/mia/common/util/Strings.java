/*
 * Static text helpers for counting and replacing substrings, null-aware comparison, array merging,
 * hex encoding, splitting dotted names and fixed-width lines, and backslash escaping and
 * unescaping. Each method works only on its arguments. The only shared state is the pair of
 * constants that drive the unescape state machine. hex routes the bytes through a private output
 * stream that writes two digits per byte into a string writer.
 */
package com.mia.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.StringTokenizer;

public final class Strings {

	private static final int IDLE = 0;
	private static final int ESCAPED = 1;

	private Strings() {
	}

	/**
	 * Matches may overlap because each search resumes one character after the previous hit, so
	 * countMatches("aaa", "aa") is 2. An empty or null pattern gives 0.
	 */
	public static final int countMatches(String str, String substr) {
		if (isEmpty(substr)) {
			return 0;
		}
		int count = 0;
		int idx = str.indexOf(substr);
		while (idx >= 0) {
			count++;
			idx = str.indexOf(substr, idx + 1);
		}
		return count;
	}

	public static final int countMatches(String s, char c) {
		int count = 0;
		char[] source = s.toCharArray();
		for (int i = 0; i < source.length; i++) {
			if (source[i] == c) {
				count++;
			}
		}
		return count;
	}

	public static boolean equals(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}

		if ((str2 == null) || !str1.equals(str2)) {
			return false;
		}

		return true;
	}

	public static final boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * Builds the result piece by piece: first the text before the first token, then, for each hit,
	 * the replacement plus the text up to the next hit or the end. Tracing replace("ab.c.", ".",
	 * "-") gives the prefix "ab", then "-c", then "-" with an empty tail, so the result is
	 * "ab-c-". The loop ends once tokenIndex reaches the string length.
	 */
	public static final String replace(String string, String token, String replace) {
		if (token.length() == 0)
			return string;

		int tokenIndex = string.indexOf(token);

		if (tokenIndex < 0)
			return string;

		StringBuffer buffer = new StringBuffer(string.substring(0, tokenIndex));
		while (tokenIndex + token.length() <= string.length()) {

			int nextIndex = string.indexOf(token, tokenIndex + token.length());

			if (nextIndex == -1)
				nextIndex = string.length();

			buffer.append(replace + string.substring(tokenIndex + token.length(), nextIndex));
			tokenIndex = nextIndex;
		}
		return buffer.toString();
	}

	public static final String capitalize(String text) {
		if (text.length() == 0)
			return text;
		else
			return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	/**
	 * When one array is null, a clone of the other is returned, so the caller never receives an
	 * input array itself. Otherwise the result holds paths1 followed by paths2, with duplicates
	 * kept.
	 */
	public static final String[] merge(String[] paths1, String[] paths2) {
		if (paths1 == null && paths2 == null)
			return new String[0];
		else if (paths1 == null)
			return (String[]) paths2.clone();
		else if (paths2 == null)
			return (String[]) paths1.clone();

		String[] paths = new String[paths1.length + paths2.length];
		System.arraycopy(paths1, 0, paths, 0, paths1.length);
		System.arraycopy(paths2, 0, paths, paths1.length, paths2.length);
		return paths;
	}

	/**
	 * Any failure is printed and reported as the literal string "none" instead of being thrown.
	 */
	public static final String hex(byte[] data) {
		try {
			StringWriter writer = new StringWriter();
			HexOutputStream stream = new HexOutputStream(writer);
			stream.write(data);

			return writer.getBuffer().toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "none";
		}

	}

	public static String[] getQualifiedNameTokens(String name) {
		StringTokenizer st = new StringTokenizer(name, ".");
		String[] parts = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			parts[i++] = st.nextToken();
		}
		return parts;
	}

	/**
	 * Cuts every maxLineLen characters without regard to words and ends each piece with a newline.
	 * For example, ("abcde", 2) gives "ab\ncd\ne\n", and an empty text gives an empty string.
	 */
	public static String breakIntoLines(String text, int maxLineLen) {
		StringBuilder ret = new StringBuilder();
		int len = text.length();
		for (int i = 0; i < len; i += maxLineLen) {
			ret.append(text.substring(i, Math.min(len, i + maxLineLen)));
			ret.append("\n");
		}
		return ret.toString();
	}

	public static String concat(Collection<?> col) {
		StringBuilder builder = new StringBuilder();
		for (Object o : col) {
			builder.append(o.toString());
		}
		return builder.toString();
	}

	public static String escape(String input, Character... chars2Escape) {
		String ret = "";
		for (int i = 0; i < input.length(); i++) {
			ret += (find(chars2Escape, input.charAt(i))) ? "\\" : "";
			ret += input.charAt(i);
		}
		return ret;
	}

	public static String escapeRegex(String regex) {
		return escape(regex, '.', '+', '-', '?', '[', ']', '(', ')', '\\', '*', '^', '$', '{', '}', '|');
	}

	public static <Elem> boolean find(Elem[] arr, Elem elm) {
		for (int i = 0; i < arr.length; i++)
			if (arr[i].equals(elm))
				return true;
		return false;
	}

	/**
	 * TODO Add unicode escaped characters and octal sequences if necessary
	 * throws IllegalArgumentException if some escaped chars are malformed
	 */
	public static String unescape(String str) throws IllegalArgumentException {
		// Two-state machine: a backslash switches to ESCAPED and the next character decides the
		// output, so the characters a, \, t, b give a, tab, b. An escaped backslash yields one
		// backslash and an escaped single quote yields the quote. A double quote is accepted only
		// right after a backslash, and any other escaped character throws. A backslash at the very
		// end leaves the state ESCAPED and is dropped.
		StringBuilder result = new StringBuilder();
		int state = IDLE;

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\"':
				if (state == IDLE)
					throw new IllegalArgumentException("Unmatched \" found on " + str);
				state = IDLE;
				result.append(c);
				break;
			case '\'':
				if (state == ESCAPED)
					state = IDLE;
				result.append(c);
				break;
			case '\\':
				if (state == ESCAPED) {
					result.append(c);
					state = IDLE;
				} else
					state = ESCAPED;
				break;
			case 'n':
				if (state == ESCAPED) {
					state = IDLE;
					result.append('\n');
				} else
					result.append(c);
				break;
			case 'r':
				if (state == ESCAPED) {
					state = IDLE;
					result.append('\r');
				} else
					result.append('r');
				break;
			case 'f':
				if (state == ESCAPED) {
					state = IDLE;
					result.append('\f');
				} else
					result.append(c);
				break;
			case 'b':
				if (state == ESCAPED) {
					state = IDLE;
					result.append('\b');
				} else
					result.append(c);
				break;
			case 't':
				if (state == ESCAPED) {
					state = IDLE;
					result.append('\t');
				} else
					result.append(c);
				break;
			default:
				if (state == ESCAPED)
					throw new IllegalArgumentException(MessageFormat.format("Invalid escaped sequence \\{0} in \"{1}\"",
							c, str));
				else
					result.append(c);
			}
		}
		return result.toString();
	}

	private static class HexOutputStream extends OutputStream {
		private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f' };

		private StringWriter writer;

		public HexOutputStream(StringWriter writer) {
			this.writer = writer;
		}

		/**
		 * Emits the high nibble and then the low nibble as lowercase hex. Masking with 0x0F makes
		 * sign-extended negative bytes come out right, so byte -1 gives "ff".
		 */
		public synchronized void write(int data) throws IOException {
			writer.write(HEX_DIGITS[(data >> 4) & 0x0F]);
			writer.write(HEX_DIGITS[(data >> 0) & 0x0F]);
		}

		public synchronized void write(byte[] data) throws IOException {
			write(data, 0, data.length);
		}

		public synchronized void write(byte[] data, int offset, int length) throws IOException {
			for (int i = 0; i < length; i++) {
				write(data[offset + i]);
			}
		}
	}
}
