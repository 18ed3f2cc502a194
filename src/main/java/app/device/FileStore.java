/*
 * Keeps the request id and the secure-element id as small UTF-8 text files in a hidden .eid folder
 * under external storage. writeIdToAllFiles writes one id into both files. readId reads one file
 * back, and DeviceCodes consults it before its fallbacks.
 */
package app.device;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 设备标识文件（外部存储 .eid 目录下的 reqid、seid）
 */
public class FileStore {
    public static final String REQ_ID = "reqid";
    public static final String SEID = "seid";

    private static File file(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), ".eid"), name);
    }

    /**
     * 把id写入所有标识文件
     */
    public static void writeIdToAllFiles(String id) {
        for (String name : new String[]{REQ_ID, SEID}) {
            File f = file(name);
            // The .eid folder must exist before FileOutputStream can create the file; if mkdirs
            // fails, the open fails and the error is caught below as an IOException.
            f.getParentFile().mkdirs();
            // Each file is overwritten, not appended; a failure on one file is printed and the
            // loop still tries the next one.
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(id.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取标识文件，不存在时返回null
     */
    public static String readId(String name) {
        File f = file(name);
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length and read with one call; only the len bytes
            // reported are decoded, and a -1 at end of file is clamped to 0, giving an empty
            // string.
            byte[] data = new byte[(int) f.length()];
            int len = in.read(data);
            return new String(data, 0, Math.max(len, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
