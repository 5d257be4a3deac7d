/*
 * Stores strings and serialized objects as files named by the key's hash code. Each file starts
 * with an eight-byte expiry time in milliseconds, high byte first, where -1 means no expiry.
 * Instances are shared per folder through a static map, and reads, writes, removal and clearing
 * synchronize on the instance. A read checks the expiry and deletes the file once it has passed;
 * putting a null value removes the key. I/O errors are logged and read back as null.
 */
package com.brarivan.glt.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key-value cache on disk, in the folder "ACache" of the app's cache dir (so the system
 * may clear it). Each key is one file; an entry may carry a lifetime in seconds, after which it
 * reads as missing and is deleted. MACache holds the app's instance.
 */
public class ACache {

    /**
     * Lifetimes in seconds for the saveTime arguments; TIME_DAY is 86,400.
     */
    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY = TIME_HOUR * 24;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute folder path, so every get with the same name returns one instance; the
     * static get is synchronized so this holds across threads.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    // ---- strings ----

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** Stores value for saveTime seconds (a negative time means for ever). */
    public void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        // Strings are stored as UTF-8 and decoded the same way in getAsString.
        write(key, value.getBytes(UTF8), saveTime);
    }

    /** The stored string, or null when missing or expired. */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF8);
    }

    // ---- serializable objects ----

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        // The object is serialized fully in memory before write, so a serialization failure leaves
        // any earlier value untouched.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray(), saveTime);
        } catch (IOException e) {
            LogUtils.e("ACache", "put " + key + ": " + e);
        }
    }

    /** The stored object, or null when missing, expired or unreadable. */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // Returns whatever class was stored; the caller casts it.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("ACache", "getAsObject " + key + ": " + e);
            return null;
        }
    }

    // ---- housekeeping ----

    public synchronized boolean remove(String key) {
        // Deletes the hashed file and returns false when no file was deleted.
        return file(key).delete();
    }

    public synchronized void clear() {
        // Removes every file in the folder, including ones this class did not write.
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    // ---- file format: 8-byte expiry time in ms (or -1), then the data ----

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] data, int saveTime) {
        // Seconds become milliseconds in long arithmetic; for example, saveTime 3600 gives now
        // plus 3,600,000 ms. Any negative time stores -1.
        long deadline = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            // Writes the deadline high byte first; -1 becomes eight 0xFF bytes.
            for (int i = 7; i >= 0; i--) {
                out.write((int) (deadline >>> (i * 8)) & 0xFF);
            }
            out.write(data);
        } catch (IOException e) {
            LogUtils.e("ACache", "write " + key + ": " + e);
        } finally {
            close(out);
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        // A file shorter than eight bytes has no full header and reads as missing.
        if (!f.exists() || f.length() < 8) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) f.length());
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            byte[] all = bytes.toByteArray();
            long deadline = 0;
            // Rebuilds the deadline high byte first, the reverse of write; eight 0xFF bytes give
            // back -1.
            for (int i = 0; i < 8; i++) {
                deadline = (deadline << 8) | (all[i] & 0xFF);
            }
            // An expired entry's stream is closed before the delete, and in is set to null so the
            // finally block does not close it again.
            if (deadline != -1 && System.currentTimeMillis() > deadline) {
                close(in);
                in = null;
                f.delete();
                return null;
            }
            // The payload is everything after the header; a file of exactly eight bytes gives an
            // empty array.
            byte[] data = new byte[all.length - 8];
            System.arraycopy(all, 8, data, 0, data.length);
            return data;
        } catch (IOException e) {
            LogUtils.e("ACache", "read " + key + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
