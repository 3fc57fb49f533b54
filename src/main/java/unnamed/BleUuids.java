package unnamed;

import java.util.UUID;

/** The box service and its characteristics: the app writes frames to WRITE and the box answers on NOTIFY. */
public class BleUuids {
    public static final UUID SERVICE_UUID = UUID.fromString("dbe6d0d7-9c91-4c52-b820-956e20a30001");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("dbe6d0d7-9c91-4c52-b820-956e20a30002");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("dbe6d0d7-9c91-4c52-b820-956e20a30003");
    /** Client characteristic configuration descriptor. */
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
