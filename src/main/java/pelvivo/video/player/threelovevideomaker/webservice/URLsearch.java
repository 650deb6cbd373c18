/*
 * Calls a .NET SOAP web service's get_frame_name_list operation with a category name and turns
 * each property of the response object into a string. Transport errors are only printed, and any
 * failure while reading or casting the response yields an empty array, so callers always get a
 * non-null array.
 */
package pelvivo.video.player.threelovevideomaker.webservice;

import android.annotation.TargetApi;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(9)
public class URLsearch {
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @TargetApi(9)
    public String[] get_url_as_asked(String category) {
        // Relaxes the calling thread's StrictMode policy so the blocking network call below is not
        // flagged.
        StrictMode.setThreadPolicy(policy);
        String SOAP_ACTIONname = "ns_psmframelist/get_frame_name_list";
        String METHOD_NAMEname = "get_frame_name_list";
        String NAMESPACE = "ns_psmframelist";
        String serviceUrl = "http://frames.example/psm/ws_psmframelist.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
        // 110 is ksoap2's SOAP 1.1 envelope version.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        PropertyInfo picategory = new PropertyInfo();
        // The service expects the category in a parameter called name.
        picategory.setName("name");
        picategory.setValue(category);
        request.addProperty(picategory);
        envelope.setOutputSoapObject(request);
        // dotNet makes ksoap2 encode the request in the form an ASP.NET service expects.
        envelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl);
        // If the call throws, the error is only printed and execution continues; reading the
        // response below then falls into the empty-array catch.
        try {
            androidHttpTransport.call(SOAP_ACTIONname, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        String[] urls=new String[]{};

        try {
            // A fault, a response that is not a SoapObject, or a null response all end in the
            // catches below.
            SoapObject result = (SoapObject) envelope.getResponse();
            // Each child property becomes one entry, e.g. three properties give a length-3 array
            // of their string forms.
            urls = new String[result.getPropertyCount()];

            for (int i = 0; i < result.getPropertyCount(); i++) {
                urls[i] = result.getProperty(i).toString();
            }

        } catch (SoapFault e) {
            urls = new String[]{};
        } catch (Exception e) {
            urls = new String[]{};
        }

        return urls;
    }


}
