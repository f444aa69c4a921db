/*
 * Reads the Eclipse extension registry to turn contributed resource-factory and metamodel-property
 * declarations into framework objects. Factory extensions are read from a current and an old
 * namespace; each parser element goes through buildNewFactory, which instantiates the declared EMF
 * Resource.Factory and wraps it in a MiaResourceFactoryImpl. The factories are then either
 * attached to the metamodel named in the same extension or returned to the caller for one bundle
 * and metamodel id. Property extensions fill a given MetamodelDefinition with key/value
 * properties, pluggable resolvers and a comparator. The reader keeps no state of its own, and
 * every definition it modifies is cast to MetamodelDefinitionImpl, so callers must pass that
 * implementation.
 */
package com.mia.metamodel.internal;

import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.modelComparison.ModelElementComparator;
import com.mia.modelProfiling.ProfileResolver;
import com.mia.modelResolution.ModelElementResolver;
import com.mia.resource.AuxiliaryResourcesRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.framework.Bundle;

/**
 * This class offers methods to read the contents of metamodel_properties and factories extension points.
 * 
 */
class MetamodelsExtraPropertiesReader
{
    /**
     * Builds an ERROR status reported under the MIA_NAMESPACE plugin id, reusing IStatus.ERROR as
     * the status code; every caller in this class passes a null exception.
     */
    private static IStatus createStatusError(
        final String message,
        final Exception e)
    {
        return new Status( IStatus.ERROR, MetamodelConstants.MIA_NAMESPACE, IStatus.ERROR, message, e );
    }

    /**
     * Printed to standard error before the message of each CoreException that is caught and
     * swallowed while instantiating contributed classes.
     */
    private String getGlobalErrorMessage()
    {
        return "Warning : was not able to load metamodel properties or connectors";
    }

