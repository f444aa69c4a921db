package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefModelElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This reader reads XMI 2.0 source documents.
 */
@Deprecated
class XMI20Reader extends AbstractXMI2Reader {

    /**
     * Construct a new XMI reader
     */
     public XMI20Reader(RefMetaModel metaModel) {
        super(metaModel);
    }
    
    @Override
     public XMIVersion getVersion() {
         return XMIVersion.XMI_2_0;
     }
     
     private Map refElements;
     
     /**
      * Lazily create a map which maps names to ref model elements, i.e. meta
      * objects and features.
      * 
      * @return a map which maps names encoded within the XMI document to the
      *         corresponding ref meta objects and features within the current
      *         meta model; may never return <code>null</code>
      */
     protected Map getRefModelElements() {
         // Created on first use, so always go through this getter; the field stays null until
         // then.
         if (refElements == null) {
             refElements = new HashMap();
         }
         return refElements;
     }
     
     /* (non-Javadoc)
      * @see com.mia.internal.openapi.io.xmi.AbstractXMI2Reader#registerRefModelElements()
      */
    @Override
    protected void registerRefModelElements() {
        // Meta-object names and qualified feature keys share one map, so a duplicate key keeps
        // only the last element put.
        for (Iterator i=getMetaModel().getMetaObjects().iterator(); i.hasNext(); ) {
            RefMetaObject metaObject = (RefMetaObject) i.next();
            getRefModelElements().put(metaObject.getName(), metaObject);
            for (Iterator j=metaObject.getAllFeatures().iterator(); j.hasNext(); ) {
                RefFeature feature = (RefFeature) j.next();
                getRefModelElements().put(
                        getQualifiedName(metaObject.getName(), feature.getName()), 
                        feature
                );
            }
        }
     }

     private String getQualifiedName(String path, String name) {
         // Feature "name" of meta object "Class" gives "Class.name"; a null path gives
         // "null.name".
         return new StringBuilder(String.valueOf(path)).append('.').append(name).toString(); //$NON-NLS-1$
     }
     
     @Override
     protected RefModelElement resolveRefModelElement(String uri, String localName, String qName) {
         // Only the local name is used; uri and qName are ignored, and unknown names give null.
         return (RefModelElement) getRefModelElements().get(localName);
     }
     
     @Override
     protected RefFeature resolveRefFeature(RefMetaObject metaObject, String featureName) {
         // The key must be built exactly as during registration, or registered features are not
         // found.
         return (RefFeature) getRefModelElements().get(getQualifiedName(metaObject.getName(), featureName));
     }

}
