/*
 * Decodes BER-style TLV byte arrays into flat lists. parseTlv runs a tag, length, value state
 * machine and keeps each element's tag and value as hex along with its raw length bytes. For
 * constructed tags it reads the value ahead, and after adding the parent it parses that value
 * recursively, so children follow their parent directly. parseTags records only tags and declared
 * lengths and skips no values. findValue returns the first match, concatFields re-encodes the
 * list, and checkBounds throws IllegalArgumentException for any read past tlvlen or the array end.
 */
package com.wellenex.newquickpay.nfc;

import com.wellenex.newquickpay.util.StringUtils;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * tlv数据解析处理 
 */
public class TlvParser
{

	/**
	 * 解析tlv数据
	 * @param tlv				tlv数据
	 * @param tlvlen			tlv数据长度
	 * @param elements			解析结果
	 */
	public static void parseTlv(byte[] tlv, int tlvlen, LinkedList<TlvElement> elements)
	{
		int p = 0;
        // These numbers only label the three states; they are never used as values.
        final int STATE_VALUE_BEGIN = 86;	
        final int STATE_TAG_BEGIN = 84;
        final int STATE_LENGTH_BEGIN = 76;
		int state = STATE_TAG_BEGIN;
		byte[] subtlv = null;
		int taglen = 0;

		TlvElement element = null;
		int subtlvfield = 0;
		// 末尾长度为0的元素在读完长度后 p == tlvlen，仍要进入value状态加入结果
		while(p < tlvlen || (state == STATE_VALUE_BEGIN && taglen == 0))
		{
			switch (state) 
			{
				case STATE_TAG_BEGIN:
					element = new TlvElement();
					//处理tag
					if((tlv[p] & 0x20) != 0x20)	//不是构造tlv
					{
						// When the low five bits are all set, the tag goes on, and each later byte
						// with its high bit set extends it: in 9F 02, 0x9F has 0x1F set and 0x02
						// lacks 0x80, so the tag is "9F02".
						if((tlv[p] & 0x1f) == 0x1f) //tag有两个或两个以上字节
						{
							int q = p;
							do
							{
								p++;
								checkBounds(tlv, tlvlen, p, 1);
							}while((tlv[p] & 0x80) == 0x80);
							element.tag = StringUtils.bytesToHexRange(tlv, q, p + 1);
							// This reduces to p + 1, just past the last tag byte.
							p = p - q + 1 + q;
						}
						else
						{
							element.tag = StringUtils.bytesToHexRange(tlv, p, p + 1);
							p++;
						}
						subtlvfield = 0;
					}
					else	//类型为构造tlv
					{
						if((tlv[p] & 0x1f) == 0x1f) //tag有两个或两个以上字节
						{
							int q = p;
							do
							{
								p++;
								checkBounds(tlv, tlvlen, p, 1);
							}while((tlv[p] & 0x80) == 0x80);
							element.tag = StringUtils.bytesToHexRange(tlv, q, p + 1);
							p = p - q + 1 + q;
						}
						else	//tag可以由一个字节表示
						{
							element.tag = StringUtils.bytesToHexRange(tlv, p, p + 1);
							p++;
						}

						//处理length（只预读子tlv，不移动位置）
						checkBounds(tlv, tlvlen, p, 1);
						taglen = 0;
						int bytes = 0;
						// In the long form the low seven bits give the number of following length
						// bytes, read big-endian: 81 C8 gives 200.
						if((tlv[p] & 0x80) == 0x80)
						{
							bytes = tlv[p] & 0x7f;
							checkBounds(tlv, tlvlen, p + 1, bytes);

							for(int index = 0; index < bytes; index++)
							{
								int high = tlv[p + 1 + index] & 0xff;
								taglen = (taglen << 8) + high;
							}
						}
						else
						{
							taglen = tlv[p] & 0xff;
						}

						checkBounds(tlv, tlvlen, p + bytes + 1, taglen);
						subtlv = new byte[taglen];
						int index = 0;
						for(index = 0; index < taglen; index ++)
						{
							subtlv[index] = tlv[p + bytes + 1 + index];
						}
						// The flag makes the value state parse subtlv after adding the parent.
						subtlvfield = 1;
					}
					state = STATE_LENGTH_BEGIN;
					break;
				case STATE_LENGTH_BEGIN:	//处理length
					checkBounds(tlv, tlvlen, p, 1);
					// The length bytes are kept exactly as read so concatFields can write them
					// back: 82 01 00 is stored as three bytes and gives taglen 256.
					if((tlv[p] & 0x80) == 0x80)
					{
						int bytes = tlv[p] & 0x7f;

						element.raw = new byte[1 + bytes];
						element.raw[0] = tlv[p];
						p++;
						checkBounds(tlv, tlvlen, p, bytes);
						for(int index =0;index < bytes; index++)
						{
							element.raw[1 + index] = (byte)(tlv[p + index]);
						}
						taglen = 0;
						for(int index =0; index < bytes; index++)
						{
							taglen = (taglen << 8) + (tlv[p + index] & 0xff);
						}
						p += bytes;
					}
					else
					{
						taglen = tlv[p] & 0xff;
						element.raw = new byte[1];
						element.raw[0] = tlv[p];
						p++;
					}
					state = STATE_VALUE_BEGIN;
					break;
				case STATE_VALUE_BEGIN:
					//处理value
					int val = p;
					checkBounds(tlv, tlvlen, val, taglen);
					p = val + taglen;

					// A zero length gives an empty value string, and the element is still added.
					element.value = StringUtils.bytesToHexRange(tlv, val, val + taglen);
					elements.add(element);
					if(subtlvfield == 1)
					{
						LinkedList<TlvElement> tmp = new LinkedList<TlvElement>();
						// Nested constructed values recurse further, so the list is a pre-order
						// walk of the tree.
						parseTlv(subtlv, subtlv.length, tmp);
						elements.addAll(tmp);
					}
					state = STATE_TAG_BEGIN;
					break;
				default: 
					return;
			}
		}
	}

