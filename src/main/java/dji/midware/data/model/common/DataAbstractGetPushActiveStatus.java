/*
 * Base for activation-status requests: doPack sends the type's ordinal, and getSN decodes the
 * reply after its first byte as the serial number.
 */
package dji.midware.data.model.common;

import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

/** The activation status of a device, with its serial number. Request: [type]. Reply: [type, serial number]. */
public abstract class DataAbstractGetPushActiveStatus extends DataBase implements DataRequest {
    private TYPE type = TYPE.GET;

    public enum TYPE {
        GET
    }

    public DataAbstractGetPushActiveStatus setType(TYPE type) {
        this.type = type;
        return this;
    }

    public String getSN() {
        byte[] rec = getRecData();
        // A missing reply, or one shorter than two bytes, gives an empty string; a 9-byte reply
        // yields the 8 bytes after the type.
        return rec == null || rec.length < 2 ? "" : ByteUtil.bytesToString(ByteUtil.subBytes(rec, 1, rec.length - 1));
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) type.ordinal()};
    }
}
