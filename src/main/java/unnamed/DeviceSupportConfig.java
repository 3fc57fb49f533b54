package unnamed;

/** What the connected device's project supports, from its project config; shared by the screens. */
public class DeviceSupportConfig {
    public static boolean supportKeySetting;
    public static boolean supportEditName;
    public static boolean supportSleepMode;
    public static boolean supportSmart;
    public static int headphonesNum;
    public static int powerNum;
    /** The key functions were copied from the device once in this process. */
    public static boolean keySettingsLoaded;
    public static boolean sleepMusicOn;
}
