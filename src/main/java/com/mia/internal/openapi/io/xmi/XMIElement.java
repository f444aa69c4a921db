/*
 * Contract for the handler elements of an XMI read: each takes text and child tags, returns the
 * element for the next event, and accepts values passed up from its children.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIException;

import java.util.List;

import org.xml.sax.Attributes;

@Deprecated
interface XMIElement {
	public void characters(char[] ch, int start, int length);
	
	public XMIElement startSubElement(String uri, String localName, String qName, Attributes attrs) throws XMIException;
	
	public XMIElement endElement(String uri, String localName, String qName) throws XMIException;
	
	public void receiveValue(Object value) throws XMIException;
	
	public interface Document extends XMIElement {
		public List getInstances();
	}
}
