package com.mia.metamodel.internal;

import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.FileExtension;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.RequiredControlFactory;
import com.mia.openapi.io.MigratedConnector;
import com.mia.resource.AuxiliaryResourcesRetriever;
import com.mia.resource.MiaResource;
import com.mia.resource.internal.MiaResourceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.osgi.framework.Bundle;

/**
 * MIA wrapper for EMF Resource Factories.<br/>
 * 
 */
public class MiaResourceFactoryImpl implements MiaResourceFactory
{
    /**
     * The name of the import handler (to be displayed).
     */
    private String name;

    /**
     * Is this factory the default one ?
     */
    private boolean isDefault;

    /**
     * The class name of the associated {@link Resource.Factory}.
     */
    private String emfClassName;

    /**
     * The name to distinguish the handler from other handlers of the same type.
     */
    private String id;

    /**
     * The bundle that declares this factory.
     */
    private Bundle declaringBundle;

    /**
     * Optional {@link AuxiliaryResourcesRetriever}.
     */
    private AuxiliaryResourcesRetriever auxiliaryResourcesRetriever;

    /**
     * The name of the required distribution.
     */
    private String requiredDistributionName;

    /**
     * The associated {@link Resource.Factory}.
     */
    private Resource.Factory delegate;

    /**
     * The factory's kind.
     */
    private FactoryKind factoryKind;

    /**
     * The metamodel definition associated to this factory.
     */
    private MetamodelDefinitionImpl metamodelDefinition;

    /**
     * The file extensions.
     */
    private List< FileExtension > fileExtensions = new ArrayList< FileExtension >();

