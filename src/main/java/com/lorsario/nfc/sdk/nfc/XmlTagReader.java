/*
 * Exposes the inherited extractElement as a static extract call.
 */
package com.lorsario.nfc.sdk.nfc;

import com.wellenex.newquickpay.nfc.XmlTags;

/**
 * 提取xml中某个标签之间的字符串，同 XmlTags.extractElement
 */
public class XmlTagReader extends XmlTags {

    public static String extract(String xml, String tag) {
        return extractElement(xml, tag);
    }
}