	private static void checkBounds(byte[] tlv, int tlvlen, int offset, int count)
	{
		// Checking count against limit - offset, rather than adding them, keeps large lengths from
		// overflowing int.
		int limit = Math.min(tlvlen, tlv.length);
		if(offset < 0 || count < 0 || offset > limit || count > limit - offset)
		{
			throw new IllegalArgumentException("tlv length out of range");
		}
	}

	public static class TlvTag
	{
		public String tag = "";
		public int length = 0;
		
		TlvTag()
		{
		}
	}
	
	public static class TlvElement
	{
		/**
		 * Holds the length field bytes exactly as read; value holds the value bytes as hex.
		 */
		public byte[] raw;
		public String tag = "";
		public String value = "";
		
		TlvElement()
		{
		}
	}
	
	/**
	 * tlv数据解析处理 得到tag和长度
	 * @param tlv				tlv数据
	 * @param tlvlen			tlv数据长度
	 * @param tags				tag链表
	 */
	public static void parseTags(byte[] tlv, int tlvlen, LinkedList<TlvTag> tags)
	{
		int p = 0;
        final int STATE_VALUE_BEGIN = 86;	
        final int STATE_TAG_BEGIN = 84;
        final int STATE_LENGTH_BEGIN = 76;
		int state = STATE_TAG_BEGIN;
		TlvTag tag = null;

		// After a length nothing is skipped, so the next byte is read straight away as the next
		// tag.
		while(p < tlvlen)
		{
			switch (state) 
			{
				case STATE_TAG_BEGIN:
					tag = new TlvTag();
					//处理tag
					if((tlv[p] & 0x20) != 0x20)	//不是构造tlv
					{
						if((tlv[p] & 0x1f) == 0x1f) //tag有两个或两个以上字节
						{
							int q = p;
							do
							{
								p++;
								checkBounds(tlv, tlvlen, p, 1);
							}while((tlv[p] & 0x80) == 0x80);
							tag.tag = StringUtils.bytesToHexRange(tlv, q, p + 1);
							p = p - q + 1 + q;
						}
						else
						{
							tag.tag = StringUtils.bytesToHexRange(tlv, p, p + 1);
							p++;
						}
					}
					state = STATE_LENGTH_BEGIN;
					break;
				case STATE_LENGTH_BEGIN:	//处理length
					if((tlv[p] & 0x80) == 0x80)
					{
						int bytes = tlv[p] & 0x7f;
						p++;
						checkBounds(tlv, tlvlen, p, bytes);
						for(int index =0; index < bytes; index++)
						{
							// Multi-byte lengths are built big-endian, like in parseTlv.
							tag.length = (tag.length << 8) + (tlv[p + index] & 0xff);
						}
						p += bytes;
					}
					else
					{
						tag.length = tlv[p] & 0xff;
						p++;
					}
					state = STATE_TAG_BEGIN;
					tags.add(tag);
					break;
				default: 
					return;
			}
		}
	}	
	/**
	 * 从链表中查找 key对应的值
	 * @param elements	tlv链表
	 * @param key		tag
	 */
	public static String findValue(LinkedList<TlvElement> elements, String key)
	{
		// Scans in list order and returns the first match, so a later duplicate tag is never
		// returned; null when absent.
		ListIterator<TlvElement> iter = elements.listIterator();
		boolean exist = false;
		TlvElement element = null;
		while (iter.hasNext()) {
			element = iter.next();
			if(element.tag.equals(key))
			{
				exist = true;
				break;
			}
		}
		if(exist == true)
			return element.value;

		return null;
	}

	/**
	 * tlv链表转换成字符串
	 * @param elements tlv链表
	 */
	public static String concatFields(LinkedList<TlvElement> elements)
	{
		ListIterator<TlvElement> iter = elements.listIterator();
		String tmp = "";
		while(iter.hasNext())
		{
			TlvElement element = iter.next();
			byte[] data = StringUtils.hexStringToBytes(element.tag);
			byte[] data1 = StringUtils.hexStringToBytes(element.value);
			int remain = 0;
			// Each element that is written out adds its tag, raw length bytes and value.
			tmp += element.tag;
			tmp += StringUtils.bytesToHex(element.raw);
			tmp += element.value;
			if((data[0] & 0x20) != 0x20)
			{
				;
			}
			else
			{
				// 跳过已包含在构造tlv值中的子元素；构造子元素只计tag和长度，其值由其后的子孙元素计入
				while(remain < data1.length)
				{
					if(iter.hasNext())
					{
						element = iter.next();
						remain += element.tag.length() / 2 + StringUtils.bytesToHex(element.raw).length() / 2;
						if((StringUtils.hexStringToBytes(element.tag)[0] & 0x20) != 0x20)
							remain += element.value.length() / 2;
					}
					else
						break;
				}
			}			
		}
		return tmp;
	}
}
