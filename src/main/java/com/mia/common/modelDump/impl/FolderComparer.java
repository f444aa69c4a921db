/*
 * Compares an expected directory tree with a produced one by recursively matching children by name
 * and comparing regular files line by line. compareFolders treats two equal File objects as
 * identical and otherwise delegates to compareDirectories. compareDirectories first requires both
 * directories to hold the same number of filtered children, then pairs each expected child with
 * the target child of the same name, recursing into directories and calling compareFiles for
 * files. compareFiles can skip a number of leading lines and ignores expected lines that carry the
 * header labels written by the dump writers. The static verbose flag, which is true, sends
 * progress and mismatch details to standard output and standard error.
 */
package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.FolderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * A {@link FolderUtils} implementation, dedicated to folders
 * comparison.
 * @see FolderUtils
 */
public class FolderComparer implements FolderUtils {

	/**
	 * If <code>true</code>, this verbose mode
	 * dumps informations about the
	 * comparisons.
	 */
	private static boolean verbose = true;
	
	/**
	 * The filter used to exclude VCS-specific directories.
	 */
	private VcsFilenameFilter excludeFilter = new VcsFilenameFilter();
	
	// /////////////////////////////////// //
	// START : Implementation of FolderUtils

	public final boolean compareFolders(File expectedDirectory, File targetDirectory) {
		// This overload applies the VCS filter, so entries named CVS or .svn are ignored on both
		// sides.
		return compareFolders(expectedDirectory, targetDirectory, excludeFilter);
	}
	
	public final boolean compareFolders(File expectedDirectory, File targetDirectory, FilenameFilter filter) {
		
		// These preconditions are only checked when assertions are enabled; both arguments must be
		// existing directories.
		assert expectedDirectory != null && targetDirectory != null;
		assert expectedDirectory.isDirectory() && targetDirectory.isDirectory();
		
		boolean comparisonSuccessful = true;
		// When both arguments denote the same path, the tree is not read at all.
		if (expectedDirectory.equals(targetDirectory)) {
			comparisonSuccessful = true;
		} else {
			comparisonSuccessful = compareDirectories(expectedDirectory, targetDirectory, filter);
			
			if (verbose && comparisonSuccessful == false) {
				System.err.println(new StringBuilder("FolderUtils : folders ").append(expectedDirectory.getAbsolutePath()).append(" and ").append(targetDirectory.getAbsolutePath()).append(" are not equals.").toString());
			}
		}
		
		return comparisonSuccessful;
	}
	
	public boolean compareFiles(File expectedFile, File targetFile) {
		return compareFiles(expectedFile, targetFile, 0);
	}
	
	public boolean compareFiles(File expectedFile, File targetFile, int startLine) {

		assert expectedFile.isFile() && targetFile.isFile();
		
		boolean comparisonSuccessful = true;
		int comparedLinesCount = 0;
		String currentExpectedLine = null;
		String currentTargetLine = null;
		
		try {
			BufferedReader expectedReader = new BufferedReader(new FileReader(expectedFile));
			BufferedReader targetReader = new BufferedReader(new FileReader(targetFile));
			
			// Initialisation :
			currentExpectedLine = expectedReader.readLine();
			currentTargetLine = targetReader.readLine();

			// Skipping requested lines.
			while (startLine > comparedLinesCount && currentExpectedLine != null && currentTargetLine != null) {
				comparedLinesCount++;
				currentExpectedLine = expectedReader.readLine();
				currentTargetLine = targetReader.readLine();
			}
			
			// Then, comparing lines (header lines are skipped).
			while (currentExpectedLine != null && currentTargetLine != null) {
				// Expected lines that contain any of these three labels are not compared; they
				// match the header lines from TabularDumpWriter and XmlDumpWriter, which embed an
				// instance count and the resource's absolute path. Only the expected line is
				// inspected, and the target line at the same position is consumed either way.
				if (currentExpectedLine.contains("instance(s)") == false 
						&& currentExpectedLine.contains("Instances count") == false
						&& currentExpectedLine.contains("Location") == false) {
					comparisonSuccessful = currentExpectedLine.equals(currentTargetLine) ;
					
					// Breaking here leaves both current lines set, so the verbose output at 779
					// and 780 prints the differing pair, and comparedLinesCount is the zero-based
					// index of that pair.
					if (comparisonSuccessful == false) {
						break;
					}
				}
				
				comparedLinesCount++;

				currentExpectedLine = expectedReader.readLine();
				currentTargetLine = targetReader.readLine();
			}
		
			// Checks that we didn't "omit" some lines.
			if (currentExpectedLine != null || currentTargetLine != null) {
				comparisonSuccessful = false;
			}
		} catch (IOException ex) {
			// A read failure, including a missing file, is reported as inequality instead of being
			// propagated.
			comparisonSuccessful = false;
			
			if (verbose) {
				ex.printStackTrace();
			}
		}
		
		if (verbose) {
			if (comparisonSuccessful) {
				System.out.println(new StringBuilder("FolderUtils : files ").append(expectedFile.getAbsolutePath()).append(" and ").append(targetFile.getAbsolutePath()).append(" are equals.").toString());
			} else {
				System.err.println(MessageFormat.format("FolderUtils : files {0} and {1} are not equals (at line {2})", expectedFile.getAbsolutePath(), targetFile.getAbsolutePath(), comparedLinesCount));
				
				System.err.printf("\t- %s\n", currentExpectedLine);
				System.err.printf("\t- %s\n", currentTargetLine);
			}
		}
		
		return comparisonSuccessful;
	}

