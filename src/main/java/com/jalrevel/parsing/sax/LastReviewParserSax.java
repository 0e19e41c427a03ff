/*
 * Collects Review records from a SAX stream. Each WiseBuyScore opening tag creates a record and
 * appends it at once, and the scoreRate, modelName, imgLink and reviewerName elements fill the
 * latest one.
 */
package com.jalrevel.parsing.sax;

import android.util.Log;

import com.jalrevel.model.Review;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LastReviewParserSax extends BaseHandler {

    private Review item;
    private ArrayList<Review> mItems = new ArrayList<Review>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("WiseBuyScore")) {
        	item = new Review();
        	mItems.add(item);
        }
        m_element_value = new StringBuilder();
    }


    /**
     * A field element that closes before any WiseBuyScore finds item null. The exception is caught
     * and logged under the Zap tag, so parsing continues.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if (localName.equalsIgnoreCase("scoreRate")) {
                item.scoreRate = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("modelName")) {
                item.modelName = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("imgLink")) {
                item.imgLink = m_element_value.toString();
            } else if (localName.equalsIgnoreCase("reviewerName")) {
                item.reviewerName = m_element_value.toString();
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
