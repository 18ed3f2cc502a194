/*
 * Builds command bytes as hex strings and turns them into byte arrays through StringUtils.
 * encodeWithLength puts a one-byte length in front of a command. buildFromTlv and buildTlvBytes
 * walk the tag/length list that TlvParser.parseTags reads from a template. For each recognised tag
 * they append either fixed content or the value TlvParser.findValue finds in the caller's parsed
 * elements, and they stop with null once a needed value is missing. parseRanges reads a TLV
 * response, parses its leading bytes into the caller's element list, and expands four-byte range
 * entries into two-byte pairs; buildDefault puts a length byte in front of fixed bytes.
 */
package com.wellenex.newquickpay.nfc;

import com.wellenex.newquickpay.util.StringUtils;

import java.util.LinkedList;
import java.util.ListIterator;

public class ApduBuilder
{
	/**
	 * The length is counted in bytes, as hex characters divided by two: "00A4" (4 characters)
	 * gives prefix 0x02 and the result {0x02, 0x00, 0xA4}. The input is expected to be even-length
	 * hex.
	 */
	public static byte[] encodeWithLength(String srcapdu)
    {
        byte[] ret = null;
        String length = "" + StringUtils.toHexByte(srcapdu.length() / 2);

        length += srcapdu;

        ret = StringUtils.hexStringToBytes(length);

        return ret;
    }

