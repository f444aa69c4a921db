/*
 * Context type for model writers; adds nothing beyond ConnectorContext.
 */
package com.mia.openapi.io.model;

@Deprecated
public interface ModelWriterContext extends ConnectorContext {

}