    /**
     * Registers factories from every factories extension, whatever its contributor, on the
     * metamodel that the extension names. Each extension is handled on its own: its metamodel id
     * element selects the target definition, and its parser elements become factories. If no
     * metamodel is selected, the factories built for that extension are discarded.
     */
    protected void registerMIAExplicitFactories(
        final MetamodelRepository metamodelRepository)
        throws CoreException
    {
        final IExtensionPoint miaParserOldExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
            MetamodelConstants.MIA_OLD_NAMESPACE,
            MetamodelConstants.RESOURCE_FACTORY_ID );
        final IExtensionPoint miaParserExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
            MetamodelConstants.MIA_NAMESPACE,
            MetamodelConstants.RESOURCE_FACTORY_ID );

        // Here only the current-namespace point is mandatory; the old one is merged only when
        // present, unlike getMIAExplicitFactories, which requires both.
        if ( miaParserExtensionPoint == null )
        {
            throw new CoreException( createStatusError(
                "Mia Framework badly initialized : factories extension point was not found",
                null ) );
        }
        // Copied into a LinkedList because the list from Arrays.asList has a fixed size and addAll
        // on it would throw UnsupportedOperationException.
        final List< IExtension > extensions = new LinkedList< IExtension >( Arrays.asList( miaParserExtensionPoint
            .getExtensions() ) );
        if ( miaParserOldExtensionPoint != null )
        {
            extensions.addAll( Arrays.asList( miaParserOldExtensionPoint.getExtensions() ) );
        }
        for ( final IExtension extension : extensions )
        {
            final IConfigurationElement[] configElts = extension.getConfigurationElements();
            if ( configElts != null )
            {
                // Stays null unless a metamodel id element with a value is seen; with several such
                // elements the last one wins. All parser elements of the extension go to that one
                // metamodel, whether they appear before or after the id element.
                MetamodelDefinition currentMM = null;
                final List< MiaResourceFactoryImpl > factories = new ArrayList< MiaResourceFactoryImpl >();

                for ( final IConfigurationElement configElt : configElts )
                {
                    if ( MetamodelConstants.METAMODEL_ID_ELEMENT.equalsIgnoreCase( configElt.getName() ) &&
                        configElt.getValue() != null )
                    {
                        currentMM = metamodelRepository.getMetamodel( configElt.getValue() );
                    }
                    if ( MetamodelConstants.PARSER_ELEMENT.equalsIgnoreCase( configElt.getName() ) )
                    {
                        final MiaResourceFactoryImpl newFactory = buildNewFactory( configElt );
                        if ( newFactory != null )
                        {
                            factories.add( newFactory );
                        }
                    }
                }

                if ( currentMM != null )
                {
                    for ( final MiaResourceFactoryImpl newFactory : factories )
                    {
                        // A newly registered default factory demotes the metamodel's current
                        // default only when that default is the built-in Ecore or XMI factory; any
                        // other existing default keeps its flag. If getFactoryDefault throws
                        // AmbiguousFactoryException, the demotion is skipped and registration
                        // carries on.
                        if ( newFactory.getIsDefault() )
                        {
                            try
                            {
                                final MiaResourceFactory defaultFactory = currentMM.getFactoryDefault();
                                if ( defaultFactory != null &&
                                    ( defaultFactory.getId().equals( MetamodelConstants.ECORE_DEFAULT_FACTORY_ID ) || defaultFactory
                                        .getId().equals( MetamodelConstants.XMI_DEFAULT_FACTORY_ID ) ) )
                                {
                                    ( (MiaResourceFactoryImpl) defaultFactory ).setIsDefault( false );
                                }
                            }
                            catch ( final AmbiguousFactoryException e )
                            {
                                // TODO perform error handling
                            }
                        }
                        ( (MetamodelDefinitionImpl) currentMM ).get_factories().put( newFactory.getId(), newFactory );
                        // Linking the definition after the put also lets a migrated connector
                        // delegate receive the old metamodel definition, as setMetamodelDefinition
                        // does for migrated definitions.
                        newFactory.setMetamodelDefinition( (MetamodelDefinitionImpl) currentMM );
                    }
                }
            }
        }
    }

    /**
     * This method uses the contributor id in order to parse the extension point and find associated factories.
     * 
     * @param genModelBundle
     *            : the bundle that holds the generated (and not edited) version of the metamodel
     * @param metamodelId
     *            : the name of the metamodel
     * @return a list of {@link MiaResourceFactoryImpl} that correspond to given metamodel
     * @throws CoreException
     */
    protected List< MiaResourceFactoryImpl > getMIAExplicitFactories(
        final Bundle genModelBundle,
        final String metamodelId )
        throws CoreException
    {
        // Collects factories only from extensions contributed by the genModel bundle, matched by
        // comparing the contributor name with the bundle's symbolic name.
        final List< MiaResourceFactoryImpl > newFactories = new ArrayList< MiaResourceFactoryImpl >();
        final String genModelContributorName = genModelBundle.getSymbolicName();
        final IExtensionPoint miaParserOldExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
            MetamodelConstants.MIA_OLD_NAMESPACE,
            MetamodelConstants.RESOURCE_FACTORY_ID );

        final IExtensionPoint miaParserExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
            MetamodelConstants.MIA_NAMESPACE,
            MetamodelConstants.RESOURCE_FACTORY_ID );

        // Unlike registerMIAExplicitFactories, both namespaces are mandatory here, and the error
        // names the plugin whose point is missing.
        if ( miaParserOldExtensionPoint == null )
        {
            throw new CoreException( createStatusError(
                "Mia Framework badly initialized : factories extension point was not found. Please check that plugin " +
                    MetamodelConstants.MIA_OLD_NAMESPACE + " is loaded", null ) );
        }
        if ( miaParserExtensionPoint == null )
        {
            throw new CoreException( createStatusError(
                "Mia Framework badly initialized : factories extension point was not found. Please check that plugin " +
                    MetamodelConstants.MIA_NAMESPACE + " is loaded", null ) );
        }
        // Old-namespace extensions come first, then current ones; the returned list keeps that
        // order.
        final List< IExtension > extensions = new LinkedList< IExtension >( Arrays.asList( miaParserOldExtensionPoint
            .getExtensions() ) );
        extensions.addAll( Arrays.asList( miaParserExtensionPoint.getExtensions() ) );
        for ( final IExtension extension : extensions )
        {
            if ( extension.getContributor().getName().equals( genModelContributorName ) )
            {
                final IConfigurationElement[] configElts = extension.getConfigurationElements();
                if ( configElts != null )
                {
                    // Each factories extension point must be associated to the right metamodel id.
                    boolean ignore = false;
                    // Skip rule: the extension is ignored if any metamodel id element with a
                    // non-null value differs from metamodelId. An extension with no such element
                    // is accepted for every metamodel. Example: id elements "A" and "B" with
                    // metamodelId "A" give ignore=true, so nothing from that extension is
                    // returned.
                    for ( final IConfigurationElement configElt : configElts )
                    {
                        if ( MetamodelConstants.METAMODEL_ID_ELEMENT.equalsIgnoreCase( configElt.getName() ) )
                        {
                            if ( configElt.getValue() != null )
                            {
                                if ( !configElt.getValue().equals( metamodelId ) )
                                {
                                    ignore = true;
                                }
                            }
                        }
                    }

                    if ( !ignore )
                    {
                        // Second pass over the same elements; parser elements that buildNewFactory
                        // rejects come back as null and are dropped.
                        for ( final IConfigurationElement configElt : configElts )
                        {
                            if ( MetamodelConstants.PARSER_ELEMENT.equalsIgnoreCase( configElt.getName() ) )
                            {
                                final MiaResourceFactoryImpl newFactory = buildNewFactory( configElt );
                                if ( newFactory != null )
                                {
                                    newFactories.add( newFactory );
                                }
                            }
                        }
                    }
                }
            }
        }
        // May be empty. These factories have no metamodel definition set; the caller must attach
        // one before toString, compareTo or createResource are used.
        return newFactories;
    }

    /**
     * Builds a factory from a parser configuration element.
     * 
     * @param configElt
     * @return the new factory, or null if the element is incomplete or the factory could not be created
     */
    private MiaResourceFactoryImpl buildNewFactory(
        final IConfigurationElement configElt )
    {
        // class, name and id are mandatory (checked below); kind, isDefault, requiredDistribution
        // and the child elements are optional.
        final String factoryJavaName = configElt.getAttribute( MetamodelConstants.CLASS_ATTRIBUTE );
        final String factoryName = configElt.getAttribute( MetamodelConstants.NAME_ATTRIBUTE );
        final String factoryId = configElt.getAttribute( MetamodelConstants.ID_ATTRIBUTE );
        final String kind = configElt.getAttribute( MetamodelConstants.KIND_ATTRIBUTE );
        final String isDefault = configElt.getAttribute( MetamodelConstants.ISDEFAULT_ATTRIBUTE );
        final String factoryRequiredDistribution =
            configElt.getAttribute( MetamodelConstants.REQUIREDDISTRIBUTION_ATTRIBUTE );
        // Bundle of the plugin that contributed this element; Platform.getBundle returns null when
        // no bundle with that symbolic name is installed.
        final Bundle connectorDeclaringBundle =
            Platform.getBundle( configElt.getContributor().getName() );
        MiaResourceFactoryImpl newFactory = null;
        // When any mandatory attribute is missing or empty, the method returns null silently,
        // without printing anything.
        if ( factoryJavaName != null && factoryJavaName.length() > 0 && factoryName != null &&
            factoryName.length() > 0 && factoryId != null && factoryId.length() > 0 )
        {
            Resource.Factory nativeFactory = null;
            try
            {
                // Instantiates the declared class through the contributing bundle's class loader;
                // a CoreException here jumps to the catch block while newFactory is still null.
                nativeFactory =
                    (Resource.Factory) configElt
                        .createExecutableExtension( MetamodelConstants.CLASS_ATTRIBUTE );
                newFactory = new MiaResourceFactoryImpl( nativeFactory );
                newFactory.setEmfClassName( factoryJavaName );
                newFactory.setName( factoryName );
                newFactory.setId( factoryId );
                newFactory.setDeclaringBundle( connectorDeclaringBundle );
                FactoryKind enumKind = null;
                if ( kind != null )
                {
                    try
                    {
                        // Tries the exact enum constant name first, then the upper-cased text; for
                        // example "file" fails the first valueOf and matches FactoryKind.FILE on
                        // the second. Text that matches neither falls through to UNSPECIFIED.
                        enumKind = FactoryKind.valueOf( kind );
                    }
                    catch ( final IllegalArgumentException e )
                    {
                        try
                        {
                            enumKind = FactoryKind.valueOf( kind.toUpperCase() );
                        }
                        catch ( final IllegalArgumentException ignoredError )
                        {
                            // TODO perform error handling
                        }
                    }
                }
                if ( enumKind == null )
                {
                    enumKind = FactoryKind.UNSPECIFIED;
                }
                newFactory.setFactoryKind( enumKind );

                // Boolean.valueOf is true only for "true", in any case; any other text, such as
                // "yes", and an absent attribute both give false.
                newFactory.setIsDefault( isDefault != null ? Boolean.valueOf( isDefault ) : false );

                newFactory.setRequiredDistributionName( factoryRequiredDistribution );

                final IConfigurationElement[] fileConfigElts =
                    configElt.getChildren( MetamodelConstants.FILE_EXTENSION_ELEMENT );
                if ( fileConfigElts != null )
                {
                    // Reassigned for each fileExtension child; a previous child's values are never
                    // reused, because both are read again each time.
                    String fileExtension = null;
                    String description = null;

                    for ( final IConfigurationElement fileConfigElt : fileConfigElts )
                    {
                        fileExtension =
                            fileConfigElt.getAttribute( MetamodelConstants.EXTENSION_ATTRIBUTE );
                        description =
                            fileConfigElt.getAttribute( MetamodelConstants.EXTENSION_DESC_ATT );
                        final String isDefaultExtension =
                            fileConfigElt.getAttribute( MetamodelConstants.EXTENSION_IS_DEFAULT_ATT );
                        final boolean bIsDefaultExtension =
                            isDefaultExtension != null ? Boolean.valueOf( isDefaultExtension ) : false;

                        // Children with a missing or empty extension are skipped; description may
                        // be null, and several children may be flagged as default.
                        if ( fileExtension != null && fileExtension.length() > 0 )
                        {
                            newFactory.getFileExtensions().add(
                                new FileExtensionImpl( fileExtension, description, bIsDefaultExtension ) );
                        }
                    }
                }

                // Only the first auxiliaryResources child is used. If its class cannot be created,
                // the CoreException reaches the catch block after newFactory was built, so the
                // factory is still returned, just without a retriever.
                final IConfigurationElement[] auxRSElts = configElt.getChildren( "auxiliaryResources" );
                if ( auxRSElts != null && auxRSElts.length > 0 )
                {
                    final AuxiliaryResourcesRetriever auxRsRetriever =
                        (AuxiliaryResourcesRetriever) auxRSElts[ 0 ]
                            .createExecutableExtension( MetamodelConstants.CLASS_ATTRIBUTE );
                    newFactory.setAuxiliaryResourcesRetriever( auxRsRetriever );
                }
            }
            catch ( final CoreException e )
            {
                // Failures are reported on standard error only: the global warning, the exception
                // message, the cause's message when there is a distinct cause, and the top stack
                // frame.
                System.err.println( this.getGlobalErrorMessage() );
                System.err.println( e.getMessage() );
                if ( e.getCause() != null && e.getCause() != e )
                {
                    System.err.println( e.getCause().getMessage() );
                }
                if ( e.getStackTrace() != null )
                {
                    System.err.println( e.getStackTrace()[ 0 ] );
                }
            }
        }
        // Null when mandatory attributes are missing or the delegate could not be created;
        // non-null as soon as the wrapper was constructed, even if a later step failed.
        return newFactory;
    }

    /**
     * Applies metamodel properties extensions to newMetamodelDefinition, using the same skip rule
     * as getMIAExplicitFactories but comparing against the definition's name. Within each
     * properties element, the child's name selects the handling: a property pair, a profile
     * resolver, a comparator, an element resolver or an EPackage organisation flag.
     */
    protected void registerMetamodelMiaProperties(
        final Bundle genModelBundle,
        final MetamodelDefinition newMetamodelDefinition )
        throws CoreException
    {
        final IExtensionPoint miaParserOldExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
            MetamodelConstants.MIA_OLD_NAMESPACE,
            MetamodelConstants.METAMODEL_PROPERTIES_ID );

        final IExtensionPoint miaParserExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
            MetamodelConstants.MIA_NAMESPACE,
            MetamodelConstants.METAMODEL_PROPERTIES_ID );

        // both extension points are required
        if ( miaParserOldExtensionPoint == null || miaParserExtensionPoint == null )
        {
            throw new CoreException( createStatusError(
                "Mia Framework badly initialized : metamodel properties extension point was not found",
                null ) );
        }

        // Old-namespace extensions are applied first and current ones after, so setters called for
        // the same definition run in that order.
        final List< IExtension > extensions = new LinkedList< IExtension >( Arrays.asList( miaParserOldExtensionPoint
            .getExtensions() ) );
        extensions.addAll( Arrays.asList( miaParserExtensionPoint.getExtensions() ) );
        for ( final IExtension extension : extensions )
        {
            // We don't check if the contributor is a genModelBundle
            final IConfigurationElement[] configElts = extension.getConfigurationElements();
            if ( configElts != null )
            {
                // Each metamodel properties extension must be associated to the right metamodel id.
                boolean ignore = false;
                for ( final IConfigurationElement configElt : configElts )
                {
                    if ( MetamodelConstants.METAMODEL_ID_ELEMENT.equalsIgnoreCase( configElt.getName() ) )
                    {
                        if ( configElt.getValue() != null )
                        {
                            if ( !configElt.getValue().equals( newMetamodelDefinition.getName() ) )
                            {
                                ignore = true;
                            }
                        }
                    }
                }
                if ( !ignore )
                {
                    for ( final IConfigurationElement configElt : configElts )
                    {
                        if ( MetamodelConstants.PROPERTIES_ELEMENT.equalsIgnoreCase( configElt.getName() ) )
                        {
                            // Every child of a properties element is examined; children whose
                            // names match none of the branches below are ignored.
                            for ( final IConfigurationElement propertyElement : configElt.getChildren() )
                            {
                                if ( MetamodelConstants.PROPERTY_ELEMENT.equalsIgnoreCase( propertyElement.getName() ) )
                                {
                                    final String name =
                                        propertyElement.getAttribute( MetamodelConstants.NAME_ATTRIBUTE );
                                    final String value =
                                        propertyElement.getAttribute( MetamodelConstants.VALUE_ATTRIBUTE );
                                    // A property needs both name and value; if either is absent,
                                    // the element is skipped without a message.
                                    if ( name != null && value != null )
                                    {
                                        ( (MetamodelDefinitionImpl) newMetamodelDefinition ).setProperty( name, value );
                                    }
                                }
                                else
                                if ( MetamodelConstants.PROFILERESOLVER_ELEMENT.equalsIgnoreCase( propertyElement
                                    .getName() ) )
                                {
                                    try
                                    {
                                        // Instantiation failures are printed and swallowed, so one
                                        // bad class does not stop the remaining children from
                                        // being processed.
                                        final ProfileResolver resolver =
                                            (ProfileResolver) propertyElement
                                                .createExecutableExtension( MetamodelConstants.CLASS_ATTRIBUTE );
                                        ( (MetamodelDefinitionImpl) newMetamodelDefinition )
                                            .setProfileResolver( resolver );
                                    }
                                    catch ( final CoreException e )
                                    {
                                        System.err.println( this.getGlobalErrorMessage() );
                                        System.err.println( e.getMessage() );
                                    }
                                }
                                else
                                if ( MetamodelConstants.MODELELEMENTCOMPARATOR_ID
                                    .equalsIgnoreCase( propertyElement.getName() ) )
                                {
                                    try
                                    {
                                        final ModelElementComparator comparator =
                                            (ModelElementComparator) propertyElement
                                                .createExecutableExtension( MetamodelConstants.CLASS_ATTRIBUTE );
                                        ( (MetamodelDefinitionImpl) newMetamodelDefinition )
                                            .setModelElementComparator( comparator );
                                    }
                                    catch ( final CoreException e )
                                    {
                                        System.err.println( this.getGlobalErrorMessage() );
                                        System.err.println( e.getMessage() );
                                    }
                                }
                                else
                                if ( MetamodelConstants.MODELELEMENTRESOLVER_ID
                                    .equalsIgnoreCase( propertyElement.getName() ) )
                                {
                                    try
                                    {
                                        final ModelElementResolver resolver =
                                            (ModelElementResolver) propertyElement
                                                .createExecutableExtension( MetamodelConstants.CLASS_ATTRIBUTE );
                                        ( (MetamodelDefinitionImpl) newMetamodelDefinition )
                                            .setModelElementResolver( resolver );
                                    }
                                    catch ( final CoreException e )
                                    {
                                        System.err.println( this.getGlobalErrorMessage() );
                                        System.err.println( e.getMessage() );
                                    }
                                }
                        else
                        if ( MetamodelConstants.EPACKAGE_ORG_ELEMENT.equalsIgnoreCase( propertyElement.getName() ) )
                        {
                                    // When the attribute is absent, the definition's
                                    // keep-empty-root-EPackages setting is left unchanged; any
                                    // value other than "true" (ignoring case) sets it to false.
                                    final String keep =
                                        propertyElement
                                            .getAttribute( MetamodelConstants.KEEP_EMPTY_ROOT_EPKG_ATTRIBUTE );
                                    if ( keep != null )
                                    {
                                        final boolean value = Boolean.valueOf( keep );
                                        ( (MetamodelDefinitionImpl) newMetamodelDefinition )
                                            .setKeepEmptyRootEPackages( value );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