    /**
     * @param resourceFactory
     */
    public MiaResourceFactoryImpl(
        final Resource.Factory resourceFactory )
    {
        // The delegate may be null; createResource then returns null and mutateExistingResource
        // does nothing.
        setDelegate( resourceFactory );
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param value the name to set
     */
    public void setName(
        final String value )
    {
        name = value;
    }

    /**
     * @return the default
     */
    public boolean getIsDefault()
    {
        return isDefault;
    }

    /**
     * @param value the default to set
     */
    public void setIsDefault(
        final boolean value )
    {
        isDefault = value;
    }

    /**
     * @return the factoryClassName
     */
    public String getEmfClassName()
    {
        return emfClassName;
    }

    /**
     * @param value the factoryClassName to set
     */
    public void setEmfClassName(
        final String value )
    {
        emfClassName = value;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param value the id to set
     */
    public void setId(
        final String value )
    {
        id = value;
    }

    /**
     * @return the declaringBundle
     */
    public Bundle getDeclaringBundle()
    {
        return declaringBundle;
    }

    /**
     * @param value the declaringBundle to set
     */
    public void setDeclaringBundle(
        final Bundle value )
    {
        declaringBundle = value;
    }

    /**
     * @return the auxiliaryResourcesRetriever
     */
    public AuxiliaryResourcesRetriever getAuxiliaryResourcesRetriever()
    {
        return auxiliaryResourcesRetriever;
    }

    /**
     * @param value the auxiliaryResourcesRetriever to set
     */
    public void setAuxiliaryResourcesRetriever(
        final AuxiliaryResourcesRetriever value )
    {
        auxiliaryResourcesRetriever = value;
    }

    /**
     * @return the requiredDistributionName
     */
    public String getRequiredDistributionName()
    {
        return requiredDistributionName;
    }

    /**
     * @param value the requiredDistributionName to set
     */
    public void setRequiredDistributionName(
        final String value )
    {
        requiredDistributionName = value;
    }

    /**
     * @return the resourceFactory
     */
    public Resource.Factory getDelegate()
    {
        return delegate;
    }

    /**
     * @param value the resourceFactory to set
     */
    public void setDelegate(
        final Resource.Factory value )
    {
        delegate = value;
    }

    /**
     * @return the factoryKind
     */
    public FactoryKind getFactoryKind()
    {
        return factoryKind;
    }

    /**
     * @param value the factoryKind to set
     */
    public void setFactoryKind(
        final FactoryKind value )
    {
        factoryKind = value;
    }

    /**
     * @return the metamodel definition
     */
    public MetamodelDefinitionImpl getMetamodelDefinition()
    {
        return metamodelDefinition;
    }

    /**
     * The live list is returned; buildNewFactory adds to it directly.
     */
    public List< FileExtension > getFileExtensions()
    {
        return fileExtensions;
    }

    public void setFileExtensions(
        final List< FileExtension > extensions )
    {
        // The list is copied, so later changes to the caller's list do not affect this factory.
        fileExtensions = new ArrayList< FileExtension >( extensions );
    }

    // Order the factories by metamodel name followed by factory id
    public int compareTo(
        final Object o )
    {
        if ( !( o instanceof MiaResourceFactory ) )
        {
            return -1;
        }
        // The metamodel name and id are concatenated without a separator and compared ignoring
        // case, e.g. "UML" + "xmi" gives "UMLxmi". Both factories must already have a metamodel
        // definition.
        final String rep1 = getMetamodelDefinition().getName() + getId();
        final String rep2 =
            ( (MiaResourceFactory) o ).getMetamodelDefinition().getName() + ( (MiaResourceFactory) o ).getId();
        return rep1.compareToIgnoreCase( rep2 );
    }

    /**
     * {@inheritDoc}
     */
    public MiaResource createResource(
        final URI uri )
    {
        if ( getDelegate() == null )
        {
            return null;
        }

        // The delegate must create a ResourceImpl subclass, or the cast fails; a null result is
        // rejected.
        final ResourceImpl rawResource = (ResourceImpl) getDelegate().createResource( uri );
        if ( rawResource == null )
        {
            throw new IllegalArgumentException( "Error during creation of a resource with uri : " + uri );
        }
        else
        {
            // By default, idRef resolution is deferred unless already configured
            if ( rawResource instanceof XMLResource )
            {
                final Map< Object, Object > defaultLoadOptions = ( (XMLResource) rawResource ).getDefaultLoadOptions();
                // The option is set only when absent, so an explicit FALSE given by the delegate
                // is kept.
                if ( defaultLoadOptions.get( XMLResource.OPTION_DEFER_IDREF_RESOLUTION ) == null )
                {
                    defaultLoadOptions.put( XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE );
                }
            }

            final MiaResourceImpl wrappingResource = new MiaResourceImpl( rawResource );
            wrappingResource.setLastFactoryUsed( this );
            wrappingResource.setMetamodelDefinition( getMetamodelDefinition() );
            return wrappingResource;
        }
    }

    public FileExtension getFileExtensionDefault()
    {
        // Only FILE factories have a default extension. The kind must be non-null; buildNewFactory
        // always sets it.
        if ( !getFactoryKind().equals( FactoryKind.FILE ) )
        {
            return null;
        }
        FileExtension result = null;
        for ( final FileExtension extension : getFileExtensions() )
        {
            if ( extension.getIsDefault() )
            {
                result = extension;
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public void mutateExistingResource(
        final MiaResource miaResource )
    {
        if ( getDelegate() == null || miaResource == null )
        {
            return;
        }
        // For UMLMD, if the decorated resource is not a plain ResourceImpl, it is kept and only the last factory
        // used is updated
        if ( getMetamodelDefinition().getName().equals( "UMLMD" ) &&
            !( (MiaResourceImpl) miaResource ).getDecoratedResource().getClass().equals( ResourceImpl.class ) )
        {
            ( (MiaResourceImpl) miaResource ).setLastFactoryUsed( this );
            return;
        }

        // 1.Get a new resource with the correct URI
        final ResourceImpl rawResource = (ResourceImpl) getDelegate().createResource( miaResource.getURI() );

        // 2.We don't actually unload the current resource but get the raw resource and replace
        // the old with the new one.
        final ResourceImpl oldResource = ( (MiaResourceImpl) miaResource ).getDecoratedResource();

        // The new resource inherits modification tracking and joins the same resource set; a null
        // notification chain means no notifications are collected for that change.
        rawResource.setTrackingModification( oldResource.isTrackingModification() );
        rawResource.basicSetResourceSet( miaResource.getMiaResourceSet(), null );
        if ( rawResource instanceof XMLResource && oldResource instanceof XMLResource )
        {
            // Copy the load and save options of the old resource
            ( (XMLResource) rawResource ).getDefaultLoadOptions().putAll(
                ( (XMLResource) oldResource ).getDefaultLoadOptions() );
            ( (XMLResource) rawResource ).getDefaultSaveOptions().putAll(
                ( (XMLResource) oldResource ).getDefaultSaveOptions() );
        }
        ( (MiaResourceImpl) miaResource ).decorateResource( rawResource );
        ( (MiaResourceImpl) miaResource ).setLastFactoryUsed( this );
        ( (MiaResourceImpl) miaResource ).writeFromResource( oldResource );
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // When a name is set, the metamodel definition must be set too.
        return getName() != null ? getMetamodelDefinition().getName() + " - " + getName() : getId();
    }

    /**
     * {@inheritDoc}
     */
    public String getRequiredDistribution()
    {
        // The required distribution is reported only for delegates implementing
        // RequiredControlFactory; otherwise null, even if the attribute was given.
        if ( getDelegate() instanceof RequiredControlFactory )
        {
            return getRequiredDistributionName();
        }
        return null;
    }

    /**
     * @param definition
     */
    public void setMetamodelDefinition(
        final MetamodelDefinitionImpl definition )
    {
        this.metamodelDefinition = definition;
        // Migrated connectors also receive the old metamodel definition
        if ( definition.isMigratedMetamodelDefinition() && delegate instanceof MigratedConnector )
        {
            final MigratedConnector migrated = (MigratedConnector) delegate;
            migrated.setMetaModel( ( (MigratedMetamodelDefinitionImpl) metamodelDefinition ).getOldDefinition() );
        }
    }
}
