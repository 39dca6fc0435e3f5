package dji.midware.data.manager.P3;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.packet.base.Data;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;

/**
 * The base of every midware command and push model. A command packs its payload in {@link #doPack()} and
 * sends it with {@link #start(Data, Callback)}; the reply's payload lands in {@code _recData}, which the
 * model's getters read, and the callback gets the model (or the reply's code). Push models are filled by
 * {@link ServiceManager}'s receive path. Multi-byte values on the link are little endian.
 */
public abstract class DataBase {
    protected byte[] _sendData;
    protected byte[] _recData;
    /** The request of this model that waits for its reply, or null. */
    protected Pending me;
    private int receiverId;
    private boolean isGetted;

    protected abstract void doPack();

    /** Packs the payload and returns it. */
    public byte[] getSendData() {
        doPack();
        return _sendData;
    }

    public void start(Data data, Callback callback) {
        if (data.data == null) {
            data.data = getSendData();
        }
        me = new Pending(data, callback);
        ServiceManager.getInstance().sendmessage(me);
    }

    public void start(SendPacket packet, Callback callback) {
        start(packet.toData(), callback);
    }

    /** Sends this model's request from the app to the receiver, asking for an acknowledgement. */
    protected void start(DeviceType receiver, CmdSet cmdSet, int cmdId, Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = receiver.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.cmdSet = cmdSet.value();
        packet.cmdId = cmdId;
        start(packet, callback);
    }

    /** The {@code n} bytes at {@code offset + 1} of the reply, where the byte at {@code offset} is n; null when n is 0. */
    protected byte[] getCountedBytes(int offset) {
        int count = get(offset, 1, Integer.class);
        if (count == 0 || _recData == null || _recData.length < offset + 1 + count) {
            return null;
        }
        byte[] bytes = new byte[count];
        System.arraycopy(_recData, offset + 1, bytes, 0, count);
        return bytes;
    }

    /** Drops the waiting request: its reply or timeout no longer reaches the callback. */
    public void interrupt() {
        if (me != null) {
            me.interrupt();
        }
    }

    /** Addresses the request to the device of this index (e.g. the second camera). */
    public <T> T setReceiverId(int receiverId, Class<T> type) {
        this.receiverId = receiverId;
        return type.cast(this);
    }

    public void setRecData(byte[] data) {
        _recData = data;
        isGetted = data != null;
    }

    public byte[] getRecData() {
        return _recData;
    }

    /** Whether a reply or push has filled this model. */
    public boolean isGetted() {
        return isGetted;
    }

    /**
     * Reads {@code length} bytes of the reply at {@code offset} as the given type (Integer, Long, Short,
     * Float, Double or Boolean); 1- and 2-byte integers are unsigned; bytes past the reply read as 0.
     */
    public <T> T get(int offset, int length, Class<T> type) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            int index = offset + i;
            value = value << 8 | (_recData != null && index < _recData.length ? _recData[index] & 0xff : 0);
        }
        Object result;
        if (type == Float.class) {
            result = Float.intBitsToFloat((int) value);
        } else if (type == Double.class) {
            result = Double.longBitsToDouble(value);
        } else if (type == Long.class) {
            result = value;
        } else if (type == Short.class) {
            result = (short) value;
        } else if (type == Boolean.class) {
            result = value != 0;
        } else {
            result = (int) value;
        }
        return type.cast(result);
    }

    /** A request on its way: the packet, its callback, and the tries left. */
    public class Pending {
        final Data data;
        final Callback callback;
        final int receiver;
        int triesLeft;
        volatile boolean interrupted;

        Pending(Data data, Callback callback) {
            this.data = data;
            this.callback = callback;
            this.receiver = receiverId;
            this.triesLeft = data.retryCount + 1;
        }

        DataBase model() {
            return DataBase.this;
        }

        public void interrupt() {
            interrupted = true;
        }

        void finish(Ccode ccode, byte[] reply) {
            if (interrupted) {
                return;
            }
            if (me == this) {
                me = null;
            }
            if (reply != null) {
                setRecData(reply);
            }
            if (callback == null) {
                return;
            }
            if (ccode == Ccode.SUCCEED) {
                callback.onSuccess(DataBase.this);
            } else {
                callback.onFailure(ccode);
            }
        }
    }
}
