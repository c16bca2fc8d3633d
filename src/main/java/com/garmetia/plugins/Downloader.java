/*
 * Runs a caller-supplied data fetch on a low-priority background thread and reports the result
 * back through handlers, and parses plist XML into nested Collection objects. doOperation calls
 * started() on the calling thread, then run calls getData(this) on the new thread, then finished()
 * (after error() if getData threw) is delivered through the handlers.
 */
package com.garmetia.plugins;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import java.io.StringReader;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class Downloader implements Runnable {

	
	ResultReady resultCallback;
	int tag;
	
    public Downloader(ResultReady resultCallback, int tag_) {
        this.resultCallback = resultCallback;
        this.tag = tag_;
    }


    /**
     * A no-argument Handler binds to the looper of the thread that builds it, so both handlers run
     * callbacks on the thread that called doOperation, which must have a looper.
     */
    Handler finishedHandler = new Handler() {
    				@Override
    				public void handleMessage(Message msg) {
    					resultCallback.finished();
    				}
    };    

    Handler errorHandler = new Handler() {
    				@Override
    				public void handleMessage(Message msg) {
    					resultCallback.error((String)msg.obj);
    				}
    };    
    
    
	@Override 
	public void run() {
		
		// Gives the worker thread its own looper so Handler objects created during getData do not
		// fail.
		Looper.prepare();
				
		try {
			resultCallback.getData(this);
		} catch (Exception e) {
			
			e.printStackTrace();
			errorHandler.sendMessage(errorHandler.obtainMessage(0,e.getLocalizedMessage()));			
		}
		
		// Sent even after a failure, so error() is always followed by finished(), in that order on
		// the same queue.
		finishedHandler.sendMessage(finishedHandler.obtainMessage());		

    }
	
	
	public static void doOperation( ResultReady resultCallback_, int tag_ ) {
		
		resultCallback_.started();
		
		Thread thr = new Thread( new Downloader( resultCallback_, tag_ ));
		thr.setPriority(Thread.MIN_PRIORITY);
		thr.start(); // the work runs on a low-priority background thread
		
    }


	
	/**
	 * Returns the first array or dict as the root, or null if setup fails; a parse error returns
	 * whatever was built so far.
	 */
	public static Collection getPLIST( final String xml_ ) {
		
		final Stack stack = new Stack();
		
		try {
			
			String key = null;
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(new StringReader(xml_));
			Collection collection = null;

			// Mode records which tag the next text belongs to: 0 key, 1 string, 4 integer, 5 real,
			// 6 true, 7 false, 2 and 3 containers, -1 none.
			int mode = -1;
			try {

				while (xpp.next() != XmlPullParser.END_DOCUMENT) {

					String qname = xpp.getName();
					String value = xpp.getText();
					int type = xpp.getEventType();

					if (type == XmlPullParser.START_TAG && qname != null) {
						if (qname.compareTo("key") == 0) {
							mode = 0;
						} else if (qname.compareTo("array") == 0) {

							Array array = new Array();
							if (collection == null)
								collection = array;

							// Containers attach to the enclosing one under the last key, then
							// become the top of the stack.
							if (stack.size() > 0) {
								Collection prev = (Collection) stack
										.lastElement();
								prev.add(key, array);
							}

							stack.push(array);
							mode = 2; 

						} else if (qname.compareTo("dict") == 0) {

							Dictionary dictionary = new Dictionary();
							if (collection == null)
								collection = dictionary;

							if (stack.size() > 0) {
								Collection prev = (Collection) stack
										.lastElement();
								prev.add(key, dictionary);
							}

							stack.push(dictionary);
							mode = 3;

						} else if (qname.compareTo("string") == 0) {
							mode = 1; 
						} else if (qname.compareTo("integer") == 0) {
							mode = 4;
						} else if (qname.compareTo("real") == 0) {
							mode = 5;
						} else if (qname.compareTo("true") == 0) {
							Collection prev = (Collection) stack.lastElement();
							prev.add(key, Boolean.TRUE);
							mode = 6;
						} else if (qname.compareTo("false") == 0) {
							Collection prev = (Collection) stack.lastElement();
							prev.add(key, Boolean.FALSE);
							mode = 7;
						} else
							mode = -1;
					}

					if (type == XmlPullParser.END_TAG) {
						if (qname != null) {
							if (qname.compareTo("array") == 0) {
								stack.pop();
							} else if (qname.compareTo("dict") == 0) {
								stack.pop();
							}
						}
						// Resetting on every end tag stops whitespace between tags being taken as
						// a value.
						mode = -1;
					}

					if (type == XmlPullParser.TEXT && value != null) {
						if (mode == 0) {
							key = value;
						} else if (mode == 4) {

							Collection prev = (Collection) stack.lastElement();
							prev.add(key, Integer.valueOf(value));
							// Example: a dict holding key a and integer 5 gets add("a", 5), and
							// the key is then cleared for the next pair.
							key = null;

						} else if (mode == 1) {

							Collection prev = (Collection) stack.lastElement();
							prev.add(key, value);
							key = null;

						} else if (mode == 5) {

							Collection prev = (Collection) stack.lastElement();
							prev.add(key, Double.valueOf(value));
							key = null;

						} else if (mode == 6) {

							Collection prev = (Collection) stack.lastElement();
							prev.add(key, Boolean.TRUE);
							key = null;

						} else if (mode == 7) {

							Collection prev = (Collection) stack.lastElement();
							prev.add(key, Boolean.FALSE);
							key = null;

						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return collection;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	
}
