/*
 * Parses BER-TLV bytes into flat lists. parseTlv reads tag, length and value with a small state
 * machine and recurses into constructed elements. parseTags reads tag/length pairs with no values,
 * findValue looks a value up by tag, and concatValues writes a parseTlv list back out as hex. Tags
 * and values are lowercase hex, and parseTlv puts each constructed element before its children,
 * which is the order concatValues needs to skip children already inside the parent's value.
 */
package com.lorsario.nfc.sdk.nfc;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * @Description Tlv指令解析类
 */
public class TlvParser {

    /**
     * Distinct markers for the three parser states; only their difference from each other matters.
     */
    private static final int STATE_TAG_BEGIN = 0x54;
    private static final int STATE_LENGTH_BEGIN = 0x4C;
    private static final int STATE_VALUE_BEGIN = 0x56;

    /**
     * One parsed element: tag and value as hex, and bytes holding the raw length field (first
     * length byte plus any following ones) so concatValues can write it out unchanged.
     */
    public static class TlvElement {
        public String tag = "";
        public byte[] bytes;
        public String value = "";

        TlvElement() {}
    }

    /**
     * A template entry from parseTags: tag as hex and declared length, with no value.
     */
    public static class TagEntry {
        public String tag = "";
        public int length = 0;

        TagEntry() {}
    }


