/*
 * Reads an identity card over NFC and relays its APDU exchanges to a remote server over TCP,
 * reporting progress to the caller's Handler as start, success or failure messages. The
 * constructor validates its settings and fills mip, either directly or through HostResolveThread,
 * which posts SET_IP to mHan. Each entry point (NfcReadCard, ReadCard, ReadCardBT) picks a
 * transport through readFlag, calls hanStart and posts BUILD_SECURIT_CHANNEL_SUCCESS, and mHan
 * answers by running readCard on a worker thread. That worker opens a socket, rebuilds the request
 * id, and runs either the native readCardJNI or the Java readEC sequence. It reports the result
 * with sendSD and retries up to mreadtimes times. The fields mreqid, mdid, didTime, didflag and
 * innerData are shared and rewritten by several methods during one read, and reading is the only
 * guard against overlapping reads.
 */
package com.veltefen.jni;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import app.device.DeviceCodes;
import app.device.DeviceInfoBuilder;
import app.device.FileStore;
import app.log.core.debug.DebugLog;

import com.veltefen.idocr.sdk.VelteFenReadCardCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

public class EIDReadCardJNI {
    static {
        System.loadLibrary("");
    }

    /**
     * 31 sets the five lowest NfcAdapter reader-mode bits: NFC-A, NFC-B, NFC-F, NFC-V and barcode
     * polling. The field is static and not final, so a change affects every instance.
     */
    public static int READER_FLAGS = 31;
    /**
     * Native decryptor. This class calls it with a hex string and mode 0 for server replies
     * (splitDIDFirstData) or mode 1 for stored ids (splitReqID, splitDIDSeid), and always
     * hex-encodes the returned bytes before use.
     */
    public native byte[] SM4DecryptJNI(String str, int i);

    /**
     * Resolves the server host name on its own thread so the blocking lookup stays off the main
     * thread. The result reaches mip only later, through mHan, so a read started before SET_IP is
     * handled fails with -13010.
     */
    public class HostResolveThread extends Thread {
        public String host;

        public HostResolveThread(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            super.run();
            try {
                DebugLog.log("   InetThread  str  ").append(host).toString();
                // Blocks until DNS answers; getHostAddress gives the textual form of the first
                // address returned.
                String ipstring = InetAddress.getByName(host).getHostAddress();
                Message m = new Message();
                // The address is handed to the main-looper handler, so mip is only written on the
                // main thread.
                m.what = SET_IP;
                m.obj = ipstring;
                mHan.sendMessage(m);
            } catch (UnknownHostException e) {
                // A negative initCode makes every later NfcReadCard call report this code instead
                // of trying to connect.
                initCode = -13010;
                hanFailedN(-13010);
            }
        }

    }


    public Context thiscontext;
    /**
     * Set to 128 before each read and passed to readCardJNI as its length argument.
     */
    public int mlen;
    /**
     * Rebuilt by splitReqID at the start of each attempt and partly rewritten by
     * splitDIDFirstData. It is the payload of the success message.
     */
    public String mreqid;
    public String mseid;
    public Activity mActivity;
    public NfcAdapter mNfcAdapter;
    public long starttime;
    public String dataStr;
    /**
     * These what codes go to the caller's mHandler: a failure carries its error code in arg1, a
     * success carries mreqid in obj.
     */
    public static final int READ_CARD_START = 10000001;
    public static final int READ_CARD_SUCCESS = 30000003;
    public static final int READ_CARD_FAILED = 90000009;

    public String mcid;//客户号码CID
    public int mport;

    public Intent mIntent;
    public Handler mHandler;
    /**
     * Connected NfcB tech of the current tag. While it stays non-null and connected, the NFC entry
     * points return silently, which treats it as a read already in progress.
     */
    public NfcB isodep = null;
    /**
     * Holds one socket reply. eidSendOUT reads into it once per exchange, so a single reply is
     * capped at 1423 bytes.
     */
    public byte[] recv_buf = new byte[1423];
    public String mimei = "";

    public long time;

    public String mip;

    public VelteFenReadCardCallBack mcallback;

    public int mIdocrCardType;

    public int receiveDataLen;

    /**
     * what codes for the internal mHan handler, kept apart from the READ_CARD_* codes sent to the
     * caller.
     */
    public final int BUILD_SECURIT_CHANNEL_SUCCESS = 200;

    public final int SET_IP = 2001;

    public OutputStream socketOut = null; // 发送数据流
    public InputStream socketIn = null; // 接收数据流

    public Socket msocket;

    public byte[] ipport = new byte[6];

    public int testPort = 0;

    public int imgType = 1;
    public int idData = 0;

    public boolean socketType = true;

    public boolean scFlag = true;

    public int jnilog = 0;

    /**
     * mreadtimes is the attempt limit taken from the constructor, and readnum counts the attempts
     * made in the current readCard run.
     */
    public int readtimes = 1;
    public int mreadtimes = 1;
    public int readnum = 0;

    public final int CLIENT_HELLO_ERROR = 6000;

    /**
     * Stays 0 when the settings are valid. A negative value comes from constructor validation or
     * from failed host resolution, and blocks reads.
     */
    public int initCode = 0;
    public long endtime;
    /**
     * didflag (0 or 1), didTime and mdid describe the stored device id. splitReqID and
     * splitDIDFirstData fill them, and busydata and readCardJNI send them on.
     */
    public int didflag = 0;
    public String didTime = "";
    public String mdid = "";
    /**
     * Base64 card response saved by getINorOUT, then placed before the cipher data that getData
     * uploads.
     */
    public String innerData;

    /**
     * True selects the local NfcB tag in isodep, false the callback transport. It also decides
     * whether hanFailed and closeNFC touch isodep at all.
     */
    public boolean readFlag = true;

    public int getReadData;

    public int menvIdCode;

    /**
     * Set by hanStart and cleared by the failure reporters or at the end of the readCard worker.
     * Only ReadCard checks it before starting.
     */
    public boolean reading = false;

