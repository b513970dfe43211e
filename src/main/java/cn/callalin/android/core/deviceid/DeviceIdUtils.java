/*
 * Supplies three device identifiers: the system ANDROID_ID, the IMEI (an empty string when none is
 * available), and a random device ID that persists across runs in the app-private file id.db. The
 * stored ID is read once per process into cachedId and then served from memory. Every public
 * method is synchronized on the class, which keeps concurrent first calls from reading or writing
 * the file twice. The file holds an int header, an int version equal to 1, the ID as modified
 * UTF-8 and a double in [0, 1]; readIdFile rejects anything else, and writeIdFile produces exactly
 * this layout.
 */
package cn.callalin.android.core.deviceid;

import android.provider.Settings;

import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.IoUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.TelephonyUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 设备ID工具：随机生成设备ID并缓存到 id.db 文件中。
 */
public class DeviceIdUtils {
    /**
     * Null until getDeviceId first reads or generates the ID; after that it is returned without
     * touching the file.
     */
    private static String cachedId;

    public static synchronized String getAndroidId() {
        return Settings.Secure.getString(
                CallalinConfig.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static synchronized String getImei() {
        String imei = TelephonyUtils.getImei(CallalinConfig.getContext());
        if (imei == null) {
            return "";
        } else {
            return imei;
        }
    }

    /**
     * 从 id.db 读取设备ID，文件不存在或读取失败时随机生成一个新的并写入文件
     * @return 设备ID
     */
    public static synchronized String getDeviceId() {
        // Only the first call per process reaches the file; writeIdFile sets cachedId even when
        // the write fails, so later calls return that ID.
        if (cachedId == null) {
            File idFile = CallalinConfig.getContext().getFileStreamPath("id.db");
            if (idFile.exists()) {
                try {
                    readIdFile(idFile);
                    return cachedId;
                } catch (Exception e) {
                    // 读取失败的情况下，重新生成一个id
                    LogUtils.e("默认替换", e);
                    // A corrupt or unreadable file is overwritten with a freshly generated ID, so
                    // the device ID changes in that case.
                    writeIdFile(idFile);
                    return cachedId;
                }
            }
            writeIdFile(idFile);
        }

        return cachedId;
    }

    private static void readIdFile(File id) throws IOException {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(id));
            // Both header ints must match what writeIdFile wrote, or the file counts as bad and
            // getDeviceId regenerates it.
            if (in.readInt() != 0x19820820) {
                throw new IOException("bad file format1");
            }
            if (in.readInt() != 1) {
                throw new IOException("bad file format2");
            }
            String cachedId = in.readUTF();
            double v = in.readDouble();
            if (v > 1 || v < 0) {
                throw new IOException("bad file format3");
            }
            // The field is assigned only after every check passes, so a rejected file leaves
            // cachedId null for the regenerate path.
            DeviceIdUtils.cachedId = cachedId;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static void writeIdFile(File id) {
        // A random UUID with its dashes removed gives a 32-character hex ID; it is set before any
        // I/O, so a failed write still yields a usable in-memory ID.
        cachedId = UUID.randomUUID().toString().replace("-", "");
        DataOutputStream output = null;
        try {
            if (!id.exists()) {
                id.createNewFile();
            }
            output = new DataOutputStream(new FileOutputStream(id));
            output.writeInt(0x19820820);
            output.writeInt(1);
            output.writeUTF(cachedId);
            // Math.random returns a value in [0, 1), which satisfies the range check in
            // readIdFile.
            output.writeDouble(Math.random());
            output.flush();
        } catch (Exception e) {
            LogUtils.e("默认替换", e);
        } finally {
            IoUtils.closeQuietly(output);
        }
    }

}
