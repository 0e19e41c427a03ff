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

}
