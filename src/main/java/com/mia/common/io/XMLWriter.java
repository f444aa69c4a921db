/*
 * Turns SAX element, attribute and text events into indented XML written to a Writer.
 * startDocument (through init) writes the XML declaration. Each startElement writes an indented
 * open tag and leaves its '>' pending; a nested start or a characters call writes that '>'.
 * endElement then picks between "/>", an inline close tag or an indented close tag from the closed
 * and textWritten flags. depth sets indentation, lineLength decides when attributes wrap, and
 * endDocument closes the writer, so it must come last.
 */
package com.mia.common.io;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts SAX Events to XML characters. The output is reasonably formatted
 * for human reading.
 */

public class XMLWriter extends DefaultHandler {
    /**
     * Shared empty attribute set passed by the overloads that take no attributes.
     */
    private static final Attributes EMPTY_ATTRIBUTES = new AttributesImpl();

    private static final char quoteChar = '"';

    private static final char newLineChar = '\n';

    private static final int indentStep = 2;


    /**
     * Checked only before each attribute is written, so a line can run past this length before the
     * wrap happens.
     */
    private static final int maxLineLength = 100;
    private String encoding;
    private Writer writer;

    /**
     * closed is true once the last element has ended, so the next start tag needs no pending '>'.
     * textWritten is true once characters has already written this element's '>'.
     */
    private boolean closed, textWritten;

    private char indentBuffer[];

    /**
     * depth counts open elements and gives depth * 2 spaces of indent. lineLength counts the tag
     * and attribute text on the current line, not the indent.
     */
    private int depth, lineLength;

    public XMLWriter(Writer writer, String encoding) {
        // Starting closed makes the first startElement skip writing a '>'.
        closed = true;
        textWritten = false;

        this.encoding = encoding;

        this.writer = writer;

        depth = 0;
        lineLength = 0;
    }

    private static char[] spaces(int numSpaces) {
        char answer[] = new char[numSpaces];
        for (int i = 0; i < numSpaces; i++)
            answer[i] = ' ';
        return answer;
    }

    /**
     * The buffer is made lazily with 60 spaces and regrown to twice the need. For example, depth
     * 31 needs 62 spaces, so the buffer becomes 124.
     */
    private void writeIndent() throws SAXException {
        if (indentBuffer == null)
            indentBuffer = spaces(60);

        if (indentBuffer.length < depth * indentStep)
            indentBuffer = spaces(depth * indentStep * 2);

        writeChars(indentBuffer, 0, depth * indentStep);
    }

