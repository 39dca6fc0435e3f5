package dji.midware.device;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.manager.P3.ServiceManager;
import dji.midware.data.packs.base.DataPack;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the aircraft or handheld at the other end of the USB/Wi-Fi link. Once connected it
 * acknowledges every request with success, replying with the next payload queued for that command set and
 * id (zeros when none is queued), and sends queued pushes; its frames reach the midware's own receive path
 * ({@link ServiceManager#onReceive(byte[])}) on the device's thread. Connecting sets the product type, which
 * {@link DJIProductManager} announces to the SDK's connection logic.
 */
public class DeviceStandIn implements ServiceManager.Link {
    private static final int EMPTY_REPLY_SIZE = 128;
    private static final DeviceStandIn instance = new DeviceStandIn();

    private final Map<Integer, Queue<byte[]>> replies = new HashMap<>();
    private final ExecutorService device = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "device-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    public static DeviceStandIn getInstance() {
        return instance;
    }

    public void connect(ProductType productType) {
        ServiceManager.getInstance().setLink(this);
        DJIProductManager.getInstance().setProductType(productType);
    }

    public void disconnect() {
        ServiceManager.getInstance().setLink(null);
        DJIProductManager.getInstance().setProductType(ProductType.None);
        synchronized (replies) {
            replies.clear();
        }
    }

    /** Queues the payload of the next reply to this command. */
    public void queueReply(CmdSet cmdSet, int cmdId, byte[] payload) {
        synchronized (replies) {
            // Keys put the command set above the id: set 4 with id 37 gives 4 << 8 | 37 = 1061,
            // and each key's payloads are used first in, first out.
            replies.computeIfAbsent(cmdSet.value() << 8 | cmdId, k -> new ArrayDeque<>()).add(payload);
        }
    }

    /** Sends a push of this command with the payload. */
    public void push(CmdSet cmdSet, int cmdId, byte[] payload) {
        DataPack pack = new DataPack();
        pack.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        pack.cmdSet = cmdSet.value();
        pack.cmdId = cmdId;
        pack.data = payload;
        deliver(pack);
    }

    @Override
    public void send(byte[] frame) {
        DataPack request = new DataPack();
        request.buffer = frame;
        request.unpack();
        // A frame that wants no ack gets no reply and consumes nothing queued.
        if (request.needAck == DataConfig.NEEDACK.NO.value()) {
            return;
        }
        byte[] payload;
        synchronized (replies) {
            Queue<byte[]> queue = replies.get(request.cmdSet << 8 | request.cmdId);
            payload = queue == null || queue.isEmpty() ? new byte[EMPTY_REPLY_SIZE] : queue.poll();
        }
        DataPack ack = new DataPack();
        ack.sender = request.receiver;
        ack.receiver = request.sender;
        ack.seq = request.seq;
        ack.cmdType = DataConfig.CMDTYPE.ACK.value();
        ack.cmdSet = request.cmdSet;
        ack.cmdId = request.cmdId;
        ack.ccode = Ccode.SUCCEED.ordinal();
        ack.data = payload;
        deliver(ack);
    }

    private void deliver(DataPack pack) {
        final byte[] frame = pack.pack().buffer;
        // All frames pass through one thread in order; a frame that runs after disconnect is
        // dropped.
        device.execute(() -> {
            if (ServiceManager.getInstance().isConnected()) {
                ServiceManager.getInstance().onReceive(frame);
            }
        });
    }
}
