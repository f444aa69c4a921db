package com.mia.common.io;

import java.util.ResourceBundle;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Factory destinée à créer et initialiser les parseurs XML
 * 
 */
public class XMLParserFactory {

	/**
	 * Creates and initializes a new non-validating SAXParser
	 * 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 */
	public static final SAXParser newSAXParser() throws
	ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// DTD validation is off. Namespace awareness stays at the factory default.
		factory.setValidating(false);
		return factory.newSAXParser();
	}
	

	/**
	 * Creates and initializes a new non-validating SAXParser using the
	 * implementation named in the "xmlParser" resource bundle
	 * 
	 * @throws ParserConfigurationException 
	 * @throws SAXException
	 */
	public static final SAXParser newAelfredSAXParser() throws
	ParserConfigurationException, SAXException {
		 // The system property and the context class loader are switched so that newInstance picks
		 // the implementation named in the bundle and loads it through this class's loader.
		 String propertyName = "javax.xml.parsers.SAXParserFactory";
		 String oldProperty = System.getProperty(propertyName);
		 ClassLoader oldContextClassLoader = Thread.currentThread().getContextClassLoader();
		 try {
				// A missing bundle or key throws here. The finally block still restores both
				// settings.
				String implementationName = ResourceBundle.getBundle("xmlParser").getString(propertyName);
				if (implementationName != null){
					System.setProperty(propertyName, implementationName);
				}
	    		Thread.currentThread().setContextClassLoader(XMLParserFactory.class.getClassLoader());
				
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setValidating(false);				
				return factory.newSAXParser();
			 } finally {
				// A property that was absent before is removed rather than left set.
				if (oldProperty != null) {
					System.setProperty(propertyName, oldProperty);
				} else {
					System.getProperties().remove(propertyName);
				}
				 Thread.currentThread().setContextClassLoader(oldContextClassLoader);
		 	}
	}	
}
