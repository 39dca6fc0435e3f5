/*
 * Base for remote-controller commands: each subclass fixes its command id in the constructor, and
 * start routes it to the RC device. Subclasses override doPack for payloads and use bit,
 * packChannels and readChannels to encode or decode channel mappings.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

import java.util.ArrayList;

/**
 * A command of the remote controller (RC command set) or a push it sends; with no payload unless the
 * command packs one.
 */
public abstract class DataRcCommand extends DataBase implements DataRequest {
    /**
     * Set once per subclass and used for every start.
     */
    private final CmdIdRc.CmdIdType cmdId;

    protected DataRcCommand(CmdIdRc.CmdIdType cmdId) {
        this.cmdId = cmdId;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.RC, CmdSet.RC, cmdId.value(), callback);
    }

    /** Whether the bit of the reply byte at the offset is set. */
    protected boolean bit(int offset, int bit) {
        // Reads one byte at the offset; for example, offset 2 and bit 7 test the top bit of the
        // third byte.
        return (get(offset, 1, Integer.class) >> bit & 1) == 1;
    }

    /** One stick channel: what it steers or moves and whether it is reversed (1). */
    public static class ChannelMapping {
        public int target;
        public int reverse;
    }

    /** [mode, then per channel: target (low 7 bits) | reversed (bit 7)]. */
    protected static byte[] packChannels(int mode, ArrayList<ChannelMapping> channels) {
        // A null list packs only the mode byte.
        int count = channels == null ? 0 : channels.size();
        byte[] data = new byte[1 + count];
        data[0] = (byte) mode;
        for (int i = 0; i < count; i++) {
            // Target 3, reversed, on mode 2 gives [0x02, 0x83]: 3 & 0x7f = 0x03 and 1 << 7 = 0x80.
            data[1 + i] = (byte) (channels.get(i).target & 0x7f | channels.get(i).reverse << 7);
        }
        return data;
    }

    /** The four channels of a reply packed as {@link #packChannels} packs them. */
    protected ArrayList<ChannelMapping> readChannels() {
        ArrayList<ChannelMapping> channels = new ArrayList<>();
        // Always reads bytes 1-4 as four channels, whatever count the sender packed; 0x83 yields
        // target 3, reverse 1.
        for (int i = 1; i <= 4; i++) {
            ChannelMapping channel = new ChannelMapping();
            channel.target = get(i, 1, Integer.class) & 0x7f;
            channel.reverse = bit(i, 7) ? 1 : 0;
            channels.add(channel);
        }
        return channels;
    }
}
