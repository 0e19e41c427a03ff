/*
 * Reads the deal areas list: every Area element becomes a DealArea holding its ID, name and count
 * as text. Results accumulate in one list created by the constructor, so parsing again appends to
 * the areas already held.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.DealArea;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DealAreasDOMParser extends BaseParser{
	
	private DealArea item;

	private String elementTagName = "Area";
	private ArrayList<DealArea>  mItems;

	public DealAreasDOMParser (){
		super();
		 this.mItems		= new ArrayList<DealArea>();
	}
	
	
	@Override
	public void parse()
	{
		// normalize text representation
		dom.getDocumentElement().normalize();
		// Get the root element
		Element docElement = dom.getDocumentElement();

		// Get a nodelist of elements
		NodeList nl = docElement.getElementsByTagName(elementTagName);
		
			for (int i = 0; i < nl.getLength(); i++) {
				try{
					item = new DealArea();

					// get the Area element
					Element nodeElement = (Element) nl.item(i);

			
					// AreaID must hold text; AreaName and Count must exist but may be empty, in
					// which case the field stays unset.
					Element el = (Element) nodeElement.getElementsByTagName("AreaID").item(0);
					item.AreaID = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("AreaName").item(0);
					if(el.getFirstChild() != null)
						item.AreaName = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("Count").item(0);
					if(el.getFirstChild() != null)
						item.Count = el.getFirstChild().getNodeValue();
					
					mItems.add(item);
				}catch (Exception e) {
					Log.d("Deal",e.toString());
				}

			}
	}

	
	@Override
	public ArrayList<DealArea> getResult()
	{
		return mItems;
	}
}