    /**
     * Padded serial from ReadCardBT, passed to readCardJNI. Both NFC entry points reset it to
     * empty.
     */
    public String btSN = "";

    /**
     * A null context or handler throws an Exception whose message is the error code. Other bad
     * settings do not throw: they are checked in order, the first one that fails sets initCode,
     * and that code is posted at once. For example, an empty cid with port 70000 reports -53010,
     * because the port is checked first.
     */
    public EIDReadCardJNI(Context context, Handler handler, String id, int port, String cid, int readtimes, int envIdCode) throws Exception {
        if (context == null) {
            throw new Exception("-53007");
        }

        if (handler == null) {
            throw new Exception("-53008");
        }

        thiscontext = context;
        mHandler = handler;
        if (TextUtils.isEmpty(id)) {
            initCode = -53009;
        } else if (port <= 0 || port > 65535) {
            initCode = -53010;
        } else if (TextUtils.isEmpty(cid)) {
            initCode = -13001;
        } else if (cid.length() != 7) {
            initCode = -13003;
        } else if (readtimes <= 0) {
            initCode = -13011;
        } else {
            String mipstr = "";
            initCode = 0;
            mipstr += id;
            // When this check passes, id is used as the address as it stands. Otherwise it is
            // resolved asynchronously, and mip stays unset until SET_IP is handled.
            if (id != null && !"".endsWith(id) && Pattern.compile("").matcher(id).matches()) {
                mip = id;
                DebugLog.log("").append(mip).toString();
            } else {
                // 非IP形式时在线程中解析域名
                HostResolveThread inetThread = new HostResolveThread(id);
                inetThread.start();
            }
            // On the resolve path mip is still unset here, because resolution runs on another
            // thread.
            DebugLog.log("").append(mip).toString();
            mcid = cid;
            mport = port;
            imgType = 1;
            idData = 0;
            mreadtimes = readtimes;
            menvIdCode = envIdCode;
            // A valid configuration returns here, so only the validation branches reach the
            // failure report below.
            return;
        }
        // isodep is still null at this point with readFlag true. The exception this raises inside
        // hanFailedN is caught there, and the failure message is still posted.
        hanFailedN(initCode);
    }

    /**
     * Public hex wrapper around apduFun. apduFun already turns transport errors into ten zero
     * bytes, so callers get the hex of those bytes rather than an empty string in that case.
     */
    public String eidApdu(byte[] apdu) {
        String apduStr = "";
        try {
            DebugLog.log("").append(DeviceCodes.bytesToHex(apdu)).append("     ").append(isodep).toString();
            byte[] out = apduFun(apdu);
            DebugLog.log("").append(DeviceCodes.bytesToHex(out)).toString();
            apduStr = DeviceCodes.bytesToHex(out);
        } catch (Exception e) {
            DebugLog.log("    apdu   Exception :    ").append(e.toString()).toString();
        }
        return apduStr;
    }

