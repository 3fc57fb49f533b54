// Stand-in for the vendor RCSP SDK's history-device bean (not served): a remembered device; the
// app only declares a field of it.
package com.jieli.bluetooth.bean.history;

public class HistoryBluetoothDevice {
}
