package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

/** Test setup: a fresh device repository, no device chosen to connect, and one simulated Lx device in range. */
public final class LxTestDevice {
    public static final String ADDRESS = "12:34:56:78:9A:BC";

    private LxTestDevice() {
    }

    public static SimulatedLxDevice inRange() throws Exception {
        Field instance = DeviceRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SimulatedLxDevice.clear();
        LxConnectViewModel.lxConnectDevice.setValue(null);
        return new SimulatedLxDevice(ADDRESS, "Lx Buds");
    }

    /** Bonds the device the way the app does and lets the link come up. */
    public static DeviceModel connect() {
        DeviceModel model = new LxDeviceImpl(ADDRESS, 12, 34);
        DeviceRepository.getInstance().bondDevice(model);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return model;
    }
}