    /**
     * B 协议apdu指令交互处理
     *
     * @param apdu
     * @return out 相关返回信息
     */
    private byte[] apduFun(byte[] apdu) {
        // With readFlag true the exchange goes through isodep, otherwise through the callback
        // chosen by mIdocrCardType (1 for Type B, 2 for Type A). Any other card type returns the
        // zero-filled 260-byte buffer. A null reply or an exception yields ten zero bytes, which
        // fail the callers' status checks because they look for SW1 0x90, that is -112 as a signed
        // byte.
        byte[] out = new byte[260];
        try {
            Arrays.fill(out, (byte) 0);
            if (readFlag) {
                out = isodep.transceive(apdu);
            } else {
                if (mIdocrCardType == 1) {
                    out = mcallback.transceiveTypeB(apdu);
                } else if (mIdocrCardType == 2) {
                    out = mcallback.transceiveTypeA(apdu);
                }
                if (out == null) {
                    out = new byte[10];
                    Arrays.fill(out, (byte) 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new byte[10];
            Arrays.fill(out, (byte) 0);
        }

        return out;
    }


    /**
     * Writes the first blen bytes as lowercase two-digit hex and compares that text with b,
     * returning 0 on a match. For example, bytes 0x0A 0xFF with blen 2 give "0aff".
     */
    private int checkcommbuf(byte[] bb, String b, int blen) {
        byte[] commbuffer = new byte[blen];
        System.arraycopy(bb, 0, commbuffer, 0, commbuffer.length);
        String commbuf = null;
        StringBuilder buffer = new StringBuilder("");
        if (commbuffer.length > 0) {
            for (int i = 0; i < commbuffer.length; i++) {
                String sTemp = Integer.toHexString(0xFF & commbuffer[i]);
                if (sTemp.length() < 2) {
                    // Pads single-digit values, so 0x0A becomes "0a" and not "a".
                    buffer.append(0);
                }
                buffer.append(sTemp);
            }
            commbuf = buffer.toString();
        }

        return commbuf.compareTo(b);
    }

    @SuppressLint("MissingPermission")
    public void NfcReadCard(Intent intent) {
        mIntent = intent;
        readFlag = true;
        btSN = "";
        boolean b_flag = false;
        try {
            starttime = System.currentTimeMillis();
            if (TextUtils.isEmpty(mip)) {
                hanFailed(-13010);
                return;
            }

            if (initCode < 0) {
                if (mHandler != null) {
                    hanFailed(initCode);
                }
                return;
            }

            if (isodep != null && isodep.isConnected()) {
                return;
            }

            if (intent == null) {
                hanFailed(-53006);
                return;
            }
            // hanStart runs before the tag is examined, so a caller can receive READ_CARD_START
            // followed directly by READ_CARD_FAILED.
            hanStart();

            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            for (int i = 0; i < tagFromIntent.getTechList().length; i++) {
                if (tagFromIntent.getTechList()[i].equals(NfcB.class.getName())) {
                    b_flag = true;
                }
            }

            isodep = NfcB.get(tagFromIntent);
            isodep.connect();
            mlen = 128;
            // Posting to mHan starts readCard from the main looper, which then moves the card work
            // onto a worker thread.
            mHan.sendEmptyMessage(BUILD_SECURIT_CHANNEL_SUCCESS);

        } catch (SecurityException e) {
            DebugLog.log(" SecurityException : ").append(e.toString()).toString();
            hanFailed(-13002);
        } catch (Exception e) {
            hanFailed(b_flag ? -53002 : -93002);
        }
    }

    @SuppressLint("MissingPermission")
    public void NfcReadCard(Tag tag) {
        try {
            btSN = "";
            readFlag = true;

            if (TextUtils.isEmpty(mip)) {
                hanFailedN(-13010);
                return;
            }

            if (initCode < 0) {
                if (mHandler != null) {
                    hanFailedN(initCode);
                }
                return;
            }

            if (isodep != null && isodep.isConnected()) {
                return;
            }

            if (tag == null) {
                hanFailedN(-53006);
                return;
            }
            hanStart();
            boolean b_flag = false;
            for (int i = 0; i < tag.getTechList().length; i++) {
                if (tag.getTechList()[i].equals(NfcB.class.getName())) {
                    b_flag = true;
                }
            }

            if (b_flag) {
                starttime = System.currentTimeMillis();
                isodep = NfcB.get(tag);
                isodep.connect();
                mlen = 128;
                DebugLog.log("    NfcReadCard  mreqid  ").append(mlen).append("").append(mip).toString();
                mHan.sendEmptyMessage(BUILD_SECURIT_CHANNEL_SUCCESS);
            } else {
                hanFailedN(-93002);
            }
        } catch (SecurityException e) {
            DebugLog.log(" SecurityException : ").append(e.toString()).toString();
            hanFailed(-13002);
        } catch (Exception e) {
            hanFailedN(-53002);
        }
    }

    /**
     * 读取当前卡片的类型
     */
    private int isCardType() {
        try {
            byte[] outb = mcallback.transceiveTypeA(new byte[] {});
            DebugLog.log("isCardType     ").append(DeviceCodes.bytesToHex(outb)).toString();
            if (outb != null && outb.length > 5) {
                return 2;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * type 0 自动识别卡的类型  1 TypeB   2  TypeA
     */
    public void ReadCard(int cardType, VelteFenReadCardCallBack callback) {
        if (reading) {
            return;
        }
        mcallback = callback;
        readFlag = false;
        try {
            if (callback == null) {
                hanFailedN(-53020);
                return;
            }

            if (cardType != 0 && cardType != 1 && cardType != 2) {
                hanFailedN(-13009);
                return;
            }

            mIdocrCardType = 0;

            if (cardType == 0) {
                mIdocrCardType = isCardType();
            } else {
                mIdocrCardType = cardType;
            }
            if (mIdocrCardType != 0) {
                hanStart();
                // Uses the mdid left by earlier runs to look up the stored seid that readEC sends.
                mseid = splitDIDSeid(thiscontext);
                DebugLog.log("ReadCard mseid = ").append(mseid).toString();
                mlen = 128;
                DebugLog.log("    NfcReadCard  mreqid  ").append(mlen).toString();
                starttime = System.currentTimeMillis();
                mHan.sendEmptyMessage(BUILD_SECURIT_CHANNEL_SUCCESS);
            } else {
                hanFailedN(-1);
            }
        } catch (SecurityException e) {
            DebugLog.log(" SecurityException : ").append(e.toString()).toString();
            hanFailed(-13002);
        } catch (Exception e) {

        }
    }

    /**
     * 将序列号截取或补齐为20位后调用 ReadCard
     */
    public void ReadCardBT(int cardType, VelteFenReadCardCallBack callback, String sn) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(sn)) {
            btSN = "";
        } else if (sn.length() > 20) {
            btSN = sn.substring(sn.length() - 20);
        } else {
            int len = 20 - sn.length();
            int snNum = len / 3;
            int snLast = len % 3;
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < snNum; i++) {
                sb2.append("");
            }
            if (snLast == 1) {
                sb2.append("");
            } else if (snLast == 2) {
                sb2.append("");
            } else {
                sb2.append("");
            }
            btSN = sb.append(sn).append(sb2.toString()).toString();
        }
        DebugLog.log("").append(btSN).toString();
        ReadCard(cardType, callback);
    }

    /**
     * reading is set before the message is posted, so a ReadCard call arriving after this point is
     * ignored.
     */
    private void hanStart() {
        reading = true;
        Message m = new Message();
        m.what = READ_CARD_START;
        mHandler.sendMessage(m);
    }

    private void hanSuccess(String megid) {
        Message m = new Message();
        m.what = READ_CARD_SUCCESS;
        m.obj = megid;
        mHandler.sendMessage(m);
    }

    /**
     * With readFlag true, a connected tag is closed and a disconnected one is dropped. If isodep
     * is null, isConnected throws, the exception is swallowed, and the message is still posted.
     * reading is cleared before the caller is told.
     */
    private void hanFailed(int err) {
        try {
            DebugLog.log("").append(err).toString();
            reading = false;
            if (readFlag) {
                if (isodep.isConnected()) {
                    isodep.close();
                } else {
                    if (isodep != null) {
                        isodep = null;
                    }
                }
            }
        } catch (Exception e) {

        }
        Message m = new Message();
        m.what = READ_CARD_FAILED;
        m.arg1 = err;
        mHandler.sendMessage(m);

    }

    /**
     * Same steps and message as hanFailed. The two are interchangeable.
     */
    private void hanFailedN(int err) {
        try {
            DebugLog.log("").append(err).toString();
            reading = false;
            if (readFlag) {
                if (isodep.isConnected()) {
                    isodep.close();
                } else {
                    if (isodep != null) {
                        isodep = null;
                    }
                }
            }
        } catch (Exception e) {

        }
        Message m = new Message();
        m.what = READ_CARD_FAILED;
        m.arg1 = err;
        mHandler.sendMessage(m);
    }

    /**
     * Switches to the local tag transport and sends every discovered tag to NfcReadCard(Tag). A
     * null adapter or activity is reported instead of thrown.
     */
    public void enableReaderMode(NfcAdapter nfcAdapter, Activity activity) {
        mNfcAdapter = nfcAdapter;
        mActivity = activity;
        readFlag = true;
        if (mNfcAdapter == null) {
            hanFailedN(-53012);
            return;
        }
        if (mActivity == null) {
            hanFailedN(-53013);
            return;
        }

        Bundle options = new Bundle();
        // The presence-check delay is in milliseconds, so the tag is polled every 300 ms while
        // connected.
        options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);

        if (mNfcAdapter != null) {
            mNfcAdapter.enableReaderMode(mActivity, new NfcAdapter.ReaderCallback() {
                        @Override
                        public void onTagDiscovered(Tag tag) {
                            DebugLog.log("   enableReaderMode  onTagDiscovered   ip ").append(mip).toString();
                            NfcReadCard(tag);
                        }
                    },
                    READER_FLAGS,
                    options);
        }

    }

    /**
     * Uses the activity stored by enableReaderMode. It does nothing when enableReaderMode never
     * received an adapter.
     */
    public void disableReaderMode() {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableReaderMode(mActivity);
        }
    }

    /**
     * 上送第一条业务数据  成功返回0  否则返回错误码
     */
    private int busydata(String cid, String reqId, String seid, long stime) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        sb.append("04");

        sb.append(encryptJNI("", 2, menvIdCode));

        sb.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

        sb.append(DeviceCodes.stringToHex(cid + reqId + seid));
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        sb.append(dateFormat.format(new Date(System.currentTimeMillis())));
        sb.append("0");
        sb.append("0");
        sb.append("");
        sb.append("22");
        sb.append("0000");
        sb.append(didTime);
        // Appending "0" to didflag makes one hex byte: didflag 1 gives "10", which is 0x10, and
        // didflag 0 gives 0x00.
        sb.append(didflag + "0");

        DebugLog.log("     busydata     sb    ").append(sb.toString()).toString();
        String resultStr = eidSendOUT(DeviceCodes.hexToBytes(sb.toString()));

        // eidSendOUT has already collapsed a device-id reply to "000000", which has length 6, so
        // this second pass returns it unchanged.
        resultStr = splitDIDFirstData(resultStr);

        DebugLog.log("     busydata     sb retu   ").append(resultStr).toString();
        if (!TextUtils.isEmpty(resultStr) && resultStr.equals("000000")) {
            return 0;
        } else if (resultStr.equals("22003") || resultStr.equals("20002")) {
            resultStr = "-" + resultStr;
        }
        DebugLog.log(" 错误码  resultStr  2 ").append(resultStr).toString();
        return Integer.parseInt(resultStr.replaceAll("", "-"));
    }


