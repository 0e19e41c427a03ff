/*
 * Appends Item records to a list the caller supplies, one per zapMainCategoriesTbl element, and
 * sets each record's ID and CatHebName from its child elements.
 */
package com.jalrevel.parsing.sax;

import android.util.Log;

import com.jalrevel.model.Item;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ZapMainCategoriesTblHandler extends BaseHandler {

	private Item item;
	private ArrayList<Item> mItems;
	
	/**
	 * The reference is kept as given: records go into the caller's list, and getResult returns
	 * that same object.
	 */
	public ZapMainCategoriesTblHandler(ArrayList<Item> items)
	{
		this.mItems = items;
	}


    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("zapMainCategoriesTbl")) {
        	item = new Item();
        	mItems.add(item);
        }
        m_element_value = new StringBuilder();
    }

    /**
     * A field element closing before the first record finds item null; the exception is caught and
     * logged under the Zap tag.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if (localName.equalsIgnoreCase("ID")) {
                item.ID = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("CatHebName")) {
                item.CatHebName = m_element_value.toString();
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
