// Stand-in for the online frames server: a local HTTP server that answers the SOAP call
// get_frame_name_list with the frame folders it serves, and serves each folder's files under
// /psm/frames/<name>/. The app keeps its http://frames.example/ URLs; tests reach this server
// through the JVM's http.proxyHost/http.proxyPort.
package pelvivo.video.player.threelovevideomaker.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FramesServer {
    private HttpServer server;
    private File root;

    /** Serves the frame folders in root; returns the port. */
    public int start(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("POST") && path.equals("/psm/ws_psmframelist.asmx")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.contains("get_frame_name_list")) {
                StringBuilder names = new StringBuilder();
                File[] dirs = root.listFiles(File::isDirectory);
                Arrays.sort(dirs);
                for (File d : dirs) {
                    names.append("<string>").append(escape(d.getName())).append("</string>");
                }
                send(ex, 200, "<get_frame_name_listResponse xmlns=\"ns_psmframelist\"><get_frame_name_listResult>"
                        + names + "</get_frame_name_listResult></get_frame_name_listResponse>");
            } else {
                send(ex, 500, "<soap:Fault><faultcode>soap:Client</faultcode>"
                        + "<faultstring>Unknown method</faultstring></soap:Fault>");
            }
        } else if (ex.getRequestMethod().equals("GET") && path.startsWith("/psm/frames/")
                && new File(root, path.substring("/psm/frames/".length())).isFile()) {
            byte[] data = Files.readAllBytes(new File(root, path.substring("/psm/frames/".length())).toPath());
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/plain");
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String bodyContent) throws IOException {
        byte[] data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + bodyContent + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