    /**
     * 读取卡片密文数据长度并分段读取上送
     */
    private int getCipherData() {
        try {
            byte[] ins = new byte[]{};
            byte[] out = apduFun(ins);
            DebugLog.log("CipherData返回   ").append(DeviceCodes.bytesToHex(out)).toString();
            if (!(out[out.length - 2] == -112 || out[out.length - 3] == -112)) {
                return -13012;
            }

            byte[] ins2 = new byte[]{};
            byte[] out2 = apduFun(ins2);
            DebugLog.log("").append(DeviceCodes.bytesToHex(out2)).toString();
            if (!(out2[out2.length - 2] == -112 || out2[out2.length - 3] == -112)) {
                return -13012;
            }

            byte[] datalen = new byte[2];
            System.arraycopy(out2, 0, datalen, 0, 2);
            // For example, bytes 0x01 0x2C give "012C", which is 300.
            int data_len = Integer.parseInt(DeviceCodes.bytesToHex(datalen), 16);
            DebugLog.log("  输出 去90  datalenth= ").append(data_len).toString();

            return getData(data_len);
        } catch (Exception e) {
            e.printStackTrace();
            return -13012;
        }
    }

    /**
     * Reads the cipher in 128-byte chunks starting at card offset 2, past the two length bytes.
     * For data_len 300, getnum is 2: chunk 0 reads 128 bytes from offset 2, chunk 1 reads 128 from
     * 130, and chunk 2 has 42 left, so it asks for 44 from 258 and fills datas from 256. num then
     * becomes 3, which exceeds getnum, and the loop ends. Success returns 999, and errors are
     * negative.
     */
    private int getData(int data_len) throws UnsupportedEncodingException {
        byte[] datas = new byte[data_len];
        int getnum = data_len / 128;
        int num = 0;
        boolean getflag = true;

        // 每次读取128字节  最后一段按剩余长度读取
        while (2 < data_len) {
            int offset = num * 128;
            int start = 2 + offset;
            // The request length is the remaining bytes plus 2, and its hex form is padded to two
            // digits: 10 becomes "a", which is sent as "0a".
            if (data_len - start < 128) {
                int last = data_len - start + 2;
                String slast = "last  " + last;
                String ss = Integer.toHexString(start);
                StringBuilder sb2 = new StringBuilder();
                if (Integer.toHexString(last).length() == 1) {
                    sb2.append("").append(ss).append("0");
                } else {
                    sb2.append("").append(ss);
                }
                sb2.append(Integer.toHexString(last));
                String inss = sb2.toString();
                slast = "" + inss;
                byte[] out = apduFun(DeviceCodes.hexStringToBytes(inss));
                DebugLog.log("").append(DeviceCodes.bytesToHex(out)).toString();
                if (DeviceCodes.bytesToHex(out).contains("")) {
                    // The status word is removed from the copy: for a reply holding "9000", the
                    // last two bytes are dropped before the copy into datas.
                    System.arraycopy(out, 0, datas, offset, out.length - 3);
                } else if (DeviceCodes.bytesToHex(out).contains("9000")) {
                    System.arraycopy(out, 0, datas, offset, out.length - 2);
                } else {
                    // A reply without a recognised status stops the loop, and the method returns
                    // -13012 without sending anything to the server.
                    getflag = false;
                    break;
                }
            } else {
                String ss = Integer.toHexString(start);
                StringBuilder sb2 = new StringBuilder();
                if (ss.length() == 1) {
                    sb2.append("").append(ss);
                } else if (ss.length() == 3) {
                    sb2.append("").append(ss);
                } else {
                    sb2.append("").append(ss);
                }
                sb2.append("80");
                String inss = sb2.toString();
                String logStr = "" + inss;
                byte[] out = apduFun(DeviceCodes.hexStringToBytes(inss));
                logStr = "" + inss + "" + DeviceCodes.bytesToHex(out);
                if (DeviceCodes.bytesToHex(out).contains("")) {
                    System.arraycopy(out, 0, datas, offset, out.length - 3);
                } else if (DeviceCodes.bytesToHex(out).contains("9000")) {
                    System.arraycopy(out, 0, datas, offset, out.length - 2);
                } else {
                    getflag = false;
                    break;
                }
            }
            num = num + 1;
            String numLog = "num " + num + "  data " + DeviceCodes.bytesToHex(datas);
            if (getnum < num) {
                break;
            }
        }
        // The combined innerData;cipher text is split at half its length and sent as two messages,
        // so 101 characters go out as 50 and then 51. The second message is sent only after the
        // first one's reply is "000000".
        if (getflag) {
            String arrStr = Base64.encodeToString(datas, Base64.NO_WRAP);
            arrStr = innerData + ";" + arrStr;
            DebugLog.log("     getData   s ").append(arrStr).toString();
            String arrStr1 = arrStr.substring(0, arrStr.length() / 2);
            String arrStr2 = arrStr.substring(arrStr.length() / 2);
            DebugLog.log("     arrStr    ").append(arrStr1).toString();
            DebugLog.log("     arrStr2    ").append(arrStr2).toString();
            String resultStr = DeviceCodes.hexToString(eidSendOUT(DeviceCodes.hexToBytes(DeviceCodes.stringToHex(arrStr1))));
            DebugLog.log("  resultStr   ").append(resultStr).toString();
            if (!TextUtils.isEmpty(resultStr) && resultStr.equals("000000")) {
                String resultStr1 = eidSendOUT(DeviceCodes.hexToBytes(DeviceCodes.stringToHex(arrStr2)));
                DebugLog.log("     getData   retu1 ").append(resultStr1).toString();
                resultStr1 = DeviceCodes.hexToString(resultStr1);
                DebugLog.log("  resultStr1   ").append(resultStr1).toString();
                if (!TextUtils.isEmpty(resultStr1) && resultStr1.equals("")) {
                    // 999 counts as success in readCard, because it is positive, and sendSD
                    // reports it as 0.
                    return 999;
                } else if (resultStr1.equals("22003") || resultStr1.equals("20002")) {
                    resultStr1 = "-" + resultStr1;
                }
                DebugLog.log(" 错误码  resultStr  datas2 ").append(resultStr1).toString();
                resultStr1 = resultStr1.replaceAll("", "-");
                return Integer.parseInt(resultStr1);
            } else if (resultStr.equals("22003") || resultStr.equals("20002")) {
                resultStr = "-" + resultStr;
            }
            DebugLog.log(" 错误码  resultStr  datas1 ").append(resultStr).toString();
            resultStr = resultStr.replaceAll("", "-");
            return Integer.parseInt(resultStr);
        }
        return -13012;
    }


