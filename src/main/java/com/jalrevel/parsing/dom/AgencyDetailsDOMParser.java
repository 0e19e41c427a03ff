/*
 * Reads the AgencyObj elements of the DOM held by BaseParser. GetContentAsyncTask sets that DOM
 * with setContentHandler, then calls parse and then getResult. The child tags of each element are
 * read in a fixed order into a fresh AgencyDetails: the text fields as strings, and the rating and
 * review count as numbers.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.AgencyDetails;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOM parser for AgencyObj elements; only one AgencyDetails is kept as the result.
 */
public class AgencyDetailsDOMParser extends BaseParser{
	
	/**
	 * Kept in the parser after parse returns, for getResult to read. It is null before any parse.
	 */
	private AgencyDetails item;
	
	//strings
	String st_Name_Heb  	= "Name_Heb";
	/**
	 * These are the tag names read from each AgencyObj. getElementsByTagName matches them at any
	 * depth below it, and only the first match of each is read.
	 */
	String st_Phone 		= "Phone";
	String st_Fax  		    = "Fax";
	String st_Logo1   		= "Logo1";
	String st_Website 		= "Website";
	String st_About  		= "About";
	String st_AgencyRate  	= "AgencyRate";
	String st_NumOfReviews  = "NumOfReviews";
	
	public void parse()
	{
		// getElementsByTagName searches the whole tree below the root, so AgencyObj elements are
		// found at any depth, in document order.
		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("AgencyObj");
		
		// Each AgencyObj replaces item, so the result is the last one parsed, or null if there is
		// none.
		for (int i = 0; i < nodeList.getLength(); i++) 
		{           
			try 
			{
			    item = new AgencyDetails();
			    Element node = (Element)nodeList.item(i);
			    // A missing tag yields a null element and throws; item keeps the fields set so
			    // far.
			    Element element = (Element)node.getElementsByTagName(st_Name_Heb).item(0);
				// An empty tag has no first child, so the field keeps its default.
				if (element.getFirstChild() != null)
					item.Name_Heb = element.getFirstChild().getNodeValue();

				element = (Element)node.getElementsByTagName(st_Phone).item(0);
				if (element.getFirstChild() != null)
					item.Phone = element.getFirstChild().getNodeValue();
				
				element = (Element)node.getElementsByTagName(st_Fax).item(0);
				if (element.getFirstChild() != null)
					item.Fax = element.getFirstChild().getNodeValue();
				
				element = (Element)node.getElementsByTagName(st_Logo1).item(0);
				if (element.getFirstChild() != null)
					item.Logo1 = element.getFirstChild().getNodeValue();
				
				element = (Element)node.getElementsByTagName(st_Website).item(0);
				if (element.getFirstChild() != null)
					item.Website = element.getFirstChild().getNodeValue();
				
				element = (Element)node.getElementsByTagName(st_About).item(0);
				if (element.getFirstChild() != null)
					item.About = element.getFirstChild().getNodeValue();
				
				// Non-numeric text throws NumberFormatException, which is caught below like a
				// missing tag.
				element = (Element)node.getElementsByTagName(st_AgencyRate).item(0);
				if (element.getFirstChild() != null)
					item.AgencyRate = Float.parseFloat(element.getFirstChild().getNodeValue());
				
				// Integer.parseInt accepts only an optional sign and digits, so a count written as
				// "12.0" throws and NumOfReviews keeps its default.
				element = (Element)node.getElementsByTagName(st_NumOfReviews).item(0);
				if (element.getFirstChild() != null)
					item.NumOfReviews = Integer.parseInt(element.getFirstChild().getNodeValue());

			} catch (Exception e) 
			{
			    // After a failure the loop goes on with the next AgencyObj.
			    Log.d("Zap", e.toString());
			}
			
		}   
	}
	@Override
	public Object getResult() 
	{
		
		// Returns the same object on every call; null if parse found no AgencyObj.
		return item;
	}


}
