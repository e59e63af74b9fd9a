/*
 * Sends a log line to a fixed HTTP endpoint: tag and version go in the query string and the
 * URL-encoded message is written as the request body. Any failure is swallowed.
 */
package org.renverio.android.tabelog;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Tabelogging {
	private static String tag = TabelogActivity.tag;
	
	public static void wtf(String tag, int version, String message) {
		try {
			String ep = "http://log.example/android/log?";
			ep += "tag=" + tag;
			ep += "&version=" + String.valueOf(version);
			String m = URLEncoder.encode(message, "UTF-8");

			URL url = new URL(ep);
			
			URLConnection connection = url.openConnection();
			
			connection.setConnectTimeout(1000);
			connection.setDoOutput(true);

			OutputStream os = connection.getOutputStream();
			OutputStreamWriter osr = new OutputStreamWriter(os);
			osr.write(m);
			osr.close();
			
			// Reading the response makes the request complete; the reply is closed at once without
			// being read.
			connection.getInputStream().close();
		} catch (Exception exception) {
			// Suppress
		}
	}
}
