package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.KeyProvider;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;

/**
 * A wrapper over another {@link KeyProvider} whose
 * goal is to truncate returned keys.
 * <p>This class uses another {@link KeyProvider}
 * to get the initial key of a given model element.
 * It then truncates the returned key to a configurable
 * length.</p>
 * <p>By default, this length is set to {@value #DEFAULT_MAX_LENGTH} 
 * characters and can be configured at any time through
 * {@link #setMaxLength(int)} method.</p>
 * @see KeyProvider
 */
public class TruncatingKeyProvider implements KeyProvider {
	
	/**
	 * Default maximum key length.
	 */
	public static final int DEFAULT_MAX_LENGTH = 60;

	/**
	 * Delegate in charge of providing the keys
	 * to be truncated.
	 */
	private KeyProvider delegate;
	
	/**
	 * The maximum key length to be applied.
	 * <p>This max length ensures that even with
	 * symbolic qualified names, we avoid to have model elements whose
	 * "virtual key" is very long, and which fully consumes
	 * a single line in the dumped text file.</p>
	 * <p>The default length value is 60 characters.</p>
	 */
	private int maxLength = DEFAULT_MAX_LENGTH;
	
	/**
	 * Creates an instance of {@link TruncatingKeyProvider}, by
	 * configuring a delegate {@link KeyProvider} in charge of
	 * providing the "base" key that will then be truncated.
	 * @param delegate The delegate to be used to initialize
	 * this instance.
	 * The delegate cannot be <code>null</code>.
	 */
	public TruncatingKeyProvider(KeyProvider delegate) {
		// Eclipse's Assert throws an AssertionFailedException for a null delegate.
		Assert.isNotNull(delegate);
		
		this.delegate = delegate;
	}
	
	public String getHumanReadableKey(EObject toBeProcessed) {
		// The delegate must return a non-null key, or length() throws.
		final String key = delegate.getHumanReadableKey(toBeProcessed); 
		String truncatedKey = key;
		
		// The middle of the key is cut out and replaced by "-", so the result is maxLength + 1
		// characters long. Example: length 100, max 60: remove 40, keep chars 0-29, "-", then
		// chars 70-99 (61 chars). With max 61: keep 30, "-", then 31 (62 chars).
		if (key.length() > maxLength) {
			int charactersToRemove = (key.length() - maxLength);
			
			int firstPartLength = (int) Math.floor((key.length() - charactersToRemove) / 2.0);
			StringBuilder builder = new StringBuilder(key.substring(0, firstPartLength));
			builder.append("-");
			builder.append(key.substring(firstPartLength + charactersToRemove));
			
			truncatedKey = builder.toString();
		}
		
		return truncatedKey;
	}

	// ///////////////////////// //
	// START : Getters/setters

	/**
	 * Sets the maximum length of the returned keys.
	 * <p>Values lower than or equal to 10 are ignored.</p>
	 * @param maxLength the maxLength to set
	 */
	public void setMaxLength(int maxLength) {
		// A value of 10 or less leaves the previous length unchanged, with no error.
		if (maxLength > 10) {
			this.maxLength = maxLength;
		}
	}

	// END : Getters/setters
	// ///////////////////////// //
}
