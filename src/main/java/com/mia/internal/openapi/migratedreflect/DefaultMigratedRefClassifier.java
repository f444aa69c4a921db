/*
 * Common base for wrapped meta objects and enumerations. It only forwards the meta model, the name
 * and an optional label to the model element base.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefClassifier;

public class DefaultMigratedRefClassifier extends DefaultMigratedRefModelElement implements RefClassifier {

	DefaultMigratedRefClassifier(DefaultMigratedRefMetaModel metaModelParameter, String name) {
        super(metaModelParameter, name);
    }
    
    DefaultMigratedRefClassifier(DefaultMigratedRefMetaModel metaModelParameter, String name, String label) {
        super(metaModelParameter, name, label);
    }
}
