/*
 * Takes the text between the first opening tag and the last closing tag of a name by plain string
 * search, without parsing XML. Returns null when xml is null or either tag is missing.
 */
package com.wellenex.newquickpay.nfc;

public class XmlTags
{
	/**
	 * 提取xml中某个标签之间的字符串
	 */
	public static String extractElement(final String xml, final String tag)
	{
		if (xml == null)
			return null;
		int index = xml.indexOf("<" + tag + ">");

		if (index == -1)
		{
			return null;
		}

		index = xml.lastIndexOf("</" + tag + ">");
		if (index == -1)
		{
			return null;
		}
		// Adding the closing tag's length minus 1 gives the opening tag's length: in "<a>x</a>"
		// this is substring(0 + 4 - 1, 4), which is "x".
		return xml.substring(xml.indexOf("<" + tag + ">") + ("</" + tag + ">").length() - 1, index);
	}
}
