// Stand-in for the thinkive ADF framework's ConfigStore (settings from the app's res/xml/configuration.xml).
package com.thinkive.adf.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.thinkive.adf.core.CoreApplication;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads <configuration><section name=".."><item name=".." value=".."/></section></configuration>
 * from the app's R.xml.configuration. When the Java system property zxjt.server is set (e.g.
 * "http://127.0.0.1:18108"), it replaces the scheme://host[:port] part of the URL values returned.
 */
public class ConfigStore {

	public static String getConfigValue(String section, String key) {
		String value = read(section, key);
		String server = System.getProperty("zxjt.server");
		if (value != null && server != null && !server.isEmpty()) {
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			value = value.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server));
		}
		return value;
	}

	private static String read(String section, String key) {
		Context context = CoreApplication.getInstance();
		int id = context.getResources().getIdentifier("configuration", "xml", context.getPackageName());
		XmlResourceParser parser = context.getResources().getXml(id);
		try {
			String current = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("section".equals(parser.getName())) {
					current = parser.getAttributeValue(null, "name");
				} else if ("item".equals(parser.getName()) && section.equals(current)
						&& key.equals(parser.getAttributeValue(null, "name"))) {
					return parser.getAttributeValue(null, "value");
				}
			}
		} catch (Exception e) {
			android.util.Log.w("ConfigStore", "configuration.xml", e);
		} finally {
			parser.close();
		}
		return null;
	}
}
