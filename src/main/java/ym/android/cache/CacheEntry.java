/*
 * Holds one cached protobuf-micro message together with its expiry time and ETag, and reads and
 * writes them as a single file through DataInputStream and DataOutputStream. read() rebuilds an
 * entry from a file and write() saves the current fields. update() swaps in a new message, pushes
 * the expiry forward and rewrites the file at once. CacheStore creates entries and CacheManager
 * finds them, and both use the same file naming.
 */
package ym.android.cache;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One cached message with its expiry time and the ETag of the answer it came from, kept in one
 * file: the expiry, the ETag ("" for none), the message's length and bytes.
 */
public class CacheEntry {

    private final File file;
    private long expiresAt;
    private String eTag;
    private byte[] data;

    CacheEntry(File file, long expiresAt, String eTag, byte[] data) {
        this.file = file;
        this.expiresAt = expiresAt;
        this.eTag = eTag;
        this.data = data;
    }

    /**
     * Reads the fields back in the order write() put them. Any IOException, including a file that
     * ends before the message's bytes do, gives null rather than a partial entry.
     */
    static CacheEntry read(File file) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long expiresAt = in.readLong();
            String eTag = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            // The empty string that write() stores for a missing ETag turns back into null here.
            return new CacheEntry(file, expiresAt, eTag.length() == 0 ? null : eTag, data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    void write() throws IOException {
        // Creates the store folder if needed, because CacheStore.put writes into a store folder
        // that may not exist yet.
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeLong(expiresAt);
            out.writeUTF(eTag == null ? "" : eTag);
            out.writeInt(data.length);
            out.write(data);
        } finally {
            out.close();
        }
    }

    public boolean isExpired() {
        // The entry counts as expired from the expiry millisecond on, inclusive. An entry written
        // with expireMillis 0 is therefore already expired when it is read back.
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getETag() {
        return eTag;
    }

    /**
     * The cached message read into a new instance of type, or null when it cannot be read.
     */
    public <T extends MessageMicro> T get(Class<T> type) {
        try {
            // newInstance needs a public no-argument constructor. Any failure there or while
            // parsing the bytes is caught and gives null.
            T message = type.newInstance();
            message.mergeFrom(data);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores value in this entry, fresh for another expireMillis from now; the ETag stays.
     */
    public void update(MessageMicro value, long expireMillis) {
        // The fields in memory change first. A failed write is only logged, and the file then
        // keeps its old contents.
        this.data = value.toByteArray();
        this.expiresAt = System.currentTimeMillis() + expireMillis;
        try {
            write();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void close(DataInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
