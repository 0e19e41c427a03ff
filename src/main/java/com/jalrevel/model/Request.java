package com.jalrevel.model;

import java.util.HashMap;

public class Request {

	/**
	 * requestType defaults to GET.
	 */
	public final static int RequestTypeGET  = 0; 
	public final static int RequestTypePOST = 1;
	
	/**
	 * parsingType defaults to 0, which matches none of these constants until set.
	 */
	public final static int ParsingTypeJson = 1;
	
	public String infoStr  = "";
	public int id;
	public boolean printResult = false;
	public int requestType = RequestTypeGET;
	public int parsingType;
    public String url;
    public HashMap<String, String> params;
    public Object parser;
    
    public Request()
    {
    	
    }
    public Request(Object parser)
    {
    	this.parser = parser;
    }

    /**
     * A copy with its own params, so a load in flight keeps the id, parser and params it was sent
     * with.
     */
    public Request(Request request)
    {
    	this(request.parser);
    	infoStr = request.infoStr;
    	id = request.id;
    	printResult = request.printResult;
    	requestType = request.requestType;
    	parsingType = request.parsingType;
    	url = request.url;
    	params = new HashMap<String, String>(request.params);
    }

}
