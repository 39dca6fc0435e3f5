/*
 * Parses a push of name/value entries and stores each value in ConfigReader under its name.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.ConfigReader;
import dji.midware.data.manager.P3.DataBase;

/**
 * The flight controller's periodic push of the parameters the app watches: per entry, the name's length,
 * its bytes and the value (4 bytes, signed). Each value lands in {@link ConfigReader}.
 */
public class DataFlycGetPushParamsByHash extends DataBase {
    private static final DataFlycGetPushParamsByHash instance = new DataFlycGetPushParamsByHash();

    public static DataFlycGetPushParamsByHash getInstance() {
        return instance;
    }

    @Override
    public void setRecData(byte[] data) {
        super.setRecData(data);
        int offset = 0;
        // Each entry takes 1 + length + 4 bytes: a 2-byte name sits at offsets 1-2, its value at
        // 3-6, and the next entry starts at offset 7.
        while (data != null && offset < data.length) {
            int length = data[offset] & 0xff;
            // An entry cut short by the end of the data stops the walk, and the entries already
            // stored are kept.
            if (offset + 1 + length + 4 > data.length) {
                break;
            }
            String name = new String(data, offset + 1, length, java.nio.charset.StandardCharsets.UTF_8);
            ConfigReader.read(name).value = get(offset + 1 + length, 4, Integer.class);
            offset += 1 + length + 4;
        }
    }

    @Override
    protected void doPack() {
    }
}
