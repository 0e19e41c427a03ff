/*
 * DOM parser base: setContentHandler must store the Document before parse reads it; getResult
 * returns the output.
 */
package com.jalrevel.parsing.dom;

import org.w3c.dom.Document;

public abstract class BaseParser {
	
protected Document dom;
	
	public void setContentHandler(Document parserHandler)
	{
		this.dom = parserHandler;
	}
	
	public abstract void parse();
	
	public abstract Object getResult();

}
