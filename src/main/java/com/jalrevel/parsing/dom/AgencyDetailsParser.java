/*
 * SAX handler that builds one AgencyDetails from an agency response. startElement creates a fresh
 * record at each AgencyObj element and gives every other element a new inherited m_element_value
 * buffer; endElement copies that buffer into the field whose tag matches case-insensitively,
 * parses the two numeric tags, then clears the buffer so each value is used once. getResult hands
 * back the record from the last AgencyObj seen.
 */
package com.jalrevel.parsing.dom;

import com.jalrevel.model.AgencyDetails;
import com.jalrevel.parsing.sax.BaseHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AgencyDetailsParser extends BaseHandler {

	/**
	 * Replaced at each AgencyObj start; every field branch in endElement writes into the current
	 * one.
	 */
	private AgencyDetails item;
	
	//strings
	String st_Name_Heb  	= "Name_Heb";
	String st_Phone 		= "Phone";
	String st_Fax  		    = "Fax";
	String st_Logo1   		= "Logo1";
	String st_Website 		= "Website";
	String st_About  		= "About";
	String st_AgencyRate  	= "AgencyRate";
	String st_NumOfReviews  = "NumOfReviews";
	
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		// AgencyObj only starts a new record and gets no buffer; any other element, containers
		// included, starts an empty buffer.
		if (localName.equalsIgnoreCase("AgencyObj"))
		{
			item = new AgencyDetails();
			
		}else
			m_element_value = new StringBuilder();
		
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException 
	{
		// Example: for <AgencyObj><Phone>x</Phone></AgencyObj>, Phone's end tag stores "x" and
		// nulls the buffer, so AgencyObj's end tag finds null and changes nothing.
		if (m_element_value != null)
		{
			if (localName.equalsIgnoreCase(st_Name_Heb))
			{
				item.Name_Heb = m_element_value.toString();
				
			}else if (localName.equalsIgnoreCase(st_Phone))
			{
				item.Phone = m_element_value.toString();
				
			}else if (localName.equalsIgnoreCase(st_Fax))
			{
				item.Fax = m_element_value.toString();
				
			}else if (localName.equalsIgnoreCase(st_Logo1))	
			{
				item.Logo1 = m_element_value.toString();
				
			}else if (localName.equalsIgnoreCase(st_Website))
			{
				item.Website = m_element_value.toString();
				
			}else if (localName.equalsIgnoreCase(st_About))
			{
				item.About = m_element_value.toString();
				
			}else if (localName.equalsIgnoreCase(st_AgencyRate))
			{
				// An empty tag keeps the default, as the DOM parser does. Other non-numeric text
				// throws NumberFormatException out of endElement.
				if (m_element_value.length() > 0)
					item.AgencyRate = Float.parseFloat(m_element_value.toString());
				
			}else if (localName.equalsIgnoreCase(st_NumOfReviews))
			{
				// Integer.parseInt takes whole numbers only, so text such as "12.5" throws
				// NumberFormatException here.
				if (m_element_value.length() > 0)
					item.NumOfReviews = Integer.parseInt(m_element_value.toString());
			}
			
			// Cleared after every buffered end tag, which keeps a parent's end tag from copying a
			// child's leftover text.
			m_element_value = null;
		}
	}
	/**
	 * Null until an AgencyObj element has started.
	 */
	public Object getResult()
	{
		return item;
	}

}