    /**
     * TypeA 卡片的读卡流程
     */
    private int readEC(String cid, String reqId, String seid, long stime) {
        try {
            int ss = busydata(cid, reqId, seid, stime);
            if (ss == 0) {
                byte[] ins1 = new byte[]{};
                byte[] ins2 = new byte[]{};
                byte[] ins3 = new byte[]{};
                byte[] ins4 = new byte[]{};
                //指令1
                byte[] out = apduFun(ins1);
                DebugLog.log("   apdu   return       ").append(DeviceCodes.bytesToHex(out)).append("  out.length ").append(out.length).append(" out.length-1=").append(out[out.length - 2]).append(" out.length=").append(out[out.length - 2]).append(" out.length-3=").append(out[out.length - 3]).toString();
                // The first reply must also be longer than 4 bytes, unlike the later three.
                if (!(out.length > 4 && (out[out.length - 2] == -112 || out[out.length - 3] == -112))) {
                    return -13012;
                }

                //指令2
                out = apduFun(ins2);
                DebugLog.log("      apdu1   return      ").append(DeviceCodes.bytesToHex(out)).toString();
                if (!(out[out.length - 2] == -112 || out[out.length - 3] == -112)) {
                    return -13012;
                }
                //指令3
                out = apduFun(ins3);
                DebugLog.log("      apdu2   return      ").append(DeviceCodes.bytesToHex(out)).toString();
                if (!(out[out.length - 2] == -112 || out[out.length - 3] == -112)) {
                    return -13012;
                }
                // The first 8 bytes of the third reply become the Base64 head, and the first 16
                // bytes of the fourth become the hex random value.
                byte[] head = new byte[8];
                System.arraycopy(out, 0, head, 0, 8);
                String headStr = Base64.encodeToString(head, Base64.NO_WRAP);
                DebugLog.log("").append(headStr).toString();
                //指令4
                out = apduFun(ins4);
                DebugLog.log("      apdu3   return      ").append(DeviceCodes.bytesToHex(out)).toString();
                if (!(out[out.length - 2] == -112 || out[out.length - 3] == -112)) {
                    return -13012;
                }
                byte[] random = new byte[16];
                System.arraycopy(out, 0, random, 0, 16);
                String rand_str = DeviceCodes.bytesToHex(random);

                DebugLog.log("    random    ").append(rand_str).toString();
                String hexString = new StringBuilder().append(headStr).append(";").append(rand_str).toString();
                String resultStr = eidSendOUT(DeviceCodes.hexToBytes(DeviceCodes.stringToHex(hexString)));
                DebugLog.log("   result        ").append(resultStr).toString();
                resultStr = DeviceCodes.hexToString(resultStr);
                DebugLog.log("   resultStr        ").append(resultStr).toString();
                //超过10位代表有中心返回的密文
                if (!TextUtils.isEmpty(resultStr) && resultStr.length() > 10) {
                    return getINorOUT(resultStr);
                } else {
                    DebugLog.log(" 错误码  resultStr  2 ").append(resultStr).toString();
                    if (resultStr.equals("22003") || resultStr.equals("20002")) {
                        resultStr = "-" + resultStr;
                    }
                    DebugLog.log(" 错误码  resultStr  2 ").append(resultStr).toString();
                    return Integer.parseInt(resultStr.replaceAll("", "-"));
                }
            }
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
            return -13012;
        }
    }