    /***
     * 解析tlv
     */
    public static void parseTlv(byte[] buffer, int Size,
                                LinkedList<TlvElement> list) {
        // innerTlv and hasInnerTlv carry a constructed element's content from the tag state to the
        // value state, where it is parsed recursively; hasInnerTlv is reset at every tag.
        byte[] innerTlv = null;
        boolean hasInnerTlv = false;
        int pInfo = 0;
        int state = STATE_TAG_BEGIN;

        int length = 0;
        TlvElement element = null;

        // 末尾长度为0的元素读完长度后 pInfo == Size，仍要进入value状态加入结果
        while (pInfo < Size || (state == STATE_VALUE_BEGIN && length == 0)) {

            switch (state) {
                case STATE_TAG_BEGIN:
                    element = new TlvElement();

                    // Bit 0x20 of the first tag byte marks a constructed element, whose value is
                    // itself TLV.
                    if ((buffer[pInfo] & 0x20) == 0x20) {// 复合结构
                        hasInnerTlv = true;

                        // Low five bits all set mean more tag bytes follow, up to the first later
                        // byte with bit 0x80 clear; 9F 36 gives tag "9f36" and moves pInfo past
                        // both. A tag running to the buffer end throws
                        // ArrayIndexOutOfBoundsException.
                        if ((buffer[pInfo] & 0x1F) == 0x1F) {
                            for (int j = pInfo; ; j++) {
                                if ((buffer[j + 1] & 0x80) != 0x80) {
                                    element.tag = HexUtil2.bytesRangeToHex(
                                            buffer, pInfo, j + 2);
                                    pInfo = pInfo + j - pInfo + 2;
                                    break;
                                }
                            }
                        }

                        else {
                            element.tag = HexUtil2.bytesRangeToHex(buffer,
                                    pInfo, pInfo + 1);
                            pInfo += 1;
                        }

                        // The length is read ahead without moving pInfo, only to copy out the
                        // content for the recursive parse; the length state reads it again.
                        int innerTlvLength = 0;
                        int lengthLen = 0;
                        if ((buffer[pInfo] & 0x80) == 0x80) {
                            lengthLen = buffer[pInfo] & 0x7F;
                            for (int i = 0; i < lengthLen; i++) {
                                innerTlvLength = (innerTlvLength << 8)
                                        + ((buffer[pInfo + i + 1]) & 0xFF);
                            }
                        } else {
                            innerTlvLength = buffer[pInfo] & 0xFF;
                        }

                        // Rejects a declared content length that would run past the buffer before
                        // any copying.
                        if (innerTlvLength < 0
                                || innerTlvLength > Size - pInfo - lengthLen - 1) {
                            throw new IllegalArgumentException(
                                    "TLV length exceeds buffer: " + innerTlvLength);
                        }

                        innerTlv = new byte[innerTlvLength];
                        for (int i = 0; i < innerTlvLength; i++) {
                            innerTlv[i] = buffer[pInfo + lengthLen + 1 + i];
                        }

                        state = STATE_LENGTH_BEGIN;
                    }

                    else {// 单一结构
                        hasInnerTlv = false;


                        if ((buffer[pInfo] & 0x1F) == 0x1F) {
                            for (int j = pInfo; ; j++) {
                                if ((buffer[j + 1] & 0x80) != 0x80) {
                                    element.tag = HexUtil2.bytesRangeToHex(
                                            buffer, pInfo, j + 2);
                                    pInfo = pInfo + j - pInfo + 2;
                                    break;
                                }
                            }
                        }
                        else {
                            element.tag = HexUtil2.bytesRangeToHex(buffer,
                                    pInfo, pInfo + 1);
                            pInfo += 1;
                        }
                        state = STATE_LENGTH_BEGIN;
                    }
                    break;

                case STATE_LENGTH_BEGIN:
                    // Long form: the low seven bits say how many big-endian length bytes follow,
                    // so 81 C8 gives 200 and bytes {81, C8}; in short form the single byte is the
                    // length.
                    if ((buffer[pInfo] & 0x80) == 0x80) { // 有后续字节

                        length = 0;
                        int lengthLen = buffer[pInfo] & 0x7F;
                        element.bytes = new byte[lengthLen + 1];
                        element.bytes[0] = buffer[pInfo];
                        pInfo = pInfo + 1;
                        for (int i = 0; i < lengthLen; i++) {
                            element.bytes[i + 1] = buffer[pInfo + i];
                        }
                        for (int i = 0; i < lengthLen; i++) {
                            length = (length << 8) + ((buffer[pInfo + i]) & 0xFF);
                        }
                        pInfo = pInfo + lengthLen;
                        state = STATE_VALUE_BEGIN;

                    }

                    else {
                        length = buffer[pInfo] & 0xFF;
                        element.bytes = new byte[1];
                        element.bytes[0] = buffer[pInfo];
                        pInfo = pInfo + 1;
                        state = STATE_VALUE_BEGIN;

                    }
                    break;

                case STATE_VALUE_BEGIN:
                    // Checked against the bytes left, so a bad length throws instead of reading
                    // out of range.
                    if (length < 0 || length > Size - pInfo) {
                        throw new IllegalArgumentException(
                                "TLV length exceeds buffer: " + length);
                    }
                    pInfo = pInfo + length;
                    element.value = HexUtil2.bytesRangeToHex(buffer,
                            pInfo - length, pInfo);
                    list.add(element);

                    // Children follow their parent directly, depth-first, keeping the list flat
                    // with the parent first.
                    if (hasInnerTlv) {

                        LinkedList<TlvElement> tmpList = new LinkedList<TlvElement>();
                        parseTlv(innerTlv, innerTlv.length, tmpList);

                        list.addAll(tmpList);
                    }

                    state = STATE_TAG_BEGIN;
                    break;
                default:
                    return;
            }

        }
    }

