package tw.com.peldetra.movibon.utinity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	// GET the url; the body stream, or null when the request fails or the status is not 200
	public static InputStream getStreamFromURL(String imageURL) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(imageURL).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection.getInputStream();
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
