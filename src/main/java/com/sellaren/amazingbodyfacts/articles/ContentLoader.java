/*
 * Loads a list of articles once from an XML resource and serves them by position, by id string or
 * at random. getInstance builds the single instance and runs initInstance, which walks the pull
 * parser's events. An article start tag opens a new ArticleItem, each known child tag copies the
 * text that follows it into one field, and the article end tag numbers the item and stores it.
 * ITEMS and ITEM_MAP hold the same item objects, so a change made through one is seen through the
 * other.
 */
package com.sellaren.amazingbodyfacts.articles;

import android.content.Context;
import android.util.Log;

import com.sellaren.amazingbodyfacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ContentLoader {
	private static ContentLoader mInstance = null;

	public static final String CONST_DARK_TITLE = "dark";
	public static final String CONST_LIGHT_TITLE = "light";
	
	/**
	 * Items in document order; the index of each item equals its numeric id.
	 */
	public List<ArticleItem> ITEMS = new ArrayList<ArticleItem>();
	public Map<String, ArticleItem> ITEM_MAP = new HashMap<String, ArticleItem>();

	private Context mContext;
	private static final int COUNT = 50;
	
	
	/**
	 * Parses only on the first call; later calls return the same instance and ignore their context
	 * argument.
	 */
	public static ContentLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ContentLoader(context);
			mInstance.initInstance();
		}
		
		return mInstance;
	}
	
	private ContentLoader(Context context) {
		mContext = context;
	}


	@SuppressWarnings("unused")
	private void initInstance() {
		
		XmlPullParser xpp = mContext.getResources().getXml(R.xml.global_content_descriptor);
		
		ArticleItem currentItem = null;
		try {
			int eventType = xpp.getEventType();
			// Any exception ends the walk, and the items already added stay in place.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				//Lets pares the xml here
				if(eventType == XmlPullParser.START_TAG){
					if (xpp.getName().equals("article")) {
						currentItem = new ArticleItem();
					} else {
						// Child handlers advance the parser to the text event themselves, so the
						// loop's next() then moves past that text; only text not taken this way
						// reaches parseAnyTextTag.
						parseStartTag(xpp, currentItem);
					} 
				} else if (eventType == XmlPullParser.TEXT) {
					parseAnyTextTag(xpp);
				} else if(eventType == XmlPullParser.END_TAG ) {
					parseEndTag(xpp, currentItem);
				}
				
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logs stray text, such as whitespace between elements; it stores nothing.
	 */
	private void parseAnyTextTag(XmlPullParser xpp) {
		String strToPrint = xpp.getText();
		if(strToPrint != null)
			Log.i("!!Text", strToPrint);
	}

	/**
	 * Tag names not listed here are skipped without effect.
	 */
	private void parseStartTag(XmlPullParser xpp, ArticleItem currentItem) {
		
		if (xpp.getName().equals("text")) {
			ParseContentElement(xpp, currentItem);
		} else if (xpp.getName().equals("title")) {
			ParseTitleElement(xpp, currentItem);
		} else if (xpp.getName().equals("image")) {
			ParseImageElement(xpp, currentItem);
		} else if (xpp.getName().equals("image_replace_menu")) {
			ParseImageReplaceMenuElement(xpp, currentItem);
		} else if (xpp.getName().equals("image_extra")) {
			ParseImageExtraElement(xpp, currentItem);
		} else if (xpp.getName().equals("text_extra")) {
			ParseContentExtraElement(xpp, currentItem);
		} else if (xpp.getName().equals("image_zoom_enabled")) {
			ParseImageZoomElement(xpp, currentItem);
		}
	}


	private void ParseImageZoomElement(XmlPullParser xpp, ArticleItem item) {
		try {
			// Moves from the start tag to its content; getText gives null when that event is not
			// text, and the null check then keeps the field's earlier value.
			xpp.next();
			String zoom =  xpp.getText();
			if(zoom != null)
				item.imageZoomEnabled = zoom;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void ParseContentElement(XmlPullParser xpp, ArticleItem item) {
		try {
			xpp.next();
			String content = xpp.getText();
			if(content != null)
				item.content = content;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	private void ParseContentExtraElement(XmlPullParser xpp, ArticleItem item) {
		try {
			xpp.next();
			String contentExtra = xpp.getText();
			if(contentExtra != null)
				item.contentExtra = contentExtra;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void ParseImageElement(XmlPullParser xpp, ArticleItem item) {
		try {
			xpp.next();
			String image =  xpp.getText();
			if(image != null)
				item.image = image;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ParseImageExtraElement(XmlPullParser xpp, ArticleItem item) {
		try {
			xpp.next();
			String imageExtra =  xpp.getText();
			if(imageExtra != null)
				item.imageExtra = imageExtra;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ParseImageReplaceMenuElement(XmlPullParser xpp,
			ArticleItem item) {
		try {
			xpp.next();
			String image =  xpp.getText();
			if(image != null)
				item.imageDetailed = image;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void ParseTitleElement(XmlPullParser xpp, ArticleItem item) {
		try {
			xpp.next();
			String title =  xpp.getText();
			if(title != null)
				item.title = title;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void parseEndTag(XmlPullParser xpp, ArticleItem item) {
		if (xpp.getName().equals("article")) {
			// The id is the count before adding, so articles get "0", "1", "2" in document order,
			// and ITEM_MAP lookups use these strings.
			item.id = String.valueOf(ITEMS.size());
			addItem(item);
		}
	}

	private void addItem(ArticleItem item) {
		ITEMS.add(item);
		ITEM_MAP.put(item.id, item);
	}
	
	public ArticleItem getRandomItem() {
		int n =  ITEMS.size();
		// With n = 3 the product lies in [0, 2.5) and rounds to 0 for [0, 0.5), 1 for [0.5, 1.5)
		// and 2 for [1.5, 2.5), so x stays within 0 to n-1.
		int x =(int) Math.round((n- 0.5) * Math.random());
		if ( x >= 0 && x <= n) { 
			return ITEMS.get(x);
		}
		else {
			return ITEMS.get(0);
		}
	}
	
	/**
	 * Fields stay null until the matching child tag supplies text; toString returns only the
	 * content.
	 */
	public class ArticleItem {
		public String id;
		public String title;
		public String content;
		public String image;
		public String contentExtra; 
		public String imageExtra;
		public String imageDetailed;
		public String imageZoomEnabled;

		@Override
		public String toString() {
			return content;
		}
	}

	

}
