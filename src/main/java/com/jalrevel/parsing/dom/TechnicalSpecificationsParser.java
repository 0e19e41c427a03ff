/*
 * Turns each Category element into a TechnicalSpecificationsItem holding the category name and an
 * ordered map from parameter name to a unit-and-value string. The LinkedHashMap keeps parameters
 * in document order. A repeated ParamName overwrites the earlier value but keeps its original
 * position. A category that fails at any point is logged and dropped whole, while other categories
 * still load.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.TechnicalSpecificationsItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TechnicalSpecificationsParser extends BaseParser {
	private ArrayList<TechnicalSpecificationsItem> mItems;
	private TechnicalSpecificationsItem item;

	@Override
	public void parse() {

		mItems = new ArrayList<TechnicalSpecificationsItem>();
		Element zapSpecsResultsElement = dom.getDocumentElement();
		NodeList zapSpecCategoryList = zapSpecsResultsElement.getElementsByTagName("Category");

		// the unit of a parameter, empty when it has no ParamUnit element
		String value = "";
		for (int i = 0; i < zapSpecCategoryList.getLength(); ++i) {
			try {
				item = new TechnicalSpecificationsItem();
				item.Params = new LinkedHashMap<String, String>();
				Element zapSpecCategoryElement = (Element) zapSpecCategoryList.item(i);

				NodeList zapNodeList = zapSpecCategoryElement.getElementsByTagName("CatName");
				Element zapNodeElement = (Element) zapNodeList.item(0);
				item.CatName = zapNodeElement.getFirstChild().getNodeValue();

				zapNodeList = zapSpecCategoryElement.getElementsByTagName("Params");
				zapNodeElement = (Element) zapNodeList.item(0);
				// Only the first Params element is read, and every child node of it is cast to
				// Element. A text node between parameters makes the cast throw, and the whole
				// category is skipped.
				zapNodeList = zapNodeElement.getChildNodes();

				int zapListSize = zapNodeList.getLength();
				for (int j = 0; j < zapListSize; ++j) {

					Element zapParamElement = (Element) zapNodeList.item(j);

					NodeList paramNameList = zapParamElement.getElementsByTagName("ParamName");
					Element paramNameElement = (Element) paramNameList.item(0);
					String paramName = paramNameElement.getFirstChild().getNodeValue();

					NodeList paramValueList = zapParamElement.getElementsByTagName("ParamValue");
					Element paramValueElement = (Element) paramValueList.item(0);
					String paramValue = paramValueElement.getFirstChild().getNodeValue();

					NodeList paramUnitList = zapParamElement.getElementsByTagName("ParamUnit");
					// Reset for each parameter so a unit from the previous one never carries over.
					value = "";

					if (paramUnitList != null) {
						Element paramUnitElement = (Element) paramUnitList.item(0);
						if (paramUnitElement != null) {
							// An empty ParamUnit element gives no unit, which gives a value with
							// a leading space, e.g. " 16".
							Node n = paramUnitElement.getFirstChild();
							if (n != null)
								value = n.getNodeValue();
							else
								value = "";
						}
					}

					// The unit comes first: unit "GB" and value "16" are stored as "GB 16".
					item.Params.put(paramName, value + " " + paramValue);

				}

				mItems.add(item);
			}
			catch (Exception e) {
				Log.d("Zap", e.toString());
			}
		}

	}

	@Override
	public Object getResult() {

		return mItems;
	}

}
