/*
 * Sends a SOAP request over HTTP and flattens the XML reply into a WS_Response. The envelope is
 * written as UTF-8 with the given SOAPAction header. The whole reply is then parsed and walked
 * element by element, in document order, without regard to nesting.
 */
package ralleren.driver.webhandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CallingWS {
    /** Posts a SOAP envelope and reads the reply's ...Result element into a WS_Response. */
    public static WS_Response submit(String url, String soapAction, String envelope) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList elements;
        // HttpURLConnection throws an IOException here for HTTP error statuses, so such replies
        // never reach the parser.
        try (InputStream in = connection.getInputStream()) {
            // With namespace awareness on, the "*", "*" wildcards match every element in any
            // namespace, in document order.
            elements = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "*");
        }
        WS_Response response = new WS_Response();
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // Elements before the first name ending in Result are ignored. Every later element is
            // stored by local name, with a later duplicate overwriting an earlier one, and each
            // later Result element replaces responseType. A reply with no Result element, such as
            // "<html/>", leaves responseType null and the map empty.
            if (element.getLocalName().endsWith("Result")) {
                response.responseType = element.getLocalName();
            } else if (response.responseType != null) {
                // getTextContent of an element that contains others joins all of its descendant
                // text.
                response.cc_AuthorizeDotNet_MJM.values.put(element.getLocalName(), element.getTextContent());
            }
        }
        return response;
    }
}
