/*
 * Performs blocking GET and JSON POST requests through HttpURLConnection and returns the response
 * body as one string, or null on failure. Each failure is reported through the listener. Both
 * methods first refuse to send when battery saver is on. The result lives in the instance field
 * stream, so a fresh handler per request, as the fetch tasks create, starts from null. The calls
 * block and must run off the main thread, as the fetch tasks do from doInBackground.
 */
package club.drarobex.maslinameteo.api;

import club.drarobex.maslinameteo.App;
import club.drarobex.maslinameteo.LogMM;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HTTPDataHandler {

    /**
     * The body of this handler's last successful request; it stays null after a failed one, so
     * callers get null and report only the error.
     */
    String  stream = null;

    public HTTPDataHandler() { }

    public String GetHTTPData(String urlString, HTTPDataHandlerListener listener) {
        LogMM.d("TEST","GetHTTPData start");

        // The battery saver check comes before any connection is opened, so in that mode no
        // request is made.
        if(App.isInPowerSaveMode()) {
            listener.onError("Your device is in Power Save mode");
            return null;
        }

        URL url;
        try {
          url = new URL(urlString);

          // openConnection does not send anything yet; getResponseCode below sends the request and
          // waits for the status.
          HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
          // Only status 200 reads the body; any other status reports an empty error message and
          // returns null.
          if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
              BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
              BufferedReader r = new BufferedReader(new InputStreamReader(in));
              StringBuilder total = new StringBuilder();
              String line;
              // readLine drops line terminators, so a body "a\nb" comes back as "ab"; JSON still
              // parses.
              while ((line = r.readLine()) != null) {
                  total.append(line);
              }
              stream = total.toString();
              urlConnection.disconnect();
          } else {
              listener.onError("");
          }
        } catch (Exception e) {
          e.printStackTrace();
          listener.onError("");
        }
        return stream;
    }

    public String PostHTTPData(String urlString, String data, HTTPDataHandlerListener listener) {
        LogMM.d("TEST","PostHTTPData start");

        if(App.isInPowerSaveMode()) {
            listener.onError("Your device is in Power Save mode");
            return null;
        }

        URL url;
        try {
            // The body is encoded as UTF-8 before Content-Length is set, so the length counts
            // bytes; "č" counts as 2.
            byte[] postData       = data.getBytes( Charset.forName("UTF-8"));
            int    postDataLength = postData.length;
            url = new URL(urlString);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoOutput( true );
            // Redirects are not followed, so a 3xx reply is not 200 and takes the error branch.
            urlConnection.setInstanceFollowRedirects( false );
            urlConnection.setRequestMethod( "POST" );
            urlConnection.setRequestProperty( "Content-Type", "application/json");
            urlConnection.setRequestProperty( "charset", "utf-8");
            urlConnection.setRequestProperty( "Content-Length", Integer.toString( postDataLength ));

            // The body is written before getResponseCode, which completes the request and reads
            // the status.
            DataOutputStream wr = new DataOutputStream( urlConnection.getOutputStream());
            wr.write( postData );

            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                stream = total.toString();
                urlConnection.disconnect();
            } else {
                listener.onError("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("");
        }
        return stream;
    }

    /**
     * The listener is package-private, so only classes in this package can implement it.
     */
    interface HTTPDataHandlerListener {
        void onError(String errorMessage);
    }
}
