/*
 * Reads reviews from the elements named by elementTagName (ModelScore by default) into Review
 * objects, including their lists of good and bad points. The second constructor lets the list be
 * shared with the caller, and parse appends to it without clearing, so results from several
 * documents or calls collect in one list. setElementTagName must be called before parse to take
 * effect.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Review;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LastReviewsParser extends BaseParser{
	
	private Review item;

	private String elementTagName = "ModelScore";
	private ArrayList<Review>  mItems;

	public LastReviewsParser (){
		super();
		 this.mItems		= new ArrayList<Review>();
	}
	
	/**
	 * The cast does not copy, so parsed reviews are appended straight into the caller's list.
	 */
	public LastReviewsParser (ArrayList<?> items){
		super();
		
		mItems		= (ArrayList<Review>) items;
	}
	
	public void setElementTagName(String elementTagName) {
		this.elementTagName = elementTagName;
	}


	@Override
	public void parse()
	{
		
		// Get the root element
		Element docElement = dom.getDocumentElement();


		// Get a nodelist of elements
		NodeList nl = docElement.getElementsByTagName(elementTagName);
		
			for (int i = 0; i < nl.getLength(); i++) {
				try{
					item = new Review();

					// get the review element
					Element nodeElement = (Element) nl.item(i);

			
					// The scalar tags and scoreRate must each exist with text, otherwise the
					// review is skipped.
					Element el = (Element) nodeElement.getElementsByTagName("titleText").item(0);
					item.titleText = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("summaryText").item(0);
					item.summaryText = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("modelName").item(0);
					item.modelName = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("imgLink").item(0);
					item.imgLink = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("reviewerName").item(0);
					item.reviewerName = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("reviewDate").item(0);
					item.reviewDate = el.getFirstChild().getNodeValue();
					
					
					
					// Each child of goodText is one point, read from its own first child; a child
					// with no child node, such as a plain text node between elements, throws and
					// drops the whole review.
					el = (Element) nodeElement.getElementsByTagName("goodText").item(0);
					NodeList nodelist = el.getChildNodes();
					if(nodelist != null) {
						int len = nodelist.getLength();
						// The list is created only when there are children; with none, goodText
						// keeps the Review default.
						if(len > 0)
							item.goodText = new ArrayList<String>();
						for(int year = 0; year < len; year++) {
							Node node = nodelist.item(year);
		    				String id = node.getFirstChild().getNodeValue(); 
		    				item.goodText.add(id);
				        }    
					}
					
					// Same reading rule as goodText; a missing badText element throws on
					// getChildNodes and drops the review.
					el = (Element) nodeElement.getElementsByTagName("badText").item(0);
					nodelist = el.getChildNodes();
					if(nodelist != null) {
						int len = nodelist.getLength();
						if(len > 0)
							item.badText = new ArrayList<String>();
						for(int year = 0; year < len; year++) {
							Node node = nodelist.item(year);
		    				String id = node.getFirstChild().getNodeValue(); 
		    				item.badText.add(id);
				        }    
					}
					
					el = (Element) nodeElement.getElementsByTagName("scoreRate").item(0);
					item.scoreRate = el.getFirstChild().getNodeValue();
					

					mItems.add(item);
				}catch (Exception e) {
					Log.d("Zap",e.toString());
				}

			}
	}

	
	@Override
	public ArrayList<Review> getResult()
	{
		return mItems;
	}
}
