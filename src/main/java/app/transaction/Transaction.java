package app.transaction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;

import kotlin.Pair;

/** One editor's changes, ordered by time and then by a random id. */
public final class Transaction implements Comparable<Transaction> {
    static final int MAGIC = 0x54584E31;
    private static final Random RANDOM = new Random();
    private static long lastTime;

    public final long time;
    public final long id;
    public final boolean important;
    // A null value is a removal.
    public final Map<String, Object> changes;

    public Transaction(long time, long id, boolean important, Map<String, Object> changes) {
        this.time = time;
        this.id = id;
        this.important = important;
        this.changes = changes;
    }

    /** A new transaction, later than any made before in this process. */
    public static synchronized Transaction next(boolean important, Map<String, Object> changes) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Transaction(lastTime, RANDOM.nextLong(), important, changes);
    }

    public void apply(Map<String, Object> map, List<String> changedKeys) {
        if (important) {
            map.clear();
        }
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            if (e.getValue() == null) {
                map.remove(e.getKey());
            } else {
                map.put(e.getKey(), e.getValue());
            }
            if (changedKeys != null) {
                changedKeys.add(e.getKey());
            }
        }
    }

    @Override
    public int compareTo(Transaction o) {
        int c = Long.compare(time, o.time);
        return c != 0 ? c : Long.compare(id, o.id);
    }

    // Matches compareTo, so hash sets of read-back copies find the local original.
    @Override
    public boolean equals(Object o) {
        return o instanceof Transaction && compareTo((Transaction) o) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(time) * 31 + Long.hashCode(id);
    }

    /** The record appended to the data file: magic, payload length, payload, CRC32 of payload. */
    byte[] toRecord() throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(payload);
        p.writeLong(time);
        p.writeLong(id);
        p.writeBoolean(important);
        p.writeInt(changes.size());
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            p.writeUTF(e.getKey());
            writeValue(p, e.getValue());
        }
        byte[] bytes = payload.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(bytes);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(record);
        r.writeInt(MAGIC);
        r.writeInt(bytes.length);
        r.write(bytes);
        r.writeInt((int) crc.getValue());
        return record.toByteArray();
    }

    /** Writes a tagged value: String, Integer, Long, Float, Boolean, Set of String, or null. */
    public static void writeValue(DataOutputStream out, Object v) throws IOException {
        if (v instanceof String) {
            out.writeByte(0);
            out.writeUTF((String) v);
        } else if (v instanceof Integer) {
            out.writeByte(1);
            out.writeInt((Integer) v);
        } else if (v instanceof Long) {
            out.writeByte(2);
            out.writeLong((Long) v);
        } else if (v instanceof Float) {
            out.writeByte(3);
            out.writeFloat((Float) v);
        } else if (v instanceof Boolean) {
            out.writeByte(4);
            out.writeBoolean((Boolean) v);
        } else if (v instanceof Set) {
            out.writeByte(5);
            out.writeInt(((Set) v).size());
            for (Object s : (Set) v) {
                out.writeUTF((String) s);
            }
        } else if (v == null) {
            out.writeByte(6);
        } else {
            throw new IOException("Unsupported value " + v.getClass());
        }
    }

    public static Object readValue(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case 0:
                return in.readUTF();
            case 1:
                return in.readInt();
            case 2:
                return in.readLong();
            case 3:
                return in.readFloat();
            case 4:
                return in.readBoolean();
            case 5:
                Set<String> set = new HashSet<>();
                for (int n = in.readInt(); n > 0; n--) {
                    set.add(in.readUTF());
                }
                return set;
            case 6:
                return null;
            default:
                throw new IOException("Bad value tag");
        }
    }

    public static final class TransactionParser {
        /** Reads records to the end; corrupt when a record is damaged or none was read. */
        public static Pair<Set<Transaction>, Boolean> parse(InputStream stream) throws IOException {
            Set<Transaction> read = new LinkedHashSet<>();
            DataInputStream in = new DataInputStream(stream);
            boolean corrupt = false;
            try {
                int first;
                while ((first = in.read()) >= 0) {
                    int magic = first << 24 | in.readUnsignedByte() << 16 | in.readUnsignedShort();
                    int length = in.readInt();
                    if (magic != MAGIC || length < 0 || length > 1 << 24) {
                        corrupt = true;
                        break;
                    }
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    CRC32 crc = new CRC32();
                    crc.update(payload);
                    if (in.readInt() != (int) crc.getValue()) {
                        corrupt = true;
                        break;
                    }
                    DataInputStream p = new DataInputStream(new ByteArrayInputStream(payload));
                    long time = p.readLong();
                    long id = p.readLong();
                    boolean important = p.readBoolean();
                    Map<String, Object> changes = new LinkedHashMap<>();
                    for (int n = p.readInt(); n > 0; n--) {
                        changes.put(p.readUTF(), readValue(p));
                    }
                    read.add(new Transaction(time, id, important, changes));
                }
            } catch (EOFException e) {
                corrupt = true;
            }
            return new Pair<>(read, corrupt || read.isEmpty());
        }
    }
}