    public static byte[] buildFromTlv(String selectApdu, LinkedList<TlvParser.TlvElement> elements)
    {
        LinkedList<TlvParser.TlvTag> tags = new LinkedList<TlvParser.TlvTag>();
        byte[] ret = null;
        // The template is read only as a sequence of tags and declared lengths; no values are
        // expected between them.
        byte[] raw = StringUtils.hexStringToBytes(selectApdu);
        try
        {
	        TlvParser.parseTags(raw, raw.length, tags);
        }
        catch(Exception e)
        {
        	// A template that cannot be parsed gives null rather than a partial command.
        	e.printStackTrace();
        	return null;
        }
        // Tags are handled in template order, so the output follows the template, and a tag
        // matching no branch adds nothing.
        ListIterator<TlvParser.TlvTag> iter = tags.listIterator();
        String result = "";
        while (iter.hasNext())
        {
            TlvParser.TlvTag tag = iter.next();
            if(tag.tag.equals(""))
            {
				result += "";
            }
            else if(tag.tag.equals(""))
            {
				String keyvalue = TlvParser.findValue(elements, "");
				// A missing value stops the whole build with null, so the caller never gets a
				// command with a field left out.
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				result += "";
			}
			else if(tag.tag.equals(""))
			{
				// Appends five fixed zero bytes (ten hex characters) for this tag.
				result += "0000000000";
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				result += "";
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
        }
        // Two length bytes come before the body: the first is the body length plus 2, the second
        // the body length. A 10-byte body (20 hex characters) gives the prefix 0x0C 0x0A.
        String finalResult = "" +  StringUtils.toHexByte(result.length() / 2 + 2) ;
        finalResult +=  "" + StringUtils.toHexByte(result.length()/2);
        finalResult += result;
        System.out.println("" + finalResult);
        ret = StringUtils.hexStringToBytes(finalResult);
        return ret;
    }

    public static byte[][] parseRanges(String apdu, LinkedList<TlvParser.TlvElement> elements)
	{
    	// Stays null, and is returned as null, when the apdu does not start with the expected
    	// prefix.
    	byte[][] ret = null;
    	LinkedList<TlvParser.TlvElement> data = new LinkedList<>();
		int cnt = 0;
    	if(apdu.startsWith(""))
    	{
			try
			{
				TlvParser.parseTlv(StringUtils.hexStringToBytes(apdu), StringUtils.hexStringToBytes(apdu).length, data);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			ListIterator<TlvParser.TlvElement> iter = data.listIterator();
    		// Only the first parsed element's value is used; its first two bytes (four hex
    		// characters) are parsed as TLV and appended to the caller's elements.
    		String content = iter.next().value;
    		String key = content.substring(0, 4);
			key = "" + key;
			try
			{
				TlvParser.parseTlv(StringUtils.hexStringToBytes(key), StringUtils.hexStringToBytes(key).length, elements);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
    		// The rest is a run of four-byte entries: `sfi`, start, end and one unused byte.
    		// Integer division drops any shorter tail.
    		content = content.substring(4);
    		String src = content;
    		int length = content.length() / 8;
    		// The first pass only counts output entries so the array can be sized. The entry
    		// "08010300" (start 1, end 3) counts 3.
    		for(int i=0;i<length;i++)
    		{
    			int start = Integer.valueOf(content.substring(2, 4), 16);
    			int end = Integer.valueOf(content.substring(4, 6), 16);
    			cnt += end - start + 1;
    			content = content.substring(8);
    		}

    		ret = new byte[cnt][];
    		// cnt is reset here and reused as the write index for the second pass.
    		cnt = 0;
    		for(int i=0;i<length;i++)
    		{
				int sfi = Integer.valueOf(src.substring(0, 2), 16);
				int start = Integer.valueOf(src.substring(2, 4), 16);
    			int end = Integer.valueOf(src.substring(4, 6), 16);
    			// 第4字节未使用
    			Integer.valueOf(src.substring(6, 8), 16);

    			for(int j=start; j<=end;j++)
    			{
    				String tmp = "" + StringUtils.toHexByte(j);
    				// Each output is two bytes: the number j, then `sfi` with bit 0x04 set. For
    				// "08010300" this gives {01 0C}, {02 0C} and {03 0C}, because 0x08 | 0x04 =
    				// 0x0C.
    				ret[cnt] = StringUtils.hexStringToBytes(tmp + StringUtils.toHexByte(sfi | (1<<2)));
    				cnt++;
    			}
				src = src.substring(8);
    		}
    	}
    	
    	return ret;
	}

	/**
	 * Works like buildFromTlv but puts only one length byte in front.
	 */
	public static byte[] buildTlvBytes(String selectApdu, LinkedList<TlvParser.TlvElement> elements)
	{
		LinkedList<TlvParser.TlvTag> tags = new LinkedList<TlvParser.TlvTag>();
		byte[] ret = null;
		try
		{
			TlvParser.parseTags(StringUtils.hexStringToBytes(selectApdu), StringUtils.hexStringToBytes(selectApdu).length, tags);
		}
		catch (Exception e)
		{
			// A parse failure is only printed. Processing goes on with the tags parseTags added
			// before the failure.
			e.printStackTrace();
		}
		ListIterator<TlvParser.TlvTag> iter = tags.listIterator();
		String result = "";
		while (iter.hasNext())
		{
			TlvParser.TlvTag tag = iter.next();
			if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				result += "";
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				result += "";
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
			else if(tag.tag.equals(""))
			{
				String keyvalue = TlvParser.findValue(elements, "");
				if(keyvalue == null)
					return null;
				result += keyvalue;
			}
		}
		// A single prefix byte gives the body length in bytes.
		String finalResult = "" + StringUtils.toHexByte(result.length()/2);
		finalResult += result;
		System.out.println("" + finalResult);
		ret = StringUtils.hexStringToBytes(finalResult);
		return ret;
	}

	public static byte[] buildDefault()
	{
		String result = "";
		// The first byte holds the value 14 (0x0E). The bytes of the fixed string, in the platform
		// default charset, follow it.
		result += "" + StringUtils.toHexByte(14);
		byte[] tmp = "".getBytes();
		byte[] tmp2 = StringUtils.hexStringToBytes(result);
		byte[] ret = new byte[tmp.length + tmp2.length];
		System.arraycopy(tmp2, 0, ret, 0, tmp2.length);
		System.arraycopy(tmp, 0, ret, tmp2.length, tmp.length);

		return ret;
	}
}
