package com.mia.common.modelDump;

import com.mia.common.modelDump.impl.FolderComparer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Methods for comparing two folders for equality.
 * 
 */
public interface FolderUtils {
	/**
	 * Default implementation of FolderUtils.
	 */
	FolderUtils INSTANCE = new FolderComparer();
	
	/**
	 * Return <code>true</code> if two folders contain the same content.
	 * 
	 * @param expectedFolder the master or original folder
	 * @param actual the copy of the master folder
	 * @return <code>true</code> if the two folders contain the same content
	 * 
	 * @see #compareFolders(File, File, FilenameFilter)
	 */
	public boolean compareFolders(File expectedFolder, File actual);
	
	/**
	 * Returns <code>true</code> if two folders contain the same content, taking
	 * the given <code>fileFilter</code> into account.
	 * 
	 * @param expectedFolder the master or original folder
	 * @param actualFolder the copy of the master folder
	 * @param fileFilter the file name requirements that apply, if any
	 * @return <code>true</code> if the two folders contain the same content
	 * 
	 * @see com.mia.common.modelDump.FolderUtils#compareFiles(File, File)
	 */
	public boolean compareFolders(File expectedFolder, File actualFolder, FilenameFilter fileFilter);
	
	/**
	 * Return <code>true</code> if the contents of two files are identical.
	 * 
	 * @param expectedFile the master or original file
	 * @param actualFile the copy of the master file
	 * @return <code>true</code> if the two files are identical
	 */
	public boolean compareFiles(File expectedFile, File actualFile);

	/**
	 * Returns <code>true</code> if the contents of two files are identical, using
	 * <code>compareLineLimit</code> as the line limit of the comparison.
	 * 
	 * @param expectedFile the master or original file
	 * @param actualFile the copy of the master file
	 * @param compareLineLimit the maximum number of lines to compare
	 * @return <code>true</code> if the two files are identical
	 */
	public boolean compareFiles(File expectedFile, File actualFile, int compareLineLimit);
}
