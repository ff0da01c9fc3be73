package app.bluetooth;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bluetooth.BluetoothPacket;

/**
 * Sends ATK packets off the caller's thread, one after another in call order, with the sequence
 * numbers of WatchCommandSender2.
 */
public class BleTransmitter {
    private static final BleTransmitter INSTANCE = new BleTransmitter();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static BleTransmitter getInstance() {
        return INSTANCE;
    }

    public void send(int cmd, int key, byte[] data) {
        worker.execute(() -> {
            WatchCommandSender2 sender = WatchBleManager.getInstance().getStateHelper();
            BluetoothPacket packet = new BluetoothPacket((byte) 0x55, BluetoothPacket.pendingCount, cmd, key, sender.packetSequence++, data);
            WatchBleManager.getInstance().sendTjdCommand(packet, false);
        });
    }
}
