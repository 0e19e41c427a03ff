/*
 * Reads a flight search response into Flight objects with outbound and return segments, plus a
 * list of filter groups. parse first takes the total result count, then fills one Flight per
 * MergedFlightsResultHelper element inside its own try block so a malformed result is logged and
 * dropped, then reads the filter groups in a separate try block. getResult returns only the flight
 * list; the count and filters stay in the public fields totalCount and filterItems for callers to
 * read after parse. The Context from the constructor supplies localized strings for categories and
 * the catch-all filter choice.
 */
package com.jalrevel.parsing.dom;

import android.content.Context;
import android.util.Log;

import com.cellerium.client.zap.R;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.Flight;
import com.jalrevel.model.FlightSegment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TravelFlightsResultsParser extends BaseParser {

	private String elementTagName = "MergedFlightsResultHelper";
	private Flight item;
	/**
	 * Neither this list nor filterItems is cleared, so calling parse again on a new document
	 * appends to the earlier results.
	 */
	public ArrayList<Flight> mItems = new ArrayList<Flight>();
	public ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();
	static String totalItems = "NumOfResults";
	static String st_true = "true";
	static String st_DepartureCity = "Departue_CityName_Heb";
	static String st_ArrivalCity = "Arrival_CityName_Heb";
	static String st_ArrivalCityCode = "Arrival_CityCode";
	static String st_DepartureCountry = "Departue_CountryName_Heb";
	static String st_ArrivalCountry = "Arrival_CountryName_Heb";
	static String st_MinTotalPrice = "MinTotalPrice";
	static String st_MaxTotalPrice = "MaxTotalPrice";
	static String st_CurrencyCode = "CurrencyCode";
	static String st_CategoryID = "CategoryID";
	static String st_isOneWayFlight = "IsOneWayFlight";
	static String st_Fligts = "Flights";
	static String st_AvailableFligts = "AvailableFlights";
	static String st_OutSegments = "OutFlightSegments";
	static String st_InSegments = "InFlightSegments";
	static String st_FlightObject = "FlightObject";
	static String st_DealID= "DealID";
	
	
	//flight segment params
	static String sg_DepartureCity = "DepartureCityName_Heb"; 
	static String sg_ArrivalCity = "ArrivalCityName_Heb";
	static String sg_DepartureAirport = "DepartureAirportName_Heb";
	static String sg_ArrivalAirport = "ArrivalAirportName_Heb";
	static String sg_DepartureDateTime = "DepartureDateTime";
	static String sg_ArrivalDateTime = "ArrivalDateTime";
	static String sg_AirlineCode = "AirlineCode";
	static String sg_AirlineName = "AirlineName";
	static String sg_AirlineLogo = "AirlineLogo";
	static String sg_FlightNumber = "FlightNumber";
	
	
	
	/**
	 * Stays null when the response has no NumOfResults element.
	 */
	public String totalCount;
	private Context context;
	
	/**
	 * The context is used for getString when a category is 1 or 2 and once for every filter group.
	 */
	public TravelFlightsResultsParser(Context con) {
		this.context = con;
	}
	
	@Override
	public void parse() {
		
		Element root = dom.getDocumentElement();
		NodeList items;
		Element elment;
		//get total flights count
		items = root.getElementsByTagName(totalItems);
		if(items.getLength()>0){
		Node x =items.item(0);
				 totalCount = x.getTextContent();
		}
		
		items = root.getElementsByTagName(elementTagName);
		for (int i = 0; i < items.getLength(); i++) {
				try{		
					item = new Flight();
					// Each getElementsByTagName below searches all descendants, so item(0) is the
					// first match in document order; a missing tag gives null and the following
					// getFirstChild throws, discarding this whole flight.
					Element curEvent = (Element) items.item(i);
					NodeList list;
									
					list = curEvent.getElementsByTagName(st_DepartureCity);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.departureCity = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_ArrivalCity);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.arrivalCity = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_ArrivalCityCode);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.arrivalCityCode = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_DepartureCountry);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.departureCountry = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_ArrivalCountry);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.arrivalCountry = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_CurrencyCode);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.currencyCode = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_DealID);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.dealID = elment.getFirstChild().getNodeValue();
					
					
					list = curEvent.getElementsByTagName(st_MinTotalPrice);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.minTotalPrice = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_MaxTotalPrice);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.maxTotalPrice = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_CategoryID);
					elment = (Element) list.item(0);
					// parseInt throws on a non-numeric value, which drops this flight.
					if (elment.getFirstChild()!=null)
					item.categoryID = Integer.parseInt( elment.getFirstChild().getNodeValue());
					// Category 1 and 2 map to localized strings; any other value gives an empty
					// category.
					if(item.categoryID == 1)  item.category = (context.getString(R.string.travel_st_sdira));
					else if(item.categoryID == 2) item.category = (context.getString(R.string.travel_st_secher));
					else item.category = "";
					
					// Flights and AvailableFlights are looked up here and again before each
					// segment loop; every lookup returns the same first element, so all three
					// passes read one AvailableFlights block.
					list = curEvent.getElementsByTagName(st_Fligts);
					Element flights = (Element) list.item(0);
					
					list = flights.getElementsByTagName(st_AvailableFligts);
					Element afl = (Element) list.item(0);
					
					list = afl.getElementsByTagName(st_isOneWayFlight);
					Element val = (Element) list.item(0);
					// The flag is true only for the text "true" in any letter case; other text,
					// such as "1", gives false.
					if (val.getFirstChild()!=null)
					item.isOneWayFlight = val.getFirstChild().getNodeValue().equalsIgnoreCase(st_true);
					
								
					list = curEvent.getElementsByTagName(st_Fligts);
					Element outFlights = (Element) list.item(0);
					
					list = outFlights.getElementsByTagName(st_AvailableFligts);
					Element outafl = (Element) list.item(0);
					
					list = outafl.getElementsByTagName(st_OutSegments);
					Element outSeg = (Element) list.item(0);
					
					// Each FlightObject under OutFlightSegments becomes one FlightSegment appended
					// to outSegments in document order. Every segment field except the logo must
					// exist as an element, otherwise the exception leaves this loop and the flight
					// is dropped along with the segments already read.
					list = outSeg.getElementsByTagName(st_FlightObject);
					     
					// loop outs segments		
					for(int z=0; z<list.getLength(); z++)
					{
						Element curObj = (Element) list.item(z);
						FlightSegment segment = new FlightSegment();
						Element objEl = (Element) curObj.getElementsByTagName(sg_DepartureCity).item(0);
						if (objEl.getFirstChild()!=null)
						segment.departureCity = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_ArrivalCity).item(0);
						if (objEl.getFirstChild()!=null)
						segment.arrivalCity = objEl.getFirstChild().getNodeValue();
						
											
						objEl = (Element) curObj.getElementsByTagName(sg_DepartureAirport).item(0);
						if (objEl.getFirstChild()!=null)
						segment.departureAirport = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_ArrivalAirport).item(0);
						if (objEl.getFirstChild()!=null)
						segment.arrivalAirport = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_AirlineCode).item(0);
						if (objEl.getFirstChild()!=null)
						segment.airlineCode = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_AirlineName).item(0);
						if (objEl.getFirstChild()!=null)
						segment.airlineName = objEl.getFirstChild().getNodeValue();
						
						// Unlike the other fields, the logo is guarded against a missing element,
						// so a segment without AirlineLogo keeps its logo unset instead of
						// aborting the flight.
						NodeList objList = curObj.getElementsByTagName(sg_AirlineLogo);
						if (objList!=null){
							objEl = (Element) objList.item(0);
						if ((objEl!=null)&&objEl.getFirstChild()!=null)
						segment.airlineLogo = objEl.getFirstChild().getNodeValue();
						}
						objEl = (Element) curObj.getElementsByTagName(sg_FlightNumber).item(0);
						if (objEl.getFirstChild()!=null)
						segment.flightNumber = objEl.getFirstChild().getNodeValue();
						
						// The pattern reads the date-time in the device's default time zone, and
						// parse ignores trailing text after the seconds, such as a fraction or
						// zone suffix, instead of failing.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						
						objEl = (Element) curObj.getElementsByTagName(sg_DepartureDateTime).item(0);
						if (objEl.getFirstChild()!=null){

						String dateVal =objEl.getFirstChild().getNodeValue();
						
						try { 
							segment.departureDateTime = format.parse(dateVal);
						}catch (ParseException e) {
							// An unparseable departure time falls back to the current time, so the
							// segment is still added rather than skipped.
							segment.departureDateTime = new Date();
							e.printStackTrace();
						}   
						}
						
						
						objEl = (Element) curObj.getElementsByTagName(sg_ArrivalDateTime).item(0);
						if (objEl.getFirstChild()!=null){
						String dateVal = objEl.getFirstChild().getNodeValue();
						
						format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						
						try {     
							segment.arrivalDateTime = format.parse(dateVal);
							 
						}catch (ParseException e) {
							segment.arrivalDateTime = new Date();
							e.printStackTrace();
						} 
						}
						// Added even when one of its dates fell back to the current time.
						item.outSegments.add(segment);
					}	
					
					list = curEvent.getElementsByTagName(st_Fligts);
					Element inFlights = (Element) list.item(0);
					
					list = inFlights.getElementsByTagName(st_AvailableFligts);
					Element inafl = (Element) list.item(0);
					
					list = inafl.getElementsByTagName(st_InSegments);
					Element inSeg = (Element) list.item(0);
					
					// Same reading as the outbound loop, for FlightObject elements under
					// InFlightSegments into inSegments. isOneWayFlight is not consulted, so a
					// result without an InFlightSegments element throws and is dropped, while an
					// empty one simply yields no return segments.
					list = inSeg.getElementsByTagName(st_FlightObject);
					     
					// loop Ins segments		
					for(int z=0; z<list.getLength(); z++)
					{
						Element curObj = (Element) list.item(z);
						FlightSegment segment = new FlightSegment();
						Element objEl = (Element) curObj.getElementsByTagName(sg_DepartureCity).item(0);
						if (objEl.getFirstChild()!=null)
						segment.departureCity = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_ArrivalCity).item(0);
						if (objEl.getFirstChild()!=null)
						segment.arrivalCity = objEl.getFirstChild().getNodeValue();
						
											
						objEl = (Element) curObj.getElementsByTagName(sg_DepartureAirport).item(0);
						if (objEl.getFirstChild()!=null)
						segment.departureAirport = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_ArrivalAirport).item(0);
						if (objEl.getFirstChild()!=null)
						segment.arrivalAirport = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_AirlineCode).item(0);
						if (objEl.getFirstChild()!=null)
						segment.airlineCode = objEl.getFirstChild().getNodeValue();
						
						objEl = (Element) curObj.getElementsByTagName(sg_AirlineName).item(0);
						if (objEl.getFirstChild()!=null)
						segment.airlineName = objEl.getFirstChild().getNodeValue();
						NodeList objList = curObj.getElementsByTagName(sg_AirlineLogo);
						if (objList!=null){
							objEl = (Element) objList.item(0);
						if ((objEl!=null)&&objEl.getFirstChild()!=null)
						segment.airlineLogo = objEl.getFirstChild().getNodeValue();
						
						}
						objEl = (Element) curObj.getElementsByTagName(sg_FlightNumber).item(0);
						if (objEl.getFirstChild()!=null)
						segment.flightNumber = objEl.getFirstChild().getNodeValue();
						
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						
						objEl = (Element) curObj.getElementsByTagName(sg_DepartureDateTime).item(0);
						if (objEl.getFirstChild()!=null){

						String dateVal =objEl.getFirstChild().getNodeValue();
						
						try { 
							segment.departureDateTime = format.parse(dateVal);
						}catch (ParseException e) {
							segment.departureDateTime = new Date();
							e.printStackTrace();
						}   
						}
						
						
						objEl = (Element) curObj.getElementsByTagName(sg_ArrivalDateTime).item(0);
						if (objEl.getFirstChild()!=null){
						String dateVal = objEl.getFirstChild().getNodeValue();
						
						format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						
						try {     
							segment.arrivalDateTime = format.parse(dateVal);
							 
						}catch (ParseException e) {
							segment.arrivalDateTime = new Date();
							e.printStackTrace();
						} 
				       }
						item.inSegments.add(segment);
					}	
					
							
					
					// Reached only when every field and both segment loops finished without an
					// exception.
					mItems.add(item);

				} catch (Exception e) {
					Log.d("Travel","flights parsing"+ e.toString());
				}
		}
		
		//////////////////filter parsing /////////////////////////////
		
		try{	
		// The first Filters element in document order is the outer wrapper, since an element
		// precedes its descendants; the next lookup then collects the Filters groups nested inside
		// it, excluding the wrapper itself.
		items = root.getElementsByTagName("Filters");
		Element filtersObject;
		filtersObject = (Element) items.item(0);
		items = filtersObject.getElementsByTagName("Filters");
		// One try block covers all groups, so an exception in one group stops parsing of it and of
		// every later group, while groups already added stay in filterItems; a missing wrapper
		// leaves filterItems unchanged.
		for (int i = 0; i < items.getLength(); i++) {
			FilterItem filter =  new FilterItem();
			filter.items = new ArrayList<FilterItem.Item>();;
			Element curEvent = (Element) items.item(i);
			NodeList list;
			Element element;
			list = curEvent.getElementsByTagName("FilterName");
			element = (Element) list.item(0);
			if (element.getFirstChild()!=null){
				filter.FilterTypeName = element.getFirstChild().getNodeValue();
			}
			
			list = curEvent.getElementsByTagName("FilterField");
			element = (Element) list.item(0);
			if (element.getFirstChild()!=null){
				filter.FilterTypeDBCode = element.getFirstChild().getNodeValue();
			}
			
			Element filtersFilter = (Element) curEvent.getElementsByTagName("FiltersList").item(0);
			NodeList subItems = filtersFilter.getElementsByTagName("rep_SourceHelper");
			
			// Each group starts with a selected catch-all choice named by R.string.everything with
			// empty ID and count, so three rep_SourceHelper entries give a choices list of four.
			FilterItem.Item firstItem = filter.new Item();
			firstItem.Name = context.getString(R.string.everything);
			firstItem.ID =  "";
			firstItem.Num = "";
			firstItem.isSelected= true;
			filter.items.add(firstItem);
			filter.selectedItem = firstItem;
			for(int j=0;j<subItems.getLength();j++){
				
			// This local item shadows the Flight field of the same name only inside this loop.
			FilterItem.Item item =  filter.new Item();
				Element curEvent2 = (Element) subItems.item(j);
				list = curEvent2.getElementsByTagName("Name");
				element = (Element) list.item(0);
				if (element.getFirstChild()!=null){
					item.Name = element.getFirstChild().getNodeValue();
				}
				
				list = curEvent2.getElementsByTagName("Code");
				element = (Element) list.item(0);
				if (element.getFirstChild()!=null){
					item.ID = element.getFirstChild().getNodeValue();
				}
				
				list = curEvent2.getElementsByTagName("Count");
				element = (Element) list.item(0);
				if (element.getFirstChild()!=null){
					item.Num = element.getFirstChild().getNodeValue();
				}
				filter.items.add(item);
				
			}			
			// Filters are deduplicated by FilterField, ignoring case. The first one seen wins,
			// including one kept from an earlier parse call. One without a FilterField has no
			// parameter to send and is left out.
			boolean isInList = false;
			for(FilterItem fil :filterItems){
				if(fil.FilterTypeDBCode.equalsIgnoreCase(filter.FilterTypeDBCode)){
					isInList = true;
					break;
				}
			}
			if(!isInList && filter.FilterTypeDBCode != null){
				filterItems.add(filter);
			}
			
		}
	}catch (Exception e) {
		// The filter failure is logged and swallowed, so parse still returns normally with
		// whatever flights were collected.
		Log.d("Travel","flights filters parsing"+e.toString());}	
	}

	@Override
	public Object getResult() {

		return mItems;
	}

}