    /**
     * 获取从服务器端发来内容
     */
    private int getINorOUT(String resultStr) throws UnsupportedEncodingException {
        String[] strs = resultStr.split(";");
        String str1 = strs[0];
        String str2 = strs[1];
        DebugLog.log(" incmd ").append(str1).toString();
        DebugLog.log("").append(str2).toString();
        byte[] bt2 = Base64.decode(str2, Base64.NO_WRAP);
        DebugLog.log("").append(DeviceCodes.bytesToHex(bt2)).toString();
        str2 = new String(bt2, "UTF-8");
        DebugLog.log("").append(str2).toString();
        byte[] indata2 = DeviceCodes.hexStringToBytes(str2);
        byte[] out2 = apduFun(indata2);
        DebugLog.log("").append(DeviceCodes.bytesToHex(out2)).toString();
        if (!(out2[out2.length - 2] == -112 || out2[out2.length - 3] == -112)) {
            return -33001;
        }
        byte[] bt1 = Base64.decode(str1, Base64.NO_WRAP);
        DebugLog.log("").append(DeviceCodes.bytesToHex(bt1)).toString();
        str1 = new String(bt1, "UTF-8");
        DebugLog.log("").append(str2).toString();
        // The first command's reply is kept only if it contains a recognised status word. That
        // word is removed, the rest is saved in innerData as Base64, and the read continues with
        // getCipherData.
        byte[] indata = DeviceCodes.hexStringToBytes(str1);
        byte[] out = apduFun(indata);
        DebugLog.log("").append(DeviceCodes.bytesToHex(out)).toString();
        String outStr = DeviceCodes.bytesToHex(out);
        String ss = "";

        if (outStr.contains("")) {
            ss = "";
        } else if (outStr.contains("")) {
            ss = "";
        } else if (outStr.contains("9000")) {
            ss = "9000";
        } else {
            return -13012;
        }
        // replace removes every occurrence of the status hex, including any inside the data
        // itself.
        outStr = outStr.replace(ss, "");
        DebugLog.log("").append(outStr).toString();
        innerData = Base64.encodeToString(DeviceCodes.hexStringToBytes(outStr), Base64.NO_WRAP);
        return getCipherData();
    }

    /**
     * Native encryptor called here with type 1 (sendSD report), 2 (busydata block) or 3 (stored
     * device id).
     */
    public native String encryptJNI(String indatastr, int type, int envIdCode);

    /**
     * Sends data once and reads one reply with a 5-second timeout, returning it as hex after
     * splitDIDFirstData. A reply starting "000000" is therefore reduced to "000000". Only the
     * bytes from one read call, up to 1423, are returned.
     */
    public String eidSendOUT(byte[] data) {
        String st = "";
        try {
            DebugLog.log("    eidSendOUT   in    ").append(DeviceCodes.bytesToHex(data)).toString();
            try {
                Arrays.fill(recv_buf, (byte) 0);

                long startTime = System.currentTimeMillis();
                sendcardtran(socketOut, data);
                msocket.setSoTimeout(5000);
                // At end of stream read returns -1, the array allocation below then throws, and
                // the outer catch returns an empty string.
                int tempsendlen = socketIn.read(recv_buf);
                byte[] outdata = new byte[tempsendlen];
                System.arraycopy(recv_buf, 0, outdata, 0, tempsendlen);
                String received = DeviceCodes.bytesToHex(outdata);
                DebugLog.log("").append(received).toString();
                received = splitDIDFirstData(received);
                DebugLog.log("").append(received).toString();
                long etime = System.currentTimeMillis() - startTime;
                DebugLog.log("  eidSendOUT  st out  ").append(received).append("   relen   ").append(tempsendlen).append("   etime  ").append(etime).toString();
                st = received;
            } catch (SocketException e3) {
                st = DeviceCodes.bytesToHex("20002".getBytes());
            } catch (IOException e2) {
                st = DeviceCodes.bytesToHex("22003".getBytes());
            }
        } catch (Exception e) {
            DebugLog.log("  Send OUT Exception:  ").append(e.toString()).toString();
            st = "";
        }
        String value = "   st value  " + st;
        return st;
    }

