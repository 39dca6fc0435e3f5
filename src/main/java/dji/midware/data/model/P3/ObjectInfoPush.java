/*
 * Decodes a pushed list of detected objects from a fixed byte layout through the inherited get
 * reader, using one lazily created shared instance. A three-byte header holds mode, count and an
 * enabled flag, and count records follow it; getObjects walks those records in order.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

import java.util.ArrayList;
import java.util.List;

public class ObjectInfoPush extends DataBase {

    public static ObjectInfoPush getInstance() {
        if (instance == null) {
            instance = new ObjectInfoPush();
        }
        return instance;
    }

    private static ObjectInfoPush instance;

    private ObjectInfoPush() {
    }

    @Override
    protected void doPack() {
    }

    public int getMode() {
        return get(0, 1, Integer.class);
    }

    public int getCount() {
        return get(1, 1, Integer.class);
    }

    public boolean isEnabled() {
        // Only a raw value of exactly 1 counts as enabled; any other byte reads as false.
        return get(2, 1, Integer.class) == 1;
    }

    /**
     * Each record is 30 bytes: seven 4-byte floats, then a kind byte and a state byte. Record i
     * therefore starts at 3 + 30 * i, so a count of 2 puts the records at 3 and 33, and the
     * payload spans 63 bytes.
     */
    public List<ObjectInfo> getObjects() {
        int count = getCount();
        List<ObjectInfo> list = new ArrayList<>(count);
        int pos = 3;
        for (int i = 0; i < count; i++) {
            float[] values = new float[7];
            for (int j = 0; j < values.length; j++) {
                values[j] = get(pos, 4, Float.class);
                pos += 4;
            }
            int type = get(pos, 1, Integer.class);
            pos++;
            int status = get(pos, 1, Integer.class);
            pos++;
            ObjectInfo info = new ObjectInfo(values, type, status);
            list.add(info);
        }
        return list;
    }

    public static class ObjectInfo {

        public ObjectInfo(float[] values, int kind, int state) {
            this.values = values;
            this.kind = kind;
            this.state = state;
        }

        public float[] values;
        public int kind;
        public int state;
    }

}
