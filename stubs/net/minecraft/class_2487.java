// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named, typed values, written
// and read in NBT's binary layout (type byte, name, payload; 0 ends a compound).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 {
    private static final byte END = 0, LONG = 4, FLOAT = 5, DOUBLE = 6, STRING = 8, COMPOUND = 10;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Only a value of exactly the requested class is returned, so a float read with the double
     * getter gives 0.0; Minecraft converts between its number types.
     */
    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public Set<String> method_10541() {
        return values.keySet();
    }

    public class_2487 method_10562(String key) {
        return get(key, class_2487.class, new class_2487());
    }

    public String method_10558(String key) {
        return get(key, String.class, "");
    }

    public long method_10537(String key) {
        return get(key, Long.class, 0L);
    }

    public double method_10574(String key) {
        return get(key, Double.class, 0.0);
    }

    public float method_10583(String key) {
        return get(key, Float.class, 0f);
    }

    public void method_10566(String key, class_2487 value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    /** Writes this compound as an unnamed root tag. */
    public void write(DataOutput out) throws IOException {
        out.writeByte(COMPOUND);
        out.writeUTF("");
        writePayload(out);
    }

    private void writePayload(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            byte type = value instanceof class_2487 ? COMPOUND : value instanceof String ? STRING
                    : value instanceof Double ? DOUBLE : value instanceof Float ? FLOAT : LONG;
            out.writeByte(type);
            out.writeUTF(entry.getKey());
            switch (type) {
                case COMPOUND -> ((class_2487) value).writePayload(out);
                case STRING -> out.writeUTF((String) value);
                case DOUBLE -> out.writeDouble((Double) value);
                case FLOAT -> out.writeFloat((Float) value);
                default -> out.writeLong((Long) value);
            }
        }
        out.writeByte(END);
    }

    public static class_2487 read(DataInput in) throws IOException {
        if (in.readByte() != COMPOUND) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return readPayload(in);
    }

    private static class_2487 readPayload(DataInput in) throws IOException {
        class_2487 tag = new class_2487();
        for (byte type = in.readByte(); type != END; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, switch (type) {
                case COMPOUND -> readPayload(in);
                case STRING -> in.readUTF();
                case DOUBLE -> in.readDouble();
                case FLOAT -> in.readFloat();
                case LONG -> in.readLong();
                // Only these five tag types are known here, so bytes, shorts, ints, lists and
                // arrays, which Minecraft's NBT also reads, throw in this stub.
                default -> throw new IOException("Unknown tag type " + type);
            });
        }
        return tag;
    }
}