    /**
     * Write errors are printed and swallowed, so a failed send shows up only as a failed or
     * timed-out read in eidSendOUT.
     */
    private void sendcardtran(OutputStream o, byte[] data) {
        if (data != null && o != null) {
            try {
                o.write(data, 0, data.length);
                o.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理第一条业务数据返回  以000000开头时解密并保存did
     */
    private String splitDIDFirstData(String mstr) {
        DebugLog.log("").append(mstr).toString();
        if (!TextUtils.isEmpty(mstr) && mstr.startsWith("000000") && mstr.length() > 6) {
            String str = "" + mstr;
            String str23 = "" + mstr.substring(6);

            byte[] ddd = SM4DecryptJNI(mstr.substring(6), 0);
            DebugLog.log("").append(ddd.toString()).toString();
            String a = DeviceCodes.bytesToHex(ddd);
            String str16 = "" + a;
            String str17 = "" + a;
            //获取解密后  秘钥加密的数据
            a = encryptJNI(a, 3, menvIdCode);
            DebugLog.log("    splitDIDFirstData 第一条业务数据返回处理  走did  解密后  在SM4加密  ").append(a).toString();
            try {
                mdid = str17.substring(0, 17);
                DebugLog.log("  splitDIDFirstData mdid  ").append(mdid).toString();
                didTime = str17.substring(17, str17.length() - 1);
                FileStore.writeIdToAllFiles(a);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replaces the part of mreqid after its first 8 characters with mdid. Because this
            // sits outside the try, an exception here falls through to eidSendOUT's outer catch,
            // which returns an empty string.
            mreqid = mreqid.replace(mreqid.substring(8), mdid);
            DebugLog.log("    splitDIDFirstData mreqid  ").append(mreqid).toString();
            return "000000";
        } else {
            DebugLog.log("    splitDIDFirstData 2  ").append(mstr).toString();
            return mstr;
        }
    }

    /**
     * Reads the stored seid for mdid. When it is longer than 32, the first two characters are kept
     * and the rest is decrypted in mode 1. The first 17 hex characters become mimei, and mseid is
     * the prefix plus mimei plus 13 characters of padding (30 - 17). A shorter value is used as it
     * stands. An empty one leaves mseid as it was, and an exception clears it.
     */
    private String splitDIDSeid(Context context) {
        try {
            String seid = DeviceCodes.readSeid(context, mdid);
            DebugLog.log("splitDIDSeid   seid  ").append(seid).toString();
            if (!TextUtils.isEmpty(seid)) {
                if (seid.length() > 32) {
                    DebugLog.log("  splitDIDSeid 解密前    ").append(seid.substring(2)).toString();
                    String seidOut = DeviceCodes.bytesToHex(SM4DecryptJNI(seid.substring(2), 1));
                    DebugLog.log("  splitDIDSeid 解密文件数据 1   ").append(seidOut).toString();
                    DebugLog.log("  splitDIDSeid 解密文件数据 2   ").append(seidOut.substring(0, seidOut.length() - 1)).toString();
                    mimei = seidOut.substring(0, 17);
                    mseid = seid.substring(0, 2) + mimei + DeviceCodes.makePadding(30 - mimei.length());
                    DebugLog.log("  splitDIDSeid 解密文件数据 3  mimei ").append(mimei).toString();
                    DebugLog.log("  splitDIDSeid 解密文件数据 4  mseid ").append(mseid).toString();
                } else {
                    mseid = seid;
                }
            }
        } catch (Exception e) {
            mseid = "";
            e.printStackTrace();
        }
        return mseid;
    }

    /**
     * Reads the stored request id for mdid. When it is longer than 25, didflag becomes 1 and the
     * characters after the first 8 are decrypted in mode 1. mreqid is then the 8-character prefix
     * plus the first 17 hex characters of the plaintext, and the plaintext from character 17 up to
     * the last is used for didTime. An empty value leaves mreqid unchanged, and an exception
     * clears it.
     */
    private String splitReqID(Context context) {
        try {
            String reqid = DeviceCodes.readReqId(context, mdid);
            DebugLog.log("splitReqID   reqid  ").append(reqid).toString();
            if (!TextUtils.isEmpty(reqid)) {
                if (reqid.length() > 25) {
                    didflag = 1;
                    DebugLog.log("  splitReqID 解密前    ").append(reqid.substring(8)).toString();
                    String reqidOut = DeviceCodes.bytesToHex(SM4DecryptJNI(reqid.substring(8), 1));
                    DebugLog.log("  splitReqID 解密文件数据 1   ").append(reqidOut).toString();
                    DebugLog.log("  splitReqID 解密文件数据 2   ").append(reqidOut.substring(0, reqidOut.length() - 1)).toString();
                    mimei = reqidOut.substring(0, 17);
                    mreqid = reqid.substring(0, 8) + mimei;
                    didTime = reqidOut.substring(17, reqidOut.length() - 1);
                } else {
                    if (reqid.contains("")) {
                        didflag = 1;
                        mimei = "";
                        mreqid = reqid;
                        didTime = "";
                    } else {
                        didflag = 0;
                        if (TextUtils.isEmpty(mdid)) {
                            didTime = "";
                        }
                        mreqid = reqid;
                        mimei = reqid.substring(8);
                    }
                }
            }
        } catch (Exception e) {
            mreqid = "";
            e.printStackTrace();
        }
        return mreqid;
    }

    /**
     * Opens a new socket with a 3-second connect timeout, a 5-second read timeout and Nagle's
     * algorithm turned off. A refused connection, an unknown host, a connect timeout and other
     * errors all return -20001. Any other SocketException returns -20002.
     */
    private int tcpInit(String serverIP, int serverPort) {
        try {
            DebugLog.log(" tcpInit  serverIP ").append(serverIP).append("    serverPort  ").append(serverPort).toString();
            msocket = new Socket();
            msocket.connect(new InetSocketAddress(serverIP, serverPort), 3000);
            boolean res = msocket.isConnected();
            if (!res) {
                msocket.connect(new InetSocketAddress(serverIP, serverPort), 2000);
            }
            msocket.setSoTimeout(5000);
            msocket.setTcpNoDelay(true);

            socketOut = msocket.getOutputStream();
            socketIn = msocket.getInputStream();
            return 0;
        } catch (ConnectException e) {
            return -20001;
        } catch (UnknownHostException e1) {
            return -20001;
        } catch (SocketException e2) {
            return -20002;
        } catch (Exception e) {
            DebugLog.log("  tcp init Exception： ").append(e.toString()).toString();
            return -20001;
        }
    }

    /**
     * Runs on the main looper, so mip updates and readCard launches happen one at a time on the
     * main thread.
     */
    public final Handler mHan = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUILD_SECURIT_CHANNEL_SUCCESS:
                    DebugLog.log("Handler 开始readCard ").append(mip).toString();
                    readCard();
                    break;
                case SET_IP:
                    mip = (String) msg.obj;
                    DebugLog.log("  Handler mip ").append(mip).toString();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析IP
     *
     * @param ips
     * @return
     */
    private String BytesToIp(byte[] ips) {
        String a = ((int) ips[0] & 0xFF) + "." + ((int) ips[1] & 0xFF) + "." + ((int) ips[2] & 0xFF) + "." + ((int) ips[3] & 0xFF);
        return a;
    }

    /**
     * Closes the input stream, then the output stream, then the socket. An IOException from an
     * earlier close skips the later ones and reaches the caller.
     */
    private void closeTcpsocket() throws IOException {
        if (socketIn != null)
            socketIn.close();
        if (socketOut != null)
            socketOut.close();
        if (msocket != null)
            msocket.close();
    }

    /**
     * Only the local tag transport owns isodep, so nothing is closed when the callback transport
     * is in use.
     */
    private void closeNFC() throws IOException {
        if (isodep != null && readFlag)
            isodep.close();
    }

    /**
     * Runs every attempt on a new thread. Each attempt opens a new TCP connection, rebuilds
     * mreqid, runs the native read when readFlag is set or the card is Type B and readEC
     * otherwise, then reports with sendSD on the same socket. The loop ends on a positive result
     * or after mreadtimes attempts. With mreadtimes 3 and results -13012, -13012 and 5, the third
     * attempt succeeds, and if all attempts fail the last code is reported.
     */
    private void readCard() {
        DebugLog.log("").append(mip).toString();

        Thread mthread = new Thread(new Runnable() {
            @Override
            public void run() {
                int flag = 0;
                readnum = 0;
                // 读卡失败时按 mreadtimes 次数重试
                while (flag <= 0) {
                    try {
                        DebugLog.log("  while 1  ").append(mip).toString();
                        int tag = tcpInit(mip, mport);
                        DebugLog.log("").append(tag).toString();
                        // A failed connection is reported at once and never retried, whatever
                        // mreadtimes is.
                        if (tag != 0) {
                            hanFailed(tag);
                            closeNFC();
                            return;
                        } else {
                            DebugLog.log("").append(tag).toString();
                            time = System.currentTimeMillis();
                            mreqid = splitReqID(thiscontext);
                            DebugLog.log("readCard   开始 ").append(mreqid).append("   mimei ").append(mimei).append("  mcid ").append(mcid).append("    didflag  ").append(didflag).append("  didTime ").append(didTime).toString();
                            if (readFlag || mIdocrCardType == 1) {
                                flag = readCardJNI(mcid, mimei, mreqid, mlen, time, jnilog, 1, didflag, didTime, menvIdCode, btSN);
                                String sb = sendSD(flag, "0");
                                DebugLog.log("  while last  ").append(sb).toString();
                            } else {
                                flag = readEC(mcid, mreqid, mseid, time);
                                String sb = sendSD(flag, "2");
                                DebugLog.log("  while last  ").append(sb).toString();
                            }
                            closeTcpsocket();
                            readnum = readnum + 1;
                            DebugLog.log("  while 2 flag  ").append(flag).append("  readnum  ").append(readnum).toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, including one from closeTcpsocket, ends the run with -1
                        // and no retry. hanFailed also clears reading.
                        hanFailed(-1);
                        return;
                    }
                    if (readnum >= mreadtimes) {
                        break;
                    }
                }
                if (flag > 0) {
                    DebugLog.log("readCard  1 flag ").append(flag).toString();
                    hanSuccess(mreqid);
                } else {
                    hanFailed(flag);
                }
                // Resources are closed even after success, so a close error here sends a -54003
                // failure after the success message.
                try {
                    closeNFC();
                    closeTcpsocket();
                } catch (Exception e) {
                    hanFailed(-54003);
                }
                reading = false;
            }
        });
        mthread.start();
    }

    /**
     * Builds the device report with the result (999 sent as 0) and the milliseconds since
     * starttime. It hex-encodes and encrypts the report with type 1 and sends it on the current
     * socket. caardtype is "0" after the native read and "2" after readEC. The server reply is
     * returned as hex, or an empty string if an exception occurs.
     */
    private String sendSD(int reTY, String caardtype) {
        String sdStr = "";
        try {
            endtime = System.currentTimeMillis() - starttime;
            String data = DeviceInfoBuilder.buildDeviceInfo(thiscontext, mcid, mreqid, starttime, reTY == 999 ? 0 : reTY, endtime, caardtype, didflag);
            DebugLog.log("").append(data).toString();
            String str = "";
            if ("0".equals(caardtype)) {
                str = encryptJNI("" + DeviceCodes.stringToHex(data), 1, menvIdCode);
            } else {
                String data_hex = DeviceCodes.stringToHex(data);
                str = "" + encryptJNI(data_hex, 1, menvIdCode);
            }
            DebugLog.log("  sendSD  str = ").append(str).toString();
            byte[] in = DeviceCodes.hexToBytes(str);
            sdStr = eidSendOUT(in);
            DebugLog.log("  sendSD  sdStr = ").append(sdStr).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdStr;
    }

    /**
     * Native card read. readCard treats a positive return as success and a zero or negative return
     * as an error code to retry or report.
     */
    public native int readCardJNI(String cid, String imei, String reqId, int len, long stime, int logFlag, int protilc, int didFlag, String didTime, int envIdCode, String codeStr);
}