    public void init() throws SAXException {
        closed = true;
        textWritten = true;

        depth = 0;
        lineLength = 0;

        writeRaw("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        newLine();
    }

    protected Writer getWriter() {
        return writer;
    }

    private void writeRaw(String str) throws SAXException {
        try {
            writer.write(str);
        } catch (IOException ex) {
            throw new SAXException(ex);
        }
    }

    private void writeChars(char buf[], int off, int len) throws SAXException {
        try {
            writer.write(buf, off, len);
        } catch (IOException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Lines end with CRLF, and each newline resets the column count used for attribute wrapping.
     */
    private void newLine() throws SAXException {
        try {
            writer.write("\r\n");
        } catch (IOException ex) {
            throw new SAXException(ex);
        }

        lineLength = 0;
    }

    /**
     * Returns the number of chars written, which writeAttribute adds to lineLength. addQuotes
     * marks an attribute value: there tab, CR and LF become character references, while in text
     * they pass through unchanged.
     */
    private int writeEscaped(String str, boolean addQuotes) throws SAXException {
        int len = str.length();

        // assures space enough for the longest entity (6 chars) per input char
        char cbuf[] = new char[len * 6];
        int pos = 0;

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            switch (ch) {
                case '<':
                    cbuf[pos++] = '&';
                    cbuf[pos++] = 'l';
                    cbuf[pos++] = 't';
                    cbuf[pos++] = ';';
                    break;

                case '>':
                    cbuf[pos++] = '&';
                    cbuf[pos++] = 'g';
                    cbuf[pos++] = 't';
                    cbuf[pos++] = ';';
                    break;

                case '&':
                    cbuf[pos++] = '&';
                    cbuf[pos++] = 'a';
                    cbuf[pos++] = 'm';
                    cbuf[pos++] = 'p';
                    cbuf[pos++] = ';';
                    break;

                case '\'':
                    cbuf[pos++] = '&';
                    cbuf[pos++] = 'a';
                    cbuf[pos++] = 'p';
                    cbuf[pos++] = 'o';
                    cbuf[pos++] = 's';
                    cbuf[pos++] = ';';
                    break;

                case '"':
                    cbuf[pos++] = '&';
                    cbuf[pos++] = 'q';
                    cbuf[pos++] = 'u';
                    cbuf[pos++] = 'o';
                    cbuf[pos++] = 't';
                    cbuf[pos++] = ';';
                    break;

                case '\t':
                    if (addQuotes) {
                        cbuf[pos++] = '&';
                        cbuf[pos++] = '#';
                        cbuf[pos++] = '9';
                        cbuf[pos++] = ';';
                        break;
                    }
                    cbuf[pos++] = ch;
                    break;

                case '\r':
                case '\n':
                    if (addQuotes) {
                        cbuf[pos++] = '&';
                        cbuf[pos++] = '#';
                        cbuf[pos++] = '1';
                        // '\r' gives "&#13;" and '\n' gives "&#10;".
                        cbuf[pos++] = (ch == '\r') ? '3' : '0';
                        cbuf[pos++] = ';';
                        break;
                    }

                // Also reached when CR or LF falls through with addQuotes false, so the raw char
                // is copied.
                default:
                    cbuf[pos++] = ch;
            }
        }

        writeChars(cbuf, 0, pos);

        return pos;
    }

    // implementation part

    public void startElement(String name, Attributes alist) throws SAXException {
        // The parent's start tag is still open and has no text, so it is closed and the child
        // starts on a new line.
        if ((!closed) && (!textWritten)) {
            writeRaw(">");
            newLine();
        }

        closed = false;
        textWritten = false;

        // write shifting spaces + "<elementName"

        writeIndent();
        writeRaw("<" + name);

        lineLength += 1 + name.length();
        // Incremented after the tag is written, so attributes that wrap are indented one level
        // deeper than their tag.
        depth++;

        // write XML attributes

        for (int i = 0; i < alist.getLength(); i++)
            writeAttribute(alist.getQName(i), alist.getValue(i));
    }

    public void endElement(String name) throws SAXException {
        // Decremented first so the close tag lines up with its open tag.
        depth--;

        // closed means a child ended since this start, so the close tag gets its own indented
        // line. After text, the close tag follows inline. With neither, the tag is closed with
        // "/>".
        if (closed) {
            writeIndent();
            writeRaw("</" + name + ">");
        } else if (textWritten)
            writeRaw("</" + name + ">");
        else
            writeRaw("/>");

        newLine();

        // Tells the parent's next start or end that this element is complete.
        closed = true;
    }

    private void writeAttribute(String name, String value) throws SAXException {
        // Wraps onto an indented new line instead of a separating space once the line is too long.
        if (lineLength > maxLineLength) {
            newLine();
            writeIndent();
        } else {
            writeRaw(" ");
            lineLength++;
        }

        writeRaw(name + "=" + quoteChar);
        lineLength += name.length() + 5;

        lineLength += writeEscaped(value, true);

        writeRaw((new Character(quoteChar)).toString());

    }

    /**
     * textWritten is set afterwards, so '>' is written only on the first characters call for an
     * element. The text gets no indent or newline.
     */
    public void characters(String ch) throws SAXException {
        // close xml attributes with '>' (only once per element)
        if (!closed && !textWritten)
            writeRaw(">");

        writeEscaped(ch, false);

        textWritten = true;
    }

    public void startDocument() throws SAXException {
        init();
    }

    /**
     * Closes the writer, so any event after this fails with a SAXException.
     */
    public void endDocument() throws SAXException {
        try {
            writer.flush();
            writer.close();
        } catch (IOException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * The namespace URI and local name are ignored; only qName is written.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        startElement(qName, atts);
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        endElement(qName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        characters(new String(ch, start, length));
    }

    /**
     * A null or empty prefix gives the bare name; otherwise, for example, "x" and "item" give
     * "x:item".
     */
    private String qualifiedName(String prefix, String localName) {
        if ((prefix == null) || (prefix.length() == 0))
            return localName;
        else
            return (prefix + ':' + localName);
    }

    public void startElement(String namespaceURI, String localName) throws SAXException {
        startElement(namespaceURI, localName, EMPTY_ATTRIBUTES);
    }

    /**
     * The first argument is used as the prefix in qualifiedName, not as a namespace URI.
     */
    public void startElement(String namespaceURI, String localName, Attributes atts) throws SAXException {
        startElement(namespaceURI, localName, qualifiedName(namespaceURI, localName), atts);
    }

    public void startElement(String localName) throws SAXException {
        startElement(null, null, localName, EMPTY_ATTRIBUTES);
    }

    public void endElement(String namespaceURI, String localName) throws SAXException {
        endElement(namespaceURI, localName, qualifiedName(namespaceURI, localName));
    }

    /**
     * Writes the value escaped between tags on one line, because textWritten makes endElement
     * close inline.
     */
    public void dataElement(String prefix, String localName, String value) throws SAXException {
        startElement(prefix, localName);
        characters(value);
        endElement(prefix, localName);
    }

    public void dataElement(String elementName, String value) throws SAXException {
        startElement(elementName);
        characters(value);
        endElement(elementName);
    }

    /**
     * With no characters in between, endElement writes "/>".
     */
    public void emptyElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        startElement(namespaceURI, localName, qName, atts);
        endElement(namespaceURI, localName, qName);
    }

    public void emptyElement(String namespaceURI, String localName, Attributes atts) throws SAXException {
        startElement(namespaceURI, localName, qualifiedName(namespaceURI, localName), atts);
        endElement(namespaceURI, localName, qualifiedName(namespaceURI, localName));
    }

    public void emptyElement(String qName, Attributes atts) throws SAXException {
        startElement(null, null, qName, atts);
        endElement(null, null, qName);
    }

    /**
     * Only the qualified name and value are set; namespace, local name and type are null.
     */
    public void addAttribute(AttributesImpl atts, String name, String value) {
        atts.addAttribute(null, null, name, null, value);
    }

    public Attributes singletonAttributes(String name, String value) {
        AttributesImpl atts = new AttributesImpl();
        addAttribute(atts, name, value);
        return atts;
    }
}
