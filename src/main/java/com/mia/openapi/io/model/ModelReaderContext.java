/*
 * Context type for model readers; adds nothing beyond ConnectorContext.
 */
package com.mia.openapi.io.model;

@Deprecated
public interface ModelReaderContext extends ConnectorContext {

}
