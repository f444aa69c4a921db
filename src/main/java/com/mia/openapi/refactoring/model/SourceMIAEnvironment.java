/*
 * Holds one process-wide switch, on by default, that tagAsModified checks before marking a node
 * and its ancestors as modified; setting it false turns that marking off.
 */
package com.mia.openapi.refactoring.model;

import com.mia.openapi.MIAEnvironment;

@Deprecated
public abstract class SourceMIAEnvironment
                extends MIAEnvironment
{   
    public static void setMemorizeModifExistenceOnNodes(boolean value)
    { memorizeModifExistenceOnNodes = value; }
    private static boolean memorizeModifExistenceOnNodes = true;
    public static boolean shouldMemorizeModifExistenceOnNodes()
    { return memorizeModifExistenceOnNodes; }
}
