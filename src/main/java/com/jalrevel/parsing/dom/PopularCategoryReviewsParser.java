/*
 * Reads the root's child nodes as alternating id and name pairs into an insertion-ordered map from
 * id to name. A new map is built on each parse, and getResult returns null before the first one.
 */
package com.jalrevel.parsing.dom;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PopularCategoryReviewsParser extends BaseParser{
	

	 


	private LinkedHashMap<String, String> mItems;

	public PopularCategoryReviewsParser (){

	}
	
	
	@Override
	public void parse()
	{
		
		mItems		= new LinkedHashMap<String, String>();
		
		// Get the root element
		Element docElement = dom.getDocumentElement();


		// Child nodes alternate between an id and its name
		NodeList nl = docElement.getChildNodes();
		Node node;
		String id="";
		String name;
		// Even positions are ids and odd ones are names: for children A, B, C, D the map gets A to
		// B and C to D. A trailing unpaired id is dropped, and a repeated id keeps its first
		// position but takes the later name.
		boolean idFlag = true;
		for (int i = 0; i < nl.getLength(); i++) {
			node = nl.item(i);
			if(idFlag) {
				// There is no try block around each node here, so a child without a first child
				// throws out of parse.
				id = node.getFirstChild().getNodeValue(); 
			}else{
				name = node.getFirstChild().getNodeValue();
				mItems.put(id, name);
			}
			
			if(idFlag)
				idFlag = false;
			else
				idFlag = true;
		}
			
			
	}


	@Override
	public HashMap<String, String> getResult()
	{
		return mItems;
	}	
}
