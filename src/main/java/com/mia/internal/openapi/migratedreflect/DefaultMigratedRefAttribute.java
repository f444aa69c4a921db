/*
 * Exposes an Ecore attribute as a RefAttribute and takes all of its behaviour from the shared
 * feature wrapper.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefAttribute;

import org.eclipse.emf.ecore.EAttribute;

public class DefaultMigratedRefAttribute extends DefaultMigratedRefFeature implements RefAttribute {

    public DefaultMigratedRefAttribute(EAttribute eFeatureParameter, DefaultMigratedRefMetaModel refMetaModel) {
        super(eFeatureParameter, refMetaModel);
    }
}