	// END : Implementation of FolderUtils
	// /////////////////////////////////// //
	
	
	// /////////////////////////////////// //
	// START : Helper methods

	/**
	 * Compares two directories.
	 * <p>Performs comparison on children.</p>
	 * @param expectedDirectory The directory that we expect to find at <code>target</code>.
	 * @param targetDirectory The directory to be compared to <code>expected</code>.
	 * @param filter A {@link FilenameFilter} used to exclude/skip some elements from comparison. 
	 * @return <code>true</code> if the two directories have the same contents/structure.
	 * Note that contents comparison is realized through a file by file comparison.
	 */
	private final boolean compareDirectories(File expectedDirectory, File targetDirectory, FilenameFilter filter) {
		
		if (verbose) {
			System.err.println(new StringBuilder("FolderUtils : comparison of ").append(expectedDirectory.getAbsolutePath()).append(" and ").append(targetDirectory.getAbsolutePath()).toString());
		}
		
		boolean comparisonSuccessful = true;

		// The filter is applied before counting, so excluded entries never affect the child-count
		// check.
		final File[] expectedChildren = expectedDirectory.listFiles(filter);
		final File[] targetChildren = targetDirectory.listFiles(filter);
		
		// First step : ensures that the two directories have the same structure.
		if (expectedChildren.length == targetChildren.length) {
			
			// Second step : runs the comparison.
			for (File currentExpectedFile : expectedChildren) {
				
				// File names are unique within a directory, so equal counts plus a match for every
				// expected child mean both directories hold exactly the same set of names.
				File matchingTargetFile = findCorrespondingFile(currentExpectedFile, targetChildren);
				
				if (matchingTargetFile == null) {
					comparisonSuccessful = false;
					
					if (verbose) {
						System.err.println(new StringBuilder("FolderUtils : There is no corresponding element in target folder for ").append(currentExpectedFile.getAbsolutePath()).toString());
					}
				} else {
					if (currentExpectedFile.isDirectory()) {
						// Once comparisonSuccessful is false, the && short-circuits, so the
						// remaining children are not compared, although missing names are still
						// reported.
						comparisonSuccessful = comparisonSuccessful && compareDirectories(currentExpectedFile, matchingTargetFile, filter);
						
						if (verbose && comparisonSuccessful == false) {
							System.err.println(new StringBuilder("FolderUtils : folders ").append(currentExpectedFile.getAbsolutePath()).append(" and ").append(matchingTargetFile.getAbsolutePath()).append(" are not equals.").toString());
						}
					} else {
						comparisonSuccessful = comparisonSuccessful && compareFiles(currentExpectedFile, matchingTargetFile);
						
						if (verbose && comparisonSuccessful == false) {
							System.err.println(new StringBuilder("FolderUtils : files ").append(currentExpectedFile.getAbsolutePath()).append(" and ").append(matchingTargetFile.getAbsolutePath()).append(" are not equals.").toString());
						}
					}
				}
			}
		} else {
			comparisonSuccessful = false;
			
			if (verbose) {
				System.err.println(new StringBuilder("FolderUtils : folders ").append(expectedDirectory.getAbsolutePath()).append(" and ").append(targetDirectory.getAbsolutePath()).append(" have not the same number of childrens (").append(expectedChildren.length).append(", ").append(targetChildren.length).append(")").toString());
			}
		}
		
		return comparisonSuccessful;
	}
	
	/**
	 * This is a case-sensitive linear scan by name that returns null when no candidate matches.
	 */
	private File findCorrespondingFile(final File referenceFile, final File[] candidates) {
		File correspondingFile = null;
		
		for (File currentFile : candidates) {
			if (referenceFile.getName().equals(currentFile.getName())) {
				correspondingFile = currentFile;
			}
		}
		
		return correspondingFile;
	}
	
	// END : Helper methods
	// /////////////////////////////////// //
	

	// /////////////////////////////////// //
	// START : private inner classes

	private static class VcsFilenameFilter implements FilenameFilter {
		
		private String cvsDirName = "CVS";
		
		private String svnDirName = ".svn";
		
		public boolean accept(File dir, String name) {
			boolean accepted = false;
			
			// CVS is matched case-sensitively and .svn case-insensitively; the parent dir is
			// ignored, so files with these names are excluded too.
			if (name.equals(cvsDirName) == false && name.equalsIgnoreCase(svnDirName) == false) {
				accepted = true;
			}
			
			return accepted;
		}
	}

	// END : private inner classes
	// /////////////////////////////////// //
}
