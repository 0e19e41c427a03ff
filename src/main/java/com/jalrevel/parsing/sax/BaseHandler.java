/*
 * Base for the SAX handlers below. It gathers element text into a shared buffer that subclasses
 * reset and read, and its getResult returns null.
 */
package com.jalrevel.parsing.sax;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseHandler extends DefaultHandler {

    protected StringBuilder m_element_value = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_element_value!=null)
            m_element_value.append(ch, start, length);
    }

    public Object getResult() {
        return null;
    }
}
