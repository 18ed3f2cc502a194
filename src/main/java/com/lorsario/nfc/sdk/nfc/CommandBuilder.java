/*
 * Builds ISO-DEP command bytes from hex strings. buildLengthPrefixed and emptyHeader add a
 * one-byte header. buildFromTemplate and buildLengthPrefixedPayload walk a tag/length template
 * read by TlvParser.parseTags and fill it with values that TlvParser.findValue looks up in an
 * already parsed TLV list. splitRanges turns a TLV page-range response into two-byte commands, one
 * per page. Hex strings are joined first and turned into bytes by HexUtil2 only at the end, and
 * every length byte comes from HexUtil2.byteToHex, which keeps only the low eight bits.
 */
package com.lorsario.nfc.sdk.nfc;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * @Description Isodep命令构建工具类
 */
public class CommandBuilder {

    /**
     * Prefixes the hex with one byte counting the bytes it encodes, e.g. "A0B1C2" gives length 3,
     * hex "03A0B1C2" and bytes 03 A0 B1 C2. An odd trailing hex digit is dropped both from the
     * count and by hexToBytes.
     */
    public static byte[] buildLengthPrefixed(String str) {
        String command = "";
        command += HexUtil2.byteToHex(str.length() / 2);
        command += str;
        return HexUtil2.hexToBytes(command);
    }


