// Replacement for ksoap2's SoapSerializationEnvelope (ksoap2 is not served): writes a SOAP 1.1
// request from a SoapObject and reads the answer (result element or soap:Fault) with XmlPullParser.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoapSerializationEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public boolean dotNet;
    SoapObject request;
    Object response;
    SoapFault fault;

    // Only SOAP 1.1 (version 110, what the app asks for) is written.
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        return response;
    }

    // dotNet: the properties are in the method's namespace (default xmlns); otherwise unqualified.
    public void write(OutputStream out) throws IOException {
        XmlSerializer xs = Xml.newSerializer();
        xs.setOutput(out, "UTF-8");
        xs.startDocument("UTF-8", null);
        xs.setPrefix("soap", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Body");
        String childNs = dotNet ? request.namespace : "";
        if (dotNet) {
            xs.setPrefix("", request.namespace);
        } else {
            xs.setPrefix("n0", request.namespace);
        }
        xs.startTag(request.namespace, request.name);
        for (PropertyInfo p : request.properties) {
            xs.startTag(childNs, p.name);
            if (p.value != null) {
                xs.text(p.value.toString());
            }
            xs.endTag(childNs, p.name);
        }
        xs.endTag(request.namespace, request.name);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
        xs.endDocument();
        xs.flush();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        response = null;
        fault = null;
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (!(p.nextTag() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName()))) {
            skip(p); // soap:Header
        }
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return; // empty body
        }
        if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
            String code = null;
            String string = null;
            while (p.nextTag() == XmlPullParser.START_TAG) {
                String n = p.getName();
                if ("faultcode".equals(n)) {
                    code = p.nextText();
                } else if ("faultstring".equals(n)) {
                    string = p.nextText();
                } else {
                    skip(p);
                }
            }
            fault = new SoapFault(code, string);
            return;
        }
        // <XxxResponse>: its first child is the result
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        SoapObject result = new SoapObject(p.getNamespace(), p.getName());
        while (p.nextTag() == XmlPullParser.START_TAG) {
            PropertyInfo item = new PropertyInfo();
            item.setName(p.getName());
            // Each child of the result is read as plain text with nextText, which fails on a child
            // that holds elements of its own. ksoap2 builds nested SoapObjects for such children.
            item.setValue(p.nextText());
            result.addProperty(item);
        }
        response = result;
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int e = p.next();
            if (e == XmlPullParser.START_TAG) {
                depth++;
            } else if (e == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
