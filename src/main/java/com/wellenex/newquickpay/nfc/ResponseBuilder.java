/*
 * Produces JSON strings, each with a "resp" code and, where available, an "xml" reply made by
 * filling a fresh copy of TEMPLATE. buildResponse writes an error code and message into respCode
 * and respInfo. buildResponseFromFields marks success, sets respCode to "0000", and copies each
 * map entry into the first element whose name equals its key. Documents are parsed from TEMPLATE
 * on every call and turned back into text by XmlUtils.
 */
package com.wellenex.newquickpay.nfc;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ResponseBuilder
{
    /**
     * All elements start empty; elements that are not filled in are still written out as empty
     * elements.
     */
    public static String TEMPLATE = "<TVPay><TVPaybody><Msg><typeID></typeID></Msg><ProcessingCode></ProcessingCode><PosCondCode></PosCondCode><Merchant><acqBIN></acqBIN><userID></userID></Merchant><Purchase><purchAmount></purchAmount><traceNum></traceNum><date></date></Purchase><respCode></respCode><respInfo></respInfo><acctNum></acctNum><Extension></Extension></TVPaybody></TVPay>";

    /**
     * 构造标准格式XML报文应答报文
     */
    public static String buildResponse(final String errorcode, final String errormessage)
    {
        JSONObject jsonObject = new JSONObject();
        Document document = XmlUtils.parseXml(TEMPLATE);
        NodeList elementsByTagName = document.getElementsByTagName("respInfo");
        // A null message, or a template without respInfo, leaves that element empty.
        if (elementsByTagName.item(0) != null && errormessage != null)
        {
            elementsByTagName.item(0).setTextContent(errormessage);
        }
        elementsByTagName = document.getElementsByTagName("respCode");
        if (elementsByTagName.item(0) != null && errorcode != null)
        {
            // The XML code gets a leading "0": errorcode "001" becomes "0001". The JSON "resp"
            // below keeps the code without it.
            elementsByTagName.item(0).setTextContent("0" + errorcode);
        }
        try
        {
            jsonObject.put("resp", errorcode);
            jsonObject.put("xml", XmlUtils.toXmlString(document));
        }
        catch (JSONException e)
        {
            // A JSON failure is only printed, so the returned object may lack "resp" or "xml".
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 书写标准格式XML报文应答报文
     */
    public static String buildResponseFromFields(final HashMap<String, String> fields, final String cardInfo)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // "resp" is always "00" here; "cardinfo" is added only when non-null.
            jsonObject.put("resp", "00");
            if (cardInfo != null)
            {
                jsonObject.put("cardinfo", cardInfo);
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        // With null fields no "xml" key is written, giving for example {"resp":"00"}.
        if (fields != null)
        {
            Document document = XmlUtils.parseXml(TEMPLATE);
            NodeList elementsByTagName = document.getElementsByTagName("respCode");
            if (elementsByTagName.item(0) != null)
            {
                elementsByTagName.item(0).setTextContent("0000");
            }
            Set<String> keySet = fields.keySet();
            // Keys naming no template element are skipped. A key such as "respCode" can overwrite
            // the "0000" set above.
            for (String string : keySet)
            {
                elementsByTagName = document.getElementsByTagName(string);
                if (elementsByTagName.item(0) != null)
                {
                    elementsByTagName.item(0).setTextContent(fields.get(string));
                }
            }
            try
            {
                jsonObject.put("xml", XmlUtils.toXmlString(document));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