    /**
     * Fills a tag/length template: parseTags splits the template hex into entries, and the branch
     * chain below either appends a fixed fragment or appends the value found in tlvList under a
     * tag. Returns null when the template cannot be parsed or a looked-up value is missing, so
     * every needed tag must already be parsed into tlvList.
     */
    public static byte[] buildFromTemplate(String template, LinkedList<TlvParser.TlvElement> tlvList) {
        LinkedList<TlvParser.TagEntry> tagList = new LinkedList<>();
        try {
            TlvParser.parseTags(HexUtil2.hexToBytes(template), HexUtil2.hexToBytes(template).length, tagList);
        } catch (Exception e) {
            e.printStackTrace();
            // A template cut off inside a tag or length makes parseTags read past the buffer end;
            // that failure comes back as null rather than being rethrown.
            return null;
        }

        String data = "";
        ListIterator<TlvParser.TagEntry> it = tagList.listIterator();
        while (it.hasNext()) {
            TlvParser.TagEntry entry = it.next();
            // An entry matching no branch adds nothing, so the output holds only handled fields,
            // in template order; the template's declared lengths are never used to pad or trim
            // values.
            if (entry.tag.equals("")) {
                data += "";
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                // One missing value aborts the whole command instead of leaving a gap that would
                // shift every later field.
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                data += "";
                continue;
            }
            else if(entry.tag.equals("")){
                // Appends five zero bytes (ten hex digits) whatever tlvList holds.
                data += "0000000000";
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                data += "";
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
            else if(entry.tag.equals("")){
                String temp = TlvParser.findValue(tlvList, "");
                if (temp == null) return null;
                    data += temp;
                continue;
            }
        }

        // Counts the body in bytes and wraps it twice; for a 10-byte body the inner length byte is
        // 0A and the outer one, two higher, is 0C.
        int dataLength = data.length() / 2;
        data = "" + HexUtil2.byteToHex(dataLength) + data;
        // 外层长度还包含内层的tag和长度两个字节
        data = "" + HexUtil2.byteToHex(dataLength + 2) + data;
        // Logs the assembled command hex to standard output.
        System.out.println("" + data);
        byte commands[] = HexUtil2.hexToBytes(data);
        return commands;
    }

    /**
     * Turns a TLV page-range response into two-byte commands, one per page. The first top-level
     * element's value starts with a two-byte header, which is parsed as TLV into the caller's
     * list. Then come 4-byte groups of flag, start page, end page and a fourth byte. Returns null
     * if the prefix check or the first parse fails.
     */
    public static byte[][] splitRanges(String info,
                                       LinkedList<TlvParser.TlvElement> list) {
        byte[][] data = null;
        if (!info.startsWith(""))
        {
            return data;
        }
        String dataTag = "";
        LinkedList<TlvParser.TlvElement> listRes = new LinkedList<TlvParser.TlvElement>();
        try {
            TlvParser.parseTlv(HexUtil2.hexToBytes(info),
                    HexUtil2.hexToBytes(info).length, listRes);
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
        ListIterator<TlvParser.TlvElement> it = listRes.listIterator();
        // Only the first parsed element is used; if parsing produced none, next() throws
        // NoSuchElementException, and a value under four hex digits makes substring throw.
        TlvParser.TlvElement element = it.next();
        info = element.value;
        String dataValue = dataTag + info.substring(0, 4);

        try {
            // Unlike the first parse, a failure here is only logged, and the commands are still
            // built from the rest.
            TlvParser.parseTlv(HexUtil2.hexToBytes(dataValue),
                    HexUtil2.hexToBytes(dataValue).length, list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 其余数据每4字节一组,为起止范围内的每一页生成一条命令
        info = info.substring(4);
        // Groups are 8 hex digits, and trailing digits that do not fill a group are ignored; this
        // first pass only sums pages so the array can be sized before it is filled.
        int count = info.length() / 8;
        String tmp = info;
        int length = 0;
        for (int i = 0; i < count; i++) {
            int pageStart = Integer.valueOf(tmp.substring(2, 4), 16);
            int pageEnd = Integer.valueOf(tmp.substring(4, 6), 16);
            length += pageEnd - pageStart + 1;
            tmp = tmp.substring(8);
        }
        data = new byte[length][];
        int seq = 0;
        for (int i = 0; i < count; i++) {
            int pageFlag = Integer.valueOf(info.substring(0, 2), 16);
            int pageStart = Integer.valueOf(info.substring(2, 4), 16);
            int pageEnd = Integer.valueOf(info.substring(4, 6), 16);
            int pageNum = Integer.valueOf(info.substring(6, 8), 16);
            // Each page from start to end inclusive yields the page number, then the flag with bit
            // 0x04 set; group 01030502 gives flag 01, pages 3 to 5, and commands 03 05, 04 05 and
            // 05 05.
            for (int j = pageStart; j <= pageEnd; j++) {
                String commandStr = "";
                commandStr += HexUtil2.byteToHex(j);
                commandStr += HexUtil2.byteToHex(pageFlag | 4);
                data[seq] = HexUtil2.hexToBytes(commandStr);
                seq++;
            }
            // Moves to the next group; the sizing pass consumed tmp, so info is still whole here.
            info = info.substring(8);
        }

        return data;
    }


    /**
     * Same template filling as buildFromTemplate but with one length byte in front, e.g. a 7-byte
     * body becomes 07 followed by it. A template parse failure is only logged, so the loop runs
     * over the entries read before it; a missing looked-up value still returns null.
     */
    public static byte[] buildLengthPrefixedPayload(String str,
                                                    LinkedList<TlvParser.TlvElement> list) {
        LinkedList<TlvParser.TagEntry> innerList = new LinkedList<>();
        try {
            TlvParser.parseTags(HexUtil2.hexToBytes(str),
                    HexUtil2.hexToBytes(str).length, innerList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String data = "";
        ListIterator<TlvParser.TagEntry> it = innerList.listIterator();
        while (it.hasNext()) {
            String tag = it.next().tag;
            if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            } else if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            } else if (tag.equals("")) {
                data += "";
                continue;
            } else if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            } else if (tag.equals("")) {
                data += "";
                continue;
            } else if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            } else if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            } else if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            } else if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            } else if (tag.equals("")) {
                String temp = TlvParser.findValue(list, "");
                if (temp == null)
                    return null;
                else
                    data += temp;
                continue;
            }
        }
        data = "" + HexUtil2.byteToHex(data.length() / 2) + data;
        System.out.println("" + data);
        byte commands[] = HexUtil2.hexToBytes(data);
        return commands;
    }

    /**
     * Returns the byte 0x0E followed by the default-charset bytes of a string literal, joined by
     * two arraycopy calls into an array sized for both.
     */
    public static byte[] emptyHeader() {
        String temp = "";
        temp += HexUtil2.byteToHex(14);
        byte[] bResult = "".getBytes();
        byte[] commandHead = HexUtil2.hexToBytes(temp);
        byte[] result = new byte[commandHead.length + bResult.length];
        System.arraycopy(commandHead, 0, result, 0, commandHead.length);
        System.arraycopy(bResult, 0, result, commandHead.length,
                bResult.length);
        return result;
    }

}
