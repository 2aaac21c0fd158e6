/*
 * Opens an HTTPS POST connection with input and output on, caching off, 80-second timeouts and
 * headers chosen by a request type, and reads a response stream into one string. Call
 * openConnection before getConnection, then write the body to the returned connection and read its
 * status and stream.
 */
package app.api.requests;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Wraps a single HTTPS connection. openConnection must run before getConnection, which returns
 * null until then.
 */
public class HttpConnection {
    HttpsURLConnection conn;
    SSLContext sslContext = null;


    public void openConnection(String url, int type, String accessToken) throws IOException {

        conn = (HttpsURLConnection) new URL(url).openConnection();


        conn.setRequestMethod("POST");

        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setAllowUserInteraction(false);
        // Both timeouts are in milliseconds, so 80000 is 80 seconds; when one runs out a
        // SocketTimeoutException is thrown, which the login requests report as a timeout.
        conn.setConnectTimeout(80000);
        conn.setReadTimeout(80000);


        // Type 0 adds no headers, 1 adds a JSON Accept and the bearer token, 2 also declares a
        // JSON body; any other number adds none.
        switch (type) {
            //Request Token
            case 0:
                break;
            //Request User Info
            case 1:
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                break;
            //Authorized JSON request
            case 2:
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-type", "application/json");
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                break;
        }

        conn.connect();

    }

    /**
     * Reads an InputStream and converts it to a String.
     */
    public static String readStream(InputStream stream)
            throws IOException {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        // readLine drops line breaks, so a body of lines "a" and "b" comes back as "ab".
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        return stringBuilder.toString();

    }

    public HttpsURLConnection getConnection() {
        return conn;
    }
}
