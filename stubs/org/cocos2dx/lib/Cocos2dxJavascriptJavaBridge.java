// Stand-in for the Cocos2d-x JavaScript bridge, which is not served. No JS engine runs here:
// each script the app sends to the game is printed and kept, in order, in sent.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

	public static final List<String> sent = new ArrayList<String>();

	/**
	 * Returns null: nothing evaluates the script.
	 */
	public static String evalString(String script) {
		System.out.println("game <- " + script);
		sent.add(script);
		return null;
	}
}
