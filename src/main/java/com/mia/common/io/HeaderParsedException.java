/*
 * Files.isXMLFile wraps this in a SAXException to stop parsing at the first element.
 */
package com.mia.common.io;

public class HeaderParsedException extends Exception {
}
