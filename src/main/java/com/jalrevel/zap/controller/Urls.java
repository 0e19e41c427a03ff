/*
 * Collects the fixed HTTP endpoint addresses used by the app: XML data services for products,
 * categories, reviews, shops and search, share pages, image path prefixes, market handlers, a
 * deals service and travel service methods. Each field is a public static final String set from a
 * literal, so it is a compile-time constant whose value is copied into every class that reads it.
 * A change therefore takes effect in those classes only once they are rebuilt. There is no state
 * and no method, so no call order matters.
 */
package com.jalrevel.zap.controller;

public class Urls {

	/**
	 * Most endpoints carry no query string, so a caller adding parameters starts with a question
	 * mark; the entries that already hold a query or end in a question mark are noted below.
	 */
	public final static String mainPage = "http://xmlservices.shop-compare.example/xmls/general/cellular/getcategoryorder.aspx";
	public final static String categoryResult = "http://xmlservices.shop-compare.example/xmls/general/modelsbysog.aspx";
	public final static String categoryResultFilter = "http://xmlservices.shop-compare.example/xmls/general/filtersforsog.aspx";
	/**
	 * This entry and the review-order list below are served from a different host than the
	 * neighbouring XML service endpoints, so a host change must be made in each group.
	 */
	public final static String lastReviews = "http://www.shop-compare.example/xmls/general/cellular/wisebuymodelscoreorder.aspx"; 
	public final static String reviewListById = "http://xmlservices.shop-compare.example/xmls/general/cellular/getwisebuyreviewsbysubcat.aspx";
	public final static String category = "http://www.shop-compare.example/xmls/general/tree/sogim.aspx";
	public final static String searchProduct = "http://xmlservices.shop-compare.example/xmls/general/SearchResultScreen/ModelSearchScreen.aspx";
	public final static String professionalReview = "http://xmlservices.shop-compare.example/xmls/general/cellular/getwisebuyscorebymodelid.aspx";
	public final static String lastReviewsList = "http://www.shop-compare.example/xmls/general/cellular/wisebuycategoryorder.aspx";
	public final static String technicalSpecificationsFull = "http://xmlservices.shop-compare.example/xmls/general/cellular/getmodelfullparamdetails.aspx";
	public final static String compareProducts = "http://xmlservices.shop-compare.example/xmls/general/modelscreen/getmodelinfo.aspx";
	public final static String productDetails = "http://xmlservices.shop-compare.example/xmls/general/modelscreen/getsitelist.aspx";
	public final static String shopDetails = "http://xmlservices.shop-compare.example/xmls/general/storescreen/getsiteinfo.aspx";
	public final static String customersReviews = "http://xmlservices.shop-compare.example/xmls/general/modelreviews.aspx";
	public final static String shopReviews = "http://xmlservices.shop-compare.example/xmls/general/storereviews.aspx";
	public final static String shareProductLink = "http://www.shop-compare.example/model.aspx";
	public final static String shareShop = "http://www.shop-compare.example/clientcard.aspx";
	public final static String shareReviewsLink = "http://www.shop-compare.example/ratemodel.aspx";
	/**
	 * Image bases are prefixes rather than full addresses: the first ends in a slash and the
	 * second in a file-name prefix ending in a hyphen, so the caller appends the rest of the name
	 * with no separator.
	 */
	public final static String image1 = "http://203.0.113.10/pics/";
	public final static String image2 = "http://203.0.113.10/pics/imgs/nsite/newssite-";
	public final static String image3 = "http://market.shop-compare.example/images/sites/";
	public final static String scannZapMain = "http://www.shop-compare.example/xmls/general/cellular/getitemsbybarcode.aspx";
	public final static String siteWebSite = "http://www.shop-compare.example/fs.aspx";
	public final static String search = "http://service.shop-compare.example/sc.aspx";
	/**
	 * Already holds a fixed query parameter, so any further parameters must be joined with an
	 * ampersand.
	 */
	public final static String marketMain = "http://market.shop-compare.example/webservice/getsales.ashx?catid=1";
	public final static String marketCategories = "http://market.shop-compare.example/webservice/GetMainCategories.ashx";
	public final static String marketNetImages = "http://market.shop-compare.example/images/appmarkets/";
	public final static String marketChainStore = "http://market.shop-compare.example/webservice/GetMarkets.ashx";
	public final static String marketGetProducts ="http://market.shop-compare.example/webservice/GetProducts.ashx" ;
	/**
	 * Same address as the next constant, but the two are separate fields, so editing one leaves
	 * the other unchanged.
	 */
	public final static String marketBarcodeProduct = "http://market.shop-compare.example/webservice/GetModel.ashx";
	public final static String marketGetModel =  "http://market.shop-compare.example/webservice/GetModel.ashx";
	public final static String marketAddPrice = "http://market.shop-compare.example/webservice/SetPrice.ashx";
	public final static String marketMyPurchases = "http://market.shop-compare.example/webservice/GetCart.ashx";
	public final static String marketSetChart = "http://market.shop-compare.example/webservice/SetCart.ashx";
	public final static String marketMyPurchasesTotal = "http://market.shop-compare.example/webservice/Getcarttotals.ashx";
	/**
	 * Carries a complete query with a literal filters value, page number 1 and page size 10, so it
	 * always fetches that one page; the next constant is the open form.
	 */
	public final static String dealGetDealsLink = "http://xmlservices.shop-compare.example/xmls/webservice/DealsService.asmx/GetDealsServiceData?filters=string&pageNumber=1&pageSize=10";
	/**
	 * Ends in a question mark, so callers append their parameters directly with no leading
	 * separator.
	 */
	public final static String dealMainDealsLink = "http://xmlservices.shop-compare.example/xmls/webservice/DealsService.asmx/GetDealsServiceData?";
	
	
	// Travel service
	public final static String travelGetDestinationsByCategoryIDLink = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetDestinationsByCategoryID";
	/**
	 * The travel constants share one service base and differ only in the trailing method name, so
	 * moving the service means editing each of them.
	 */
	public final static String travelGetDestinationLink = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetDestinationsByValueAndCategoryID";
	public final static String travelGetPriceLevels = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetPriceLevels";
	public final static String travelGetGetHcDestinations = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetHcDestinations";
	/**
	 * Same method as the first travel constant but with its category parameter fixed in the
	 * address.
	 */
	public final static String travelGetPackagesResultsLink = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetDestinationsByCategoryID?CategoryID=3";
	public static final String travelGetAvailableOutDates = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetAvailableOutDates";
	public static final String travelGetAvailableInDates = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetAvailableInDates";
	public static final String travelGetPackagesResults = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/Search_GetPackagesResults";
	public static final String travelGetFlightResultsLink = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/Search_GetFlightResults";
	public static final String travelGetHotelsResults = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/Search_GetHotelsResults";
	public static final String travelGetCompareHotelResults = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/Compare_GetHotelResults";
	public static final String travelGetCompareScheduleFlightResults = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/Compare_GetScheduleFlightResults";
	public static final String travelGetCompareCharterFlightResults = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/Compare_GetCharterFlightResults";
	public static final String travelGetComparePackageResult = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/Compare_GetPackageResult";
	public static final String travelGetAgencyById = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetAgencyById";
	public static final String travelGetAgencyReviewByAgencyID = "http://travel.shop-compare.example/Travel/WebService/ShopTravel.asmx/GetAgencyReviewByAgencyID";

}
