// Replacement for ksoap2's HttpTransportSE (ksoap2 is not served): a SOAP 1.1 POST over HttpURLConnection.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the envelope and parses the reply into it. A 500 reply's body is parsed so that a fault
 * can be read, and any other status of 400 or more throws IOException.
 */
public class HttpTransportSE {
    final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = c.getOutputStream()) {
                envelope.write(out);
            }
            int status = c.getResponseCode();
            // a SOAP fault comes with status 500 and a body
            InputStream in = status == HttpURLConnection.HTTP_INTERNAL_ERROR ? c.getErrorStream() : null;
            if (in == null) {
                if (status >= 400) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
                in = c.getInputStream();
            }
            try (InputStream body = in) {
                envelope.parse(body);
            }
        } finally {
            c.disconnect();
        }
    }
}
