package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceRepositoryTest {

    @Test
    public void deviceOutOfRangeFailsAndNoBondStartsWhileOneComesUp() throws Exception {
        LxTestDevice.inRange();
        DeviceRepository repository = DeviceRepository.getInstance();
        repository.bondDevice(new LxDeviceImpl("AA:BB:CC:DD:EE:FF", 1, 2));
        repository.bondDevice(new LxDeviceImpl(LxTestDevice.ADDRESS, 1, 2));
        assertEquals(3, repository.getDeviceConnectionState().getValue().getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, repository.getDeviceConnectionState().getValue().getStatus());
        assertNull(repository.getActiveDevice().getValue());

        DeviceModel model = LxTestDevice.connect();
        repository.bondDevice(new LxDeviceImpl(LxTestDevice.ADDRESS, 12, 34));
        assertEquals(6, repository.getDeviceConnectionState().getValue().getStatus());
        assertEquals(model, repository.getActiveDevice().getValue());
        assertEquals("Lx Buds", model.getName());
        assertEquals(70, repository.getDevicePower().getValue().getRightSidePower().getPowerLevel());
    }

    @Test
    public void unansweredRequestTimesOutAndALostLinkClearsTheDevice() throws Exception {
        SimulatedLxDevice device = LxTestDevice.inRange();
        LxTestDevice.connect();
        boolean[] result = new boolean[2];
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                result[0] = isSuccess;
            }

            @Override
            public void onTimeout() {
                result[1] = true;
            }
        };
        device.silent = true;
        DeviceRepository.getInstance().sendRequest(new SetAncModeRequest((byte) 1), callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(!result[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(result[1] && !result[0]);

        device.silent = false;
        DeviceRepository.getInstance().sendRequest(new DisconnectRequest(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0]);
        assertEquals(0, DeviceRepository.getInstance().getDeviceConnectionState().getValue().getStatus());
        assertNull(DeviceRepository.getInstance().getActiveDevice().getValue());
    }
}
