/*
 * Runs a payment exchange with an NFC card and returns the outcome as a response string. transact
 * first builds request TLV elements (date, time, amount, session id and fixed fields) and connects
 * to the tag. It then sends a default command, a follow-up command, a key-based command and the
 * transaction command, checking the status word at the end of each reply and parsing replies into
 * TLV lists. Depending on the prefix of the transaction reply, chunked commands or a pinKey
 * command follow. The gathered card values are then assembled into a signed transfer string and a
 * concatenation of all TLV fields. Every failure along the way closes the reader and returns an
 * error response early.
 */
package com.wellenex.newquickpay.nfc;

import android.nfc.Tag;

import com.wellenex.newquickpay.util.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class NfcTransaction {
    /**
     * NFCActivity calls this overload with null bankData, so the fixed amount "1234" is charged.
     */
    public static String transact(Tag tag, HashMap<String, String> bankData) {
        return transact(tag, bankData, "1234");
    }

    // amount: 以分计的金额，如 "1234" 为 12.34 元
    public static String transact(Tag tag, HashMap<String, String> bankData, String amount) {
        // Prints the same 12-digit amount that is later stored in divAmt and appended to
        // transferSigned.
        System.out.println("@@@@@@@@@@@@@" + StringUtils.formatAmountTo12Digits(StringUtils.formatAmount(amount)));
        // This same reader is closed on every early error return below.
        NfcReader mNfcDevice = NfcReader.getInstance();
        // payData collects both the outgoing request elements and the elements parsed from later
        // card replies, and most findValue lookups search it. receiveData holds only the replies
        // to the first two commands.
        LinkedList<TlvParser.TlvElement> payData = new LinkedList<TlvParser.TlvElement>();
        LinkedList<TlvParser.TlvElement> receiveData = new LinkedList<TlvParser.TlvElement>();
        // 格式化时间
        String newDate = new SimpleDateFormat("").format(new Date());
        String newTime = new SimpleDateFormat("").format(new Date());
        // The same sessionId goes into the request TLV and into transferSigned, so both carry one
        // value.
        String sessionId = SessionUtils.getSession();

        // Each element is hex-decoded and parsed into payData. Any failure here aborts before the
        // tag is connected.
        try {
            // 生成交易请求TLV字串
            TlvParser.parseTlv(StringUtils.hexStringToBytes(""), StringUtils.hexStringToBytes("").length,
                    payData);
            TlvParser.parseTlv(StringUtils.hexStringToBytes("" + newDate),
                    StringUtils.hexStringToBytes("" + newDate).length, payData);
            TlvParser.parseTlv(StringUtils.hexStringToBytes("" + newTime),
                    StringUtils.hexStringToBytes("" + newTime).length, payData);
            final String divAmt = StringUtils.formatAmountTo12Digits(StringUtils.formatAmount(amount));
            TlvParser.parseTlv(StringUtils.hexStringToBytes(
                    "" + divAmt + ""),
                    StringUtils.hexStringToBytes("").length, payData);
            TlvParser.parseTlv(StringUtils.hexStringToBytes(""),
                    StringUtils.hexStringToBytes("").length, payData);
            TlvParser.parseTlv(StringUtils.hexStringToBytes("" + sessionId),
                    StringUtils.hexStringToBytes("" + sessionId).length, payData);
            TlvParser.parseTlv(StringUtils.hexStringToBytes(""),
                    StringUtils.hexStringToBytes("").length, payData);
            TlvParser.parseTlv(StringUtils.hexStringToBytes(""),
                    StringUtils.hexStringToBytes("").length, payData);
            TlvParser.parseTlv(StringUtils.hexStringToBytes(""),
                    StringUtils.hexStringToBytes("").length, payData);
        } catch (Exception ex) {
            ex.printStackTrace();
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "",
                    "");
        }
        // 打开Nfc设备
        int res = mNfcDevice.connect(tag);
        // A negative result from connect means no connection was made, so the exchange ends before
        // any command is sent.
        if (res < 0) {
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "", "");
        }
        // Apduback是第一个apdu命令返回信息，包括结果代码
        String apduback = null;
        try {
            // 生成apdu指令
            byte[] cardzz = ApduBuilder.buildDefault();
            // transceive returns the reply as hex text, which is why it is later fed back through
            // hexStringToBytes.
            apduback = mNfcDevice.transceive(cardzz);
            System.out.println("" + apduback);
        } catch (Exception ex) {
            ex.printStackTrace();
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "", "");
        }

        // Compared with equals, so the case of the hex digits must match. A reply shorter than
        // four characters makes substring throw; that is not caught here and reaches the caller.
        if (!apduback.substring(apduback.length() - 4).equals("")) {
            System.out.println("");
            mNfcDevice.close();
            return ResponseBuilder.buildResponse("", "" + apduback);
        }
        try {
            // The first reply is kept in receiveData, separate from the request elements.
            TlvParser.parseTlv(StringUtils.hexStringToBytes(apduback),
                    StringUtils.hexStringToBytes(apduback).length, receiveData);
            System.out.println("");
        } catch (Exception ex) {
            System.out.println("");
            ex.printStackTrace();
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "", "");
        }
        System.out.println("" + ((int) 1));
        // Built as hex text: a header, the values 1 and 12 each encoded as one byte by toHexByte,
        // then a trailer.
        String cmdApdu = "";
        cmdApdu += StringUtils.toHexByte((int) 1);

        cmdApdu += StringUtils.toHexByte((int) 12);

        cmdApdu += "";
        try {
            // 发送指令
            apduback = mNfcDevice.transceive(StringUtils.hexStringToBytes(cmdApdu));
            System.out.println("" + apduback);
        } catch (IOException e) {
            e.printStackTrace();
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "",
                    "");
        }
        // 获取最后四位数据，代表的是响应机器代码
        if (apduback.substring(apduback.length() - 4).equals("")) {
            // Only a matching status gets this reply parsed; otherwise the exchange does not abort
            // and continues with receiveData holding just the first reply.
            System.out.println("");
            try {
                TlvParser.parseTlv(StringUtils.hexStringToBytes(apduback),
                        StringUtils.hexStringToBytes(apduback).length, receiveData);
            } catch (Exception ex) {
                ex.printStackTrace();
                mNfcDevice.close();
                return ResponseBuilder.buildResponse(
                        "",
                        "");
            }
        }
        // 截取receiveData中指定编号的值
        final String cmdkey = TlvParser.findValue(receiveData, "");
        System.out.println("" + cmdkey);
        // cmdkey is looked up across both replies parsed so far, and encodeWithLength wraps it
        // into the next command.
        try {
            // 根据目标raw字段编号发送指令
            byte[] cardKey = ApduBuilder.encodeWithLength(cmdkey);
            apduback = mNfcDevice.transceive(cardKey);
            System.out.println("" + apduback);
        } catch (IOException e) {
            e.printStackTrace();
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "",
                    "");
        }
        if (!apduback.substring(apduback.length() - 4).equals("")) {
            mNfcDevice.close();
            return ResponseBuilder.buildResponse("", "" + apduback);
        }
        // 解析收到的的信息
        try {
            // This reply goes into payData rather than receiveData, so from here on its elements
            // are searched together with the request elements.
            TlvParser.parseTlv(StringUtils.hexStringToBytes(apduback),
                    StringUtils.hexStringToBytes(apduback).length, payData);
        } catch (Exception ex) {
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "", "");
        }
        // 截取返回数据中的key，作用于下一个apdu命令构造。
        String apduKey = TlvParser.findValue(payData, "");
        System.out.println("" + apduKey);
        // buildFromTlv receives all of payData, so the request elements built at the start are
        // part of this command.
        try {
            //发送交易信息到nfc设备
            apduback = mNfcDevice.transceive(ApduBuilder.buildFromTlv(apduKey,
                    payData));
            System.out.println("" + apduback);
        } catch (IOException e) {
            e.printStackTrace();
            mNfcDevice.close();
            return ResponseBuilder.buildResponse(
                    "",
                    "");
        }
        if (!apduback.substring(apduback.length() - 4).equals("")) {
            mNfcDevice.close();
            return ResponseBuilder.buildResponse("",
                    "" + apduback);
        }
        // 分片发
        String result = apduback;
        // pointRequest stays null unless the chunk branch or the TLV branch below sets it.
        String pointRequest = null;
        // All following branches test the prefix of the transaction reply in apduback, not result.
        // Each chunk from parseRanges is sent in order, and every reply must pass the status check
        // and is parsed into payData; a single failing chunk aborts the whole exchange.
        if (apduback.startsWith("")) {
            byte[][] dividedData = ApduBuilder.parseRanges(apduback,
                    payData);
            // Read before any chunk is sent, so it comes from elements already in payData; the TLV
            // branch below may replace it.
            pointRequest = TlvParser.findValue(payData, "");
            for (int i = 0; i < dividedData.length; i++) {
                byte[] currentData = dividedData[i];
                try {
                    result = mNfcDevice.transceive(currentData);
                } catch (IOException e) {
                    e.printStackTrace();
                    mNfcDevice.close();
                    return ResponseBuilder.buildResponse(
                            "",
                            "");
                }
                if (!result.substring(result.length() - 4).equals("")) {
                    mNfcDevice.close();
                    return ResponseBuilder.buildResponse(
                            "",
                            "" + result);
                }

                try {
                    TlvParser.parseTlv(StringUtils.hexStringToBytes(result),
                            StringUtils.hexStringToBytes(result).length, payData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mNfcDevice.close();
                    return ResponseBuilder.buildResponse(
                            "",
                            "");
                }
            }

        }
        if (apduback.startsWith("")) {
            // The command is built from pinKey and all of payData, including any elements added by
            // chunk replies.
            String pinKey = TlvParser.findValue(payData, "");
            for (int n = 0; n < payData.size(); n++) {
                System.out.println("" + payData.get(n).tag + ""
                        + StringUtils.maskMiddle(payData.get(n).value));
            }
            System.out.println("" + pinKey);
            try {
                //应用tlv格式
                byte[] tlvSend = ApduBuilder.buildTlvBytes(pinKey,
                        payData);
                result = mNfcDevice.transceive(tlvSend);
                System.out.println("" + result);
            } catch (IOException e) {
                e.printStackTrace();
                mNfcDevice.close();
                return ResponseBuilder.buildResponse(
                        "",
                        "");
            }
            if (!result.substring(result.length() - 4).equals("")) {
                mNfcDevice.close();
                return ResponseBuilder.buildResponse(
                        "",
                        "" + result);
            }
        }

        String pinCipher = "";
        String pan = "";
        String newDiv = "";
        String seqNum = "";
        String newEnc = "";
        // Fixed positions in result: a 40-character reply gives pinCipher from characters 4–5,
        // newEnc from 6–9, pan from 10–25 and newDiv from 26–35, leaving the last four for the
        // status word. Replies shorter than 30 characters make substring throw.
        if (apduback.startsWith("")) {
            // 按固定位置截取响应数据
            pinCipher = result.substring(4, 6);
            newEnc = result.substring(6, 10);
            pan = result.substring(10, 26);
            newDiv = result.substring(26, result.length() - 4);
            seqNum = "";
        } else if (apduback.startsWith("")) {
            // This branch instead parses the last reply as TLV and reads each value by tag,
            // leaving pinCipher empty. Parse errors here are not caught and reach the caller.
            TlvParser.parseTlv(StringUtils.hexStringToBytes(result),
                    StringUtils.hexStringToBytes(result).length, payData);
            for (int i = 0; i < payData.size(); i++) {
                System.out.println("" + payData.get(i).tag + ""
                        + StringUtils.maskMiddle(payData.get(i).value));
            }
            pointRequest = TlvParser.findValue(payData, "");
            newEnc = TlvParser.findValue(payData, "");
            pan = TlvParser.findValue(payData, "");
            newDiv = TlvParser.findValue(payData, "");
            seqNum = TlvParser.findValue(payData, "");
            pinCipher = "";
        }


        // 卡号、密文只打印掩码
        System.out.println("" + StringUtils.maskMiddle(pinCipher) + ""
                + StringUtils.maskMiddle(newEnc) + "" + StringUtils.maskMiddle(pan) + "" + StringUtils.maskMiddle(newDiv) + ""
                + pointRequest + "" + seqNum);

        //组成响应信息
        TlvParser.parseTlv(StringUtils.hexStringToBytes(""
                + pinCipher), ("" + pinCipher).length() / 2, payData);
        // The extracted values are added back into payData so that concatFields at the end
        // includes them. Each length argument is half the hex text length, because two hex
        // characters make one byte.
        TlvParser.parseTlv(StringUtils.hexStringToBytes(""
                + pan), ("" + pan).length() / 2, payData);
        // newDiv is prefixed with its own byte length; for example, 20 hex characters give
        // toHexByte(10).
        TlvParser.parseTlv(StringUtils.hexStringToBytes(""
                + StringUtils.toHexByte(newDiv.length() / 2) + newDiv), ("" + StringUtils.toHexByte(newDiv.length() / 2) + newDiv).length() / 2, payData);
        TlvParser.parseTlv(StringUtils.hexStringToBytes(""
                + newEnc), ("" + newEnc).length() / 2, payData);
        // The order of appends fixes the layout: pan, pinCipher, the length-prefixed newDiv,
        // sessionId, newEnc, zero fields, newDate, the 12-digit amount, pointRequest, then more
        // zero fields. A null pointRequest is appended as the text "null".
        String transferSigned = "";
        transferSigned += "";
        transferSigned += pan;
        transferSigned += "";
        transferSigned += pinCipher;
        transferSigned += "";
        transferSigned += StringUtils.toHexByte(newDiv.length() / 2);
        transferSigned += newDiv;
        transferSigned += "";
        transferSigned += sessionId;
        transferSigned += "";
        transferSigned += newEnc;
        transferSigned += "";
        transferSigned += "0000000000";
        transferSigned += "";
        transferSigned += newDate;
        transferSigned += "";
        transferSigned += "";
        transferSigned += "";
        transferSigned += StringUtils.formatAmountTo12Digits(StringUtils.formatAmount(amount));
        transferSigned += "";
        transferSigned += "";
        transferSigned += "";
        transferSigned += pointRequest;
        transferSigned += "";
        transferSigned += "";
        transferSigned += "";
        String tpm = "000000000000";
        transferSigned += tpm;
        transferSigned += "";
        transferSigned += "";
        transferSigned += "";
        transferSigned += "000000";
        transferSigned += "";
        transferSigned += "";
        String sceipher = TlvParser.findValue(payData, "");
        // Defaulting here keeps later concatenation from ever adding null.
        if (sceipher == null) {
            sceipher = "";
        } else {
            sceipher = "" + sceipher;
        }

        System.out.println("" + transferSigned);
        System.out.println("" + sceipher);

        // Unlike sceipher, this value is not defaulted, so a missing tag makes indexOf throw. If
        // the search text is found, tmp1 is cut there; two substrings are then removed.
        String tmp1 = TlvParser.findValue(payData, "");
        int index1 = tmp1.indexOf("");
        if (index1 != -1) {
            tmp1 = tmp1.substring(0, index1);
        }
        tmp1 = tmp1.replace("", "");
        tmp1 = tmp1.replace("", "");
        System.out.println("" + tmp1);
        String temp2 = "";
        // temp2 comes from its own tag for one reply form and from the start of tmp1 for the
        // other. It stays empty if neither prefix matches or the search text is absent.
        if (apduback.startsWith("")) {
            temp2 = TlvParser.findValue(payData, "");
            int index2 = temp2.indexOf("");
            if (index2 != -1) {
                temp2 = temp2.substring(0, index2);
            }
        } else if (apduback.startsWith("")) {
            int index2 = tmp1.indexOf("");
            if (index2 != -1) {
                temp2 = tmp1.substring(0, index2);
            }
        }
        System.out.println("" + temp2);

        // Carries temp2 and the joined transfer string (transferSigned, sceipher and tmp1) into
        // the response.
        HashMap<String, String> map22 = new HashMap<String, String>();

        String spatedSignedTransfer = transferSigned + "";
        spatedSignedTransfer += sceipher;
        spatedSignedTransfer += "";
        spatedSignedTransfer += tmp1;

        map22.put("", temp2);
        map22.put("", spatedSignedTransfer);
        // By now payData holds the request, reply and extracted elements in the order they were
        // added.
        String f55 = TlvParser.concatFields(payData);

        // This success path returns without calling close on the reader, unlike the error returns
        // above.
        return ResponseBuilder.buildResponseFromFields(map22, f55);
    }
}
