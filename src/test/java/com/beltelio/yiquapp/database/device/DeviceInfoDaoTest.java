/*
 * Robolectric tests of the device DAO and the lively-device DAO, each taken from its database
 * class with the test application. The first test checks that reinserting an address replaces its
 * row and moves it to the end of getDeviceBeanList, then checks the lookups and deletes. The
 * second checks that the IfNotNull updates skip null and empty values. The third checks that
 * writing one lively slot keeps the other.
 */
package com.beltelio.yiquapp.database.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfo;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfoDao;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfoDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoDaoTest {

    private final DeviceInfoDao dao = DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao();

    @Test
    public void reinsertReplacesTheRowAndMakesItTheLastOne() {
        dao.insertDeviceDB(new DeviceInfo("AA", "A1", "buds", 2, 1, 2, "img-a", "eq-a"));
        dao.insertDeviceDB(new DeviceInfo("BB", "BB", "box", 3, 5, 6, "img-b", "eq-b"));
        // Same address "AA" with a new connect address, name and type: this is a replace, so the
        // list still has two rows.
        dao.insertDeviceDB(new DeviceInfo("AA", "A2", "buds 2", 0, 1, 2, "img-a", "eq-a"));

        List<DeviceInfo> list = dao.getDeviceBeanList();
        assertEquals(2, list.size());
        // BB was inserted before the new AA, so the replaced row now comes last.
        assertEquals("BB", list.get(0).getDeviceAddress());
        assertEquals("AA", list.get(1).getDeviceAddress());
        assertEquals(0, list.get(1).getType());
        assertEquals("buds 2", dao.getDeviceNameByConnect("A2"));
        // The replaced row's connect address "A1" no longer finds a row.
        assertNull(dao.getDeviceByConnectAddress("A1"));

        dao.deleteDeviceByAddress("BB");
        assertNull(dao.getDeviceByAddress("BB"));
        dao.deleteAllDevice();
        assertEquals(0, dao.getDeviceBeanList().size());
    }

    @Test
    public void ifNotNullUpdatesLeaveEmptyValuesAlone() {
        dao.insertDeviceDB(new DeviceInfo("AA", "AA", "buds", 6, 1, 2, "img", "eq"));

        // An empty EQ counts like null: the image changes, and the EQ stays "eq".
        dao.updateDeviceUrlIfNotNull("new-img", "", "AA");
        assertEquals("new-img", dao.getDeviceImg("AA"));
        assertEquals("eq", dao.getDeviceEQ("AA"));
        // This time the null image is skipped and only the EQ is written.
        dao.updateDeviceUrlIfNotNull(null, "new-eq", "AA");
        assertEquals("new-img", dao.getDeviceImg("AA"));
        assertEquals("new-eq", dao.getDeviceEQ("AA"));

        // The empty name is skipped, while the non-empty address name is written.
        dao.updateDeviceNameIfNotNull("", "AA");
        dao.updateDeviceAddressNameIfNotNull("my buds", "AA");
        DeviceInfo row = dao.getDeviceByAddress("AA");
        assertEquals("buds", row.getDeviceName());
        assertEquals("my buds", row.getAddressName());
    }

    @Test
    public void livelySlotUpdatesKeepTheOtherSlot() {
        LivelyDeviceInfoDao lively = LivelyDeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao();
        lively.insertDeviceDB(new LivelyDeviceInfo("M", "E1", "", "one", "", ""));
        // Writing slot two keeps slot one's "E1" from the insert.
        lively.updateLivelyTwoByMainAddress("M", "E2", "two");

        LivelyDeviceInfo row = lively.getDeviceByAddress("M");
        assertEquals("E1", row.getDeviceAddressOne());
        assertEquals("E2", row.getDeviceAddressTwo());
        lively.deleteDeviceByAddress("M");
        assertNull(lively.getDeviceByAddress("M"));
    }
}
