/*
 * Wraps JAXP. parseXml turns a string into a DOM Document through a namespace-aware factory that
 * asks the parser to reject DOCTYPE declarations. toXmlString turns a document back into indented
 * UTF-8 text. Parse failures come out as RuntimeException carrying only the message; serialisation
 * failures are printed and give whatever was written so far.
 */
package com.wellenex.newquickpay.nfc;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlUtils
{

    /**
     * xml文档的解析生成
     */
    public static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException
    {
        return createDocumentBuilderFactory().newDocumentBuilder();
    }

    /**
     * Creates a namespace-aware DocumentBuilderFactory
     */
    public static DocumentBuilderFactory createDocumentBuilderFactory()
    {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setNamespaceAware(true);
        try
        {
            // 禁止DOCTYPE，防止外部实体注入
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            // 解析器不支持该特性时保持默认设置
        }
        // If the parser does not support the feature, the factory is returned with its default
        // settings.
        return builderFactory;
    }

    public static Document parseXml(final String xml)
    {
        Document ret;
        if ( xml == null)
        {
            // A null input is rejected before any parsing, with an exception that has no message.
            throw new IllegalArgumentException();
        }
        try{
        StringReader reader = new StringReader(xml);
        DocumentBuilder docBuilder = createDocumentBuilder();
        InputSource is = new InputSource(reader);
        ret = docBuilder.parse(is);
        }catch(Exception e){
            // Only the message is kept, not the cause, and the message may be null.
            throw new RuntimeException(e.getMessage());
        }
        return ret;
    }

    /**
     * 将Document的内容转换为xml
     */
    public static String toXmlString(Document doc)
    {
        StreamResult xmlResult = null;
        String ret = null;
        if (doc != null)
        {
            StringWriter strWriter = new StringWriter();
            xmlResult = new StreamResult(strWriter);
            javax.xml.transform.TransformerFactory tf = javax.xml.transform.TransformerFactory.newInstance();
            try
            {
                javax.xml.transform.Transformer t = tf.newTransformer();
                t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                t.setOutputProperty(OutputKeys.METHOD, "xml"); // xml, html,
                                                               // text
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                // Only the root element is transformed, so the text starts at the root.
                t.transform(new DOMSource(doc.getDocumentElement()), xmlResult);

            }
            catch (Exception ex)
            {
                System.err.println("XML.toString(Document): " + ex);
            }
            // After a failed transform this returns partial or empty text rather than null; null
            // comes only from a null doc.
            ret = xmlResult.getWriter().toString();
            try
            {
                // Closing a StringWriter has no effect, and the text has already been taken.
                strWriter.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            ret = null;
        }
        return ret;
    }


}
