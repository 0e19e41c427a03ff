/*
 * Turns a DOM document into a list of AgencyReview. parse walks every Review element in document
 * order, reads its first UserScore, UserName and InsertionDate, reformats the date to dd/MM/yy,
 * then scans the Field elements under its first Fields element and keeps the Value of those whose
 * ReviewFieldID is 125 or 126. Each review is parsed inside its own try, so an exception is logged
 * and drops only that review. getResult returns the list parse appends to, which parse never
 * clears, so a second parse call adds duplicates.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.AgencyReview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AgencyReviewsParser extends BaseParser{

	/**
	 * Tag names looked up among each Review element's descendants.
	 */
	static String st_UserScore     		= "UserScore";
	static String st_InsertionDate     	= "InsertionDate";
	static String st_Fields     		= "Fields";
	static String st_Field     			= "Field";
	static String st_ReviewFieldID     	= "ReviewFieldID";
	static String st_Value     		= "Value";
	static String st_User 					  = "user";
	static String st_UserName 				  = "UserName";
	
	/**
	 * ReviewFieldID values whose Value text goes to havaya (125) and destination (126); any other
	 * id is ignored.
	 */
	static int st_HavayaID 		= 125;
	static int st_DestinationID 		= 126;
	
	/**
	 * Appended to by parse and returned as is by getResult.
	 */
	private ArrayList<AgencyReview> mItems = new ArrayList<AgencyReview>();
	
	
	public void parse()
	{
		Element elm = dom.getDocumentElement();
		
		// Matches Review elements at any depth below the root, in document order.
		NodeList nodes = elm.getElementsByTagName("Review");

		for(int s=0; s<nodes.getLength() ; s++)
		{
			// A review lacking any looked-up element, or holding non-numeric score or id text,
			// throws here and is logged and left out while later reviews still parse.
			try
			{
				AgencyReview item = new AgencyReview();

				Element element = (Element)nodes.item(s);

				NodeList elmList = element.getElementsByTagName(st_UserScore);
				// An empty UserScore has no first child, so userScore stays 0; text that is not a
				// float throws NumberFormatException and drops the review.
				Element elmName = (Element)elmList.item(0);		
				if (elmName.getFirstChild() != null)
					item.userScore = Float.parseFloat(elmName.getFirstChild().getNodeValue());			
				
				elmList = element.getElementsByTagName(st_UserName);
				elmName = (Element)elmList.item(0);		
				if (elmName.getFirstChild() != null)
					item.userName = elmName.getFirstChild().getNodeValue();		
				
				// Both patterns use the default time zone, so the parsed time only serves to pick
				// the day, month and two-digit year written out.
				SimpleDateFormat inputPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				elmList = element.getElementsByTagName(st_InsertionDate);
				elmName = (Element)elmList.item(0);		
				if (elmName.getFirstChild() != null)
				{
					String revTimeStr = elmName.getFirstChild().getNodeValue();
					Date tempDate;
					try 
					{
						// DateFormat.parse only needs a leading match, so text after the seconds
						// field, such as fractional seconds, is ignored.
						tempDate = inputPattern.parse(revTimeStr);
						SimpleDateFormat strformat = new SimpleDateFormat("dd/MM/yy");
						String strDate = strformat.format(tempDate);
						item.insertDate = strDate;
					} catch (ParseException e) 
					{
						// A date that fails the pattern leaves insertDate empty instead of
						// dropping the review, unlike failures in the other fields.
						item.insertDate = "";
						e.printStackTrace();						
					}
					
					
				}					
				
				elmList = element.getElementsByTagName(st_Fields);
				// Only the first Fields element is read; a review without one throws on the next
				// lookup and is dropped.
				elmName = (Element)elmList.item(0);	
				
				elmList = elmName.getElementsByTagName(st_Field);
				
				Element elmField = (Element)elmList.item(0);
				
				for (int i = 0 ; i < elmList.getLength() ; i++)
				{
					elmField = (Element)elmList.item(i); 
					
						// Reset for each Field, so a Field with an empty ReviewFieldID counts as
						// id 0 and matches neither case.
						int ReviewFieldID = 0;
						NodeList elmListVal = elmField.getElementsByTagName(st_ReviewFieldID);																											
						Element elmVal = (Element)elmListVal.item(0);
						if (elmVal.getFirstChild() != null)
							ReviewFieldID = Integer.parseInt(elmVal.getFirstChild().getNodeValue());								
											 
					

						// Example: a Field with id 125 and Value text sets havaya, one with 126
						// sets destination; a later Field with the same id overwrites the earlier
						// value.
						if ( ReviewFieldID == st_HavayaID)
						{					
							elmListVal = elmField.getElementsByTagName(st_Value);
													
						   											
							elmVal = (Element)elmListVal.item(0);
						if (elmVal.getFirstChild() != null)
							item.havaya = 	elmVal.getFirstChild().getNodeValue();	
						}
						else if( ReviewFieldID == st_DestinationID )
						{
							elmListVal = elmField.getElementsByTagName(st_Value);									   											
							elmVal = (Element)elmListVal.item(0);
						    if (elmVal.getFirstChild() != null)
						    item.destination = 	elmVal.getFirstChild().getNodeValue();
						}							
					
				}
										
				// Reached only when every read above for this review succeeded.
				mItems.add(item);

			} catch (Exception e) 
			{
				Log.d("Travel", e.toString());
			}
		}
	}

	/**
	 * Returns the same list instance parse fills, typed as Object by BaseParser.
	 */
	public Object getResult()
	{
		return mItems;
	}
}
