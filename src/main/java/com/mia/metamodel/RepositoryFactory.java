package com.mia.metamodel;

import com.mia.metamodel.internal.RepositoryFactoryImpl;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;

/**
 * This is the factory for creating repositories of used metamodels.
 * 
 */
public interface RepositoryFactory {
    
    /**
     * Interface fields are implicitly public static final. This single shared factory is built
     * when the interface is first initialized and cannot be replaced.
     */
    RepositoryFactory INSTANCE = new RepositoryFactoryImpl();

    /**
     * Creates a repository of metamodels.
     * 
     * @return the metamodel repository.
     * @throws IOException
     * @throws CoreException
     * 
     */
    public MetamodelRepository createMetamodelRepository() throws IOException, CoreException;

    /**
     * Creates a repository of metamodels filtering unwanted models.
     * 
     * @return the metamodel repository.
     * @throws IOException
     * @throws CoreException
     * 
     */
    public MetamodelRepository createMetamodelRepository(MetamodelFilter filter) throws IOException, CoreException;

    /**
     * Closes the repository factory and all its resources.
     */
    public void close();
}
