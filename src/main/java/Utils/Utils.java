/*
 * Static helpers shared by screens: doPost sends a form-encoded POST and returns the reply as
 * text, getServerUrl reads the server address from string resources, and showToast shows a short
 * message.
 */
package Utils;

import android.content.Context;
import android.widget.Toast;

import com.pelnero.multisendingsms.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Utils {

	/**
	 * Posts the fields form-urlencoded in UTF-8 and returns the reply body.
	 */
	public static String doPost(String url, Map<String, String> params, int timeout) throws IOException {
		// Builds the body as key=value pairs joined by '&', each part URL-encoded in UTF-8, with a
		// null value sent as empty; a map iterating a to "x y" then b to null gives "a=x+y&b=".
		// Pair order follows the map's iteration order.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an error status such as 404 or 500, getInputStream throws IOException, so the
			// caller gets the failure and not the error page.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				result.write(buffer, 0, read);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static String getServerUrl(Context context) {
		return context.getResources().getString(R.string.server_url);
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
