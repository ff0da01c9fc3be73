package app.ble;

import java.util.UUID;

/**
 * GATT and advertisement identifiers of the watch families, and the L1 frame mark of the layout
 * the current link uses. The values follow the other generation's BleConstants where it knows
 * the family (YDS, FRK, XKY, RTK, TJD, MTK); the layouts it lacks (the type 10 Realtek audio
 * service, the Alexa and mltcode services, the Sifli OTA pair) carry their own values here.
 */
public class DeviceInfo2 {
    // Advertised service UUIDs (scan classification).
    public static final UUID SCAN_UUID_A = UUID.fromString("00002502-0000-1000-8000-00805f9b34fb");
    public static final UUID SCAN_UUID_B = UUID.fromString("00002503-0000-1000-8000-00805f9b34fb");
    public static final UUID SCAN_UUID_C = UUID.fromString("000018a0-0000-1000-8000-00805f9b34fb");
    public static final UUID SCAN_UUID_D = UUID.fromString("00003802-0000-1000-8000-00805f9b34fb");
    public static final UUID SCAN_UUID_E = UUID.fromString("0000f92c-0000-1000-8000-00805f9b34fb");
    public static final UUID SCAN_UUID_F = UUID.fromString("0000c1a0-0000-1000-8000-00805f9b34fb");
    public static final UUID SCAN_UUID_G = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID SCAN_UUID_H = UUID.fromString("0000fea0-0000-1000-8000-00805f9b34fb");

    // Layout 1: the YDS UART service (frame mark 0xBA).
    public static final UUID SERVICE_1 = UUID.fromString("c3e6fea0-e966-1000-8000-be99c223df6a");
    public static final UUID SERVICE_1_WRITE = UUID.fromString("c3e6fea1-e966-1000-8000-be99c223df6a");
    public static final UUID SERVICE_1_NOTIFY = UUID.fromString("c3e6fea2-e966-1000-8000-be99c223df6a");

    // Layout 2: the FRK service, with the optional Alexa service beside it.
    public static final UUID SERVICE_2 = UUID.fromString("75728ae0-dfe6-4657-9427-178458b911a1");
    public static final UUID SERVICE_2_WRITE = UUID.fromString("75728ae1-dfe6-4657-9427-178458b911a1");
    public static final UUID SERVICE_2_NOTIFY = UUID.fromString("75728ae2-dfe6-4657-9427-178458b911a1");
    public static final UUID ALEXA_SERVICE = UUID.fromString("0000a1e0-0000-1000-8000-00805f9b34fb");
    public static final UUID ALEXA_SERVICE_ALT = UUID.fromString("0000a1f0-0000-1000-8000-00805f9b34fb");
    public static final UUID ALEXA_WRITE = UUID.fromString("0000a1e1-0000-1000-8000-00805f9b34fb");
    public static final UUID RX_NOTIFY = UUID.fromString("0000a1e2-0000-1000-8000-00805f9b34fb");

    // Layout 3: the XKY service, with the optional Jieli data and mltcode services beside it.
    public static final UUID SERVICE_3 = UUID.fromString("c3e6c1a0-e966-1000-8000-be99c223df6a");
    public static final UUID SERVICE_3_WRITE = UUID.fromString("c3e6c1a1-e966-1000-8000-be99c223df6a");
    public static final UUID SERVICE_3_NOTIFY = UUID.fromString("c3e6c1a2-e966-1000-8000-be99c223df6a");
    public static final UUID MLTCODE_SERVICE = UUID.fromString("0000fd50-0000-1000-8000-00805f9b34fb");
    public static final UUID MLTCODE_CHAR = UUID.fromString("0000fd51-0000-1000-8000-00805f9b34fb");

    // Layout 4: the Realtek audio service.
    public static final UUID SERVICE_4 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_4_WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_4_NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    // Layout 5: the RTK service with its dial pair.
    public static final UUID SERVICE_5 = UUID.fromString("506ef92c-becb-4d82-9e0f-6097a2ad2c33");
    public static final UUID SERVICE_5_WRITE = UUID.fromString("506ef922-becb-4d82-9e0f-6097a2ad2c33");
    public static final UUID SERVICE_5_NOTIFY = UUID.fromString("506ef921-becb-4d82-9e0f-6097a2ad2c33");
    public static final UUID SERVICE_5_WRITE_2 = UUID.fromString("506ef924-becb-4d82-9e0f-6097a2ad2c33");
    public static final UUID SERVICE_5_NOTIFY_2 = UUID.fromString("506ef923-becb-4d82-9e0f-6097a2ad2c33");

    // Layout 6: the TJD service with its dial service.
    public static final UUID SERVICE_6 = UUID.fromString("000030b0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_6_WRITE = UUID.fromString("00003b01-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_6_NOTIFY = UUID.fromString("00003b02-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_6_SECONDARY = UUID.fromString("000030a0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_6_SECONDARY_WRITE = UUID.fromString("00003a01-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_6_SECONDARY_NOTIFY = UUID.fromString("00003a02-0000-1000-8000-00805f9b34fb");

    // The Sifli OTA pair of type 10 sub type 2 watches.
    public static final UUID NOTIFY_UUID = UUID.fromString("e49a28e2-f69a-11e8-8eb2-f2801f1b9fd1");
    public static final UUID WRITE_UUID = UUID.fromString("e49a25e1-f69a-11e8-8eb2-f2801f1b9fd1");

    // The service a watch is bound to on the server (bindDevice's model argument), by family:
    // type 1 the YDS service, other types the XKY service, the ATK (FRK) link its service, and
    // the htsmart wristband (type 4) its 0xFEE7 service.
    public static final UUID WATCH_TYPE_ONE = SERVICE_1;
    public static final UUID DEFAULT = SERVICE_3;
    public static final UUID current = SERVICE_2;
    public static final UUID CURRENT = SCAN_UUID_G;

    /**
     * First byte of every L1 frame the app writes: 0xBA (-70) on layout 1, 0x55 on the others. The
     * layout that the link matched sets it.
     */
    public static int handshakeMode = 0x55;
}