    /**
     * 解析传来的tlv中的tag和长度
     */
    public static void parseTags(byte[] buffer, int Size,
                                 LinkedList<TagEntry> list) {
        // Unlike parseTlv, no value bytes are skipped because the buffer is consecutive tag/length
        // pairs; 9F 02 06 95 05 yields (9f02, 6) and (95, 5).
        int pInfo = 0;
        int state = STATE_TAG_BEGIN;

        TagEntry entry = null;

        while (pInfo < Size) {

            switch (state) {
                case STATE_TAG_BEGIN:
                    entry = new TagEntry();

                    if ((buffer[pInfo] & 0x20) == 0x20) {// 常见应该不考虑复合结构
                    }

                    else {

                        if ((buffer[pInfo] & 0x1F) == 0x1F) {
                            for (int j = pInfo; ; j++) {
                                if ((buffer[j + 1] & 0x80) != 0x80) {
                                    entry.tag = HexUtil2.bytesRangeToHex(
                                            buffer, pInfo, j + 2);
                                    pInfo = pInfo + j - pInfo + 2;
                                    break;
                                }
                            }
                        }

                        else {
                            entry.tag = HexUtil2.bytesRangeToHex(buffer,
                                    pInfo, pInfo + 1);
                            pInfo += 1;
                        }
                    }

                    state = STATE_LENGTH_BEGIN;
                    break;

                case STATE_LENGTH_BEGIN:
                    // Long-form lengths build up big-endian; a short-form byte is below 0x80, so
                    // its signed read stays 0 to 127.
                    if ((buffer[pInfo] & 0x80) == 0x80) {
                        // 有后续字节

                        int lengthLen = buffer[pInfo] & 0x7F;
                        pInfo = pInfo + 1;
                        for (int i = 0; i < lengthLen; i++) {
                            entry.length = (entry.length << 8) + ((buffer[pInfo + i]) &
                                    0xFF);
                        }
                        pInfo = pInfo + lengthLen;
                    } else {
                        entry.length = buffer[pInfo];
                        pInfo = pInfo + 1;
                    }

                    list.add(entry);
                    state = STATE_TAG_BEGIN;
                    break;

                default:
                    return;
            }

        }
    }

    /**
     * Scans in list order and returns the value of the first element whose tag equals key exactly,
     * or null if none does; with duplicate tags the earliest wins.
     */
    public static String findValue(LinkedList<TlvElement> list, String key) {
        boolean findFlag = false;
        ListIterator<TlvElement> listIterator = list.listIterator();
        TlvElement element = null;
        while (listIterator.hasNext()) {
            element = listIterator.next();
            if (element.tag.equals(key)) {
                findFlag = true;
                break;
            }
        }

        if (!findFlag)
            return null;
        else
            return element.value;
    }

    /**
     * Writes each top-level element as tag, raw length bytes and value; it reads Element.bytes, so
     * the list must come from parseTlv.
     */
    public static String concatValues(LinkedList<TlvElement> list) {
        ListIterator<TlvElement> listIterator = list.listIterator();
        TlvElement Element = null;
        String data = "";
        while (listIterator.hasNext()) {
            Element = listIterator.next();

            byte[] tagByte = HexUtil2.hexToBytes(Element.tag);
            byte[] bufferBytes = HexUtil2.hexToBytes(Element.value);

            int tmpLength = 0;
            if ((tagByte[0] & 0x20) != 0x20) {
                data += Element.tag;
                data += HexUtil2.bytesToHex(Element.bytes);
                data += Element.value;
            }

            else {
                data += Element.tag;
                data += HexUtil2.bytesToHex(Element.bytes);
                data += Element.value;

                // 跳过已包含在复合结构值中的内层元素；内层复合元素只计tag和长度，其值由其后的内层元素计入
                while (tmpLength < bufferBytes.length) {
                    if (listIterator.hasNext())
                        Element = listIterator.next();
                    else
                        break;
                    // Counts each skipped child's encoded size: tag and length bytes always, value
                    // bytes only for primitives, so parent 70 05 holding 9F36 02 0001 adds 2 + 1 +
                    // 2 = 5 and stops skipping.
                    tmpLength += Element.tag.length() / 2;
                    tmpLength += HexUtil2.bytesToHex(Element.bytes).length() / 2;
                    if ((HexUtil2.hexToBytes(Element.tag)[0] & 0x20) != 0x20)
                        tmpLength += Element.value.length() / 2;
                }

            }
        }

        return data;

    }
}
