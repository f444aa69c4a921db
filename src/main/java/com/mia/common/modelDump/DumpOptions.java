package com.mia.common.modelDump;

import com.mia.common.modelDump.impl.CachingKeyProvider;
import com.mia.common.modelDump.impl.EmfModelComparator;
import com.mia.common.modelDump.impl.TruncatingKeyProvider;

/**
 * EObject dumping options.
 * 
 * @see ModelDumper#dumpModelElement(EObject, File, DumpOptions).
 */
public class DumpOptions {
	
	/**
	 * Indicates whether the dump is flat or hierarchical.
	 * 
	 * true = flat;
	 * false = hierarchical
	 */
	private boolean flatDump = true;
	
	/**
	 * Indicates whether the dump is written in tabular format or not (XML format).
	 * 
	 * true = tabular;
	 * false = XML
	 */
	private boolean useTabularFormat = true;
	
	/**
	 * Indicates features to exclude from the dump as a regex pattern.
	 */
	private String excludeKeyRegex = null;
	
	/**
	 * Indicates the key provider for EObjects (for comparing EObjects).
	 */
	private KeyProvider keyProvider;
	{
		// The chain ends with a TruncatingKeyProvider. setKeyMaxLength casts to that type, so the
		// outermost provider must always be one.
		keyProvider = new DefaultKeyProvider();
		keyProvider = new CachingKeyProvider(keyProvider);
		keyProvider = new TruncatingKeyProvider(keyProvider);
	}
	
	/**
	 * Indicates the maximum length of generated keys.
	 */
	private int keyMaxLength = TruncatingKeyProvider.DEFAULT_MAX_LENGTH;
	
	/**
	 * Indicates how to compare Models, EObjects and EStructuralFeatures for equality.
	 */
	private ModelComparator modelComparator;
	
	/**
	 * Defaults are a flat, tabular dump with no exclusion regex and the default key chain. An
	 * EmfModelComparator is created on first get.
	 */
	public DumpOptions() {
	}
	
	public DumpOptions(Boolean streamable, Boolean simpleDiff) {
		this(streamable, simpleDiff, null, null);
	}
	
	public DumpOptions(Boolean streamable, Boolean simpleDiff, String excludeFromDiff) {
		this(streamable, simpleDiff, excludeFromDiff, null);
	}
	
	/**
	 * The Boolean arguments are unboxed, so null for either throws NullPointerException. A null
	 * idProvider keeps the default chain.
	 */
	public DumpOptions(Boolean streamable, Boolean simpleDiff, String excludeFromDiff, KeyProvider idProvider) {
		
		this.setFlatDump(streamable);
		this.setUseTabularFormat(simpleDiff);
		this.setExcludeKeyRegex(excludeFromDiff);
		this.setKeyProvider(idProvider);
	}
	
	public boolean isFlatDump() {
		return flatDump;
	}

	public DumpOptions setFlatDump(boolean flatDump) {
		this.flatDump = flatDump;
		
		return this;
	}

	public boolean isUseTabularFormat() {
		return useTabularFormat;
	}

	public DumpOptions setUseTabularFormat(boolean useTabularFormat) {
		this.useTabularFormat = useTabularFormat;
		
		return this;
	}

	public KeyProvider getKeyProvider() {
		return keyProvider;
	}

	/**
	 * Null leaves the current provider. Any other provider that is not a TruncatingKeyProvider
	 * gets caching and truncation wrappers, which keeps the cast in setKeyMaxLength valid.
	 */
	public DumpOptions setKeyProvider(KeyProvider keyProvider) {
		if (keyProvider != null)
			if (keyProvider instanceof TruncatingKeyProvider) 
				this.keyProvider = keyProvider;
			else
				this.keyProvider = new TruncatingKeyProvider(new CachingKeyProvider(keyProvider));
		
		return this;
	}

	public String getExcludeKeyRegex() {
		return excludeKeyRegex;
	}

	public DumpOptions setExcludeKeyRegex(String excludeFromDiff) {
		this.excludeKeyRegex = excludeFromDiff;
		
		return this;
	}

	public int getKeyMaxLength() {
		return keyMaxLength;
	}

	/**
	 * This only reaches the provider set at this moment; setKeyProvider does not reapply
	 * keyMaxLength to a later provider.
	 */
	public DumpOptions setKeyMaxLength(int keyMaxLength) {
		this.keyMaxLength = keyMaxLength;
		
		if (keyProvider != null)
			((TruncatingKeyProvider) keyProvider).setMaxLength(keyMaxLength);
			
		return this;
	}

	/**
	 * Never returns null: an unset or null comparator is replaced by a new EmfModelComparator.
	 */
	public ModelComparator getModelComparator() {
		if (modelComparator == null)
			modelComparator = new EmfModelComparator();
		
		return modelComparator;
	}

	public DumpOptions setModelComparator(ModelComparator modelComparator) {
		this.modelComparator = modelComparator;
		
		return this;
	}
}
