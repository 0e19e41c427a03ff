/*
 * Turns a SAX stream into a list of Item records, one per Category element. The SogID, Sog,
 * SogRabim, SogYahid and ImgLink children set the matching fields of the latest record.
 */
package com.jalrevel.parsing.sax;

import android.util.Log;

import com.jalrevel.model.Item;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ZapMainXmlHandler extends BaseHandler {

    private Item item;
    private ArrayList<Item> mItems = new ArrayList<Item>();

    /**
     * A record is added as soon as it opens, so a Category with no recognised children still
     * yields an entry with unset fields.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("Category")) {
        	item = new Item();
        	mItems.add(item);
        }
        m_element_value = new StringBuilder();
    }


    /**
     * Tag names match without regard to case. A field closing before the first Category finds item
     * null, and that exception is caught and logged under the Zap tag.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if (localName.equalsIgnoreCase("SogID")) {
                item.SogID = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("Sog")) {
                item.Sog = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("SogRabim")) {
                item.SogRabim = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("SogYahid")) {
                item.SogYahid = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("ImgLink")) {
                item.ImgLink = m_element_value.toString();
            }
        } catch (Exception e) {
            Log.d("Zap", e.toString());
        }
    }

    @Override
	public Object getResult() {
        return mItems;
    }
}
