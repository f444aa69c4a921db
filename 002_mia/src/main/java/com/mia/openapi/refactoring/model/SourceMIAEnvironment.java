package com.mia.openapi.refactoring.model;

import com.mia.openapi.MIAEnvironment;

/**
 * Environnement de base pour un programme manipulant les représentations d'objets sources.
 * 
 *
 */
@Deprecated
public abstract class SourceMIAEnvironment extends MIAEnvironment{
	/**
	 * Static and shared by every object in the process; the default true enables modification
	 * tagging.
	 */
	private static boolean memorizeModifExistenceOnNodes = true;
	
	public static void setMemorizeModifExistenceOnNodes(boolean b) { memorizeModifExistenceOnNodes = b; }
	public static boolean shouldMemorizeModifExistenceOnNodes() { return memorizeModifExistenceOnNodes; }
}
