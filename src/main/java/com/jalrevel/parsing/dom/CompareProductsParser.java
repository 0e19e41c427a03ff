/*
 * Builds a side-by-side comparison of two products from two separate documents. The caller parses
 * the first product's document with fisrtProduct true, sets it to false, then parses the second.
 * Each model_params entry is stored by pid in map1 or map2, and pids keeps the parameter name for
 * every pid seen in either document. getResult then joins the two maps on pid, and returns null
 * while fisrtProduct is still true.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.CompareItem;
import com.jalrevel.model.SingleCompareItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompareProductsParser extends BaseParser{
	
	/**
	 * Public switch that chooses which map parse fills; it also gates getResult.
	 */
	public boolean fisrtProduct = true;
	
	
	private HashMap<String, SingleCompareItem> map1 = new HashMap<String, SingleCompareItem>();
	private HashMap<String, SingleCompareItem> map2 = new HashMap<String, SingleCompareItem>();
	/**
	 * Maps pid to parameter name; a pid present in both documents keeps the name from the later
	 * one.
	 */
	private HashMap<String, String> pids = new HashMap<String, String>();


	private SingleCompareItem singleCompareItem; 

	public CompareProductsParser(){

	}
	
	@Override
	public void parse()
	{
		// Get the root element
		Element docElement = dom.getDocumentElement();

		// Get a nodelist of elements
		NodeList nl = docElement.getElementsByTagName("model_params");

		for (int i = 0; i < nl.getLength(); i++) {
			singleCompareItem = new SingleCompareItem();

			try{
				Element nodeElement = (Element) nl.item(i);
				
				Element el = (Element) nodeElement.getElementsByTagName("pid").item(0);
				singleCompareItem.pid  = el.getFirstChild().getNodeValue();
				
				el = (Element) nodeElement.getElementsByTagName("name").item(0);
				singleCompareItem.parameter  = el.getFirstChild().getNodeValue();
				
				el = (Element) nodeElement.getElementsByTagName("param").item(0);
				singleCompareItem.product  = el.getFirstChild().getNodeValue();
				
				// unit is optional: a missing or empty element leaves unit unset, unlike pid, name
				// and param, which throw and skip the entry.
				NodeList nodeList = nodeElement.getElementsByTagName("unit");
				if(nodeList != null) {
					el = (Element) nodeList.item(0);
					if(el != null) {
						Node node = el.getFirstChild();
						if(node != null)
							singleCompareItem.unit  = node.getNodeValue();
					}
				}

				// A duplicate pid within one document replaces the earlier entry.
				if(fisrtProduct)
					map1.put(singleCompareItem.pid, singleCompareItem);
				else
					map2.put(singleCompareItem.pid, singleCompareItem);
				
				pids.put(singleCompareItem.pid, singleCompareItem.parameter);
			}catch (Exception e) {
				Log.d("Zap",e.toString());
			}

		}

	}


	@Override
	public Object getResult()
	{
		if(fisrtProduct) {
			return null;
		}else {
			ArrayList<CompareItem> mItems = new ArrayList<CompareItem>();
			CompareItem compareItem;
			try {
				// Output order follows HashMap iteration, not document order; a pid found for only
				// one product leaves the other product field unset.
				for (Map.Entry<String, String> entry : pids.entrySet()) {
					compareItem = new CompareItem();
					compareItem.parameter = entry.getValue(); 
					
			        String pid = entry.getKey();
			        if(map1.containsKey(pid)) {
			        	compareItem.product1 = map1.get(pid).product;
			        	compareItem.unit = map1.get(pid).unit;
			        }
			        // When both products carry the pid, the second product's unit overwrites the
			        // first's.
			        if(map2.containsKey(pid)) {
			        	compareItem.product2 = map2.get(pid).product;
			        	compareItem.unit = map2.get(pid).unit;
			        }
					
			        mItems.add(compareItem);
			    }
				
				
				
			}catch (Exception e) {
				Log.d("Exception",e.toString());
			}
			
			return mItems;
		}
		
		
	}
}
