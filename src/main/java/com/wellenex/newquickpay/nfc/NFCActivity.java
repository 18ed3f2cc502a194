/*
 * Handles each NFC tag delivered to a running instance. The tag is kept in a static field and run
 * through NfcTransaction.transact, and the JSON reply is unpacked into the public result,
 * extension and accountNumber fields, which subclasses read after calling super.onNewIntent. Only
 * a reply with resp "00", a non-empty xml and a respCode of "0000" inside that xml writes into
 * result. Any exception is printed and ends processing of that tag.
 */
package com.wellenex.newquickpay.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

public class NFCActivity extends NfcBaseActivity {

    /**
     * Static, so the last tag seen is shared across instances.
     */
    public static Tag currentTag;
    public String extension = "";
    public String accountNumber = "";
    /*Data entity*/

    public TransferData result = new TransferData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 获得tag对象
        currentTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        try {
            // The two-argument overload is used, so the fixed default amount is charged and no
            // bank data is passed.
            String tlv = NfcTransaction.transact(currentTag, null);

            org.json.JSONObject json = new org.json.JSONObject(tlv);
            String resp = json.getString("resp");
            String xml = json.getString("xml");
            if ("00".equals(resp) && !"".equals(xml)) {
                extension = XmlTags.extractElement(xml, "Extension");
                final String respCode = XmlTags
                        .extractElement(xml, "respCode");
                accountNumber = XmlTags
                        .extractElement(xml, "acctNum");
                if ("0000".equals(respCode)) {
                    String[] items = extension.split("\\|");
                    // The Extension value must split on '|' into exactly three parts. For example,
                    // "a|b|c" fills partC from a, partE from b and partD from c. Any other count
                    // writes only respCode into partA and leaves the other parts with whatever an
                    // earlier tag put there.
                    if (items != null && items.length == 3) {
                        final String partC = items[0];
                        final String partE = items[1];
                        // Every '=' character is removed from the third part before it is stored
                        // and sliced.
                        final String partD = items[2].replaceAll("=",
                                "").replaceAll("", "");
                        final String partF = extractCardSegment(partD);
                        result.setPartD(partD);
                        result.setPartB(accountNumber);
                        result.setPartC(partC);
                        result.setPartA(respCode);
                        result.setPartE(partE);
                        result.setPartF(partF);
                    } else {
                        result.setPartA(respCode);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the four characters that follow the position indexOf finds. If fewer remain,
     * substring throws, and the catch in onNewIntent absorbs it.
     */
    private String extractCardSegment(String s) {
        int index = s.indexOf("");
        return s.substring(index + 1, index + 5);
    }

}
