package com.beltelio.yiquapp.earble.jieli.chargingcase;

/** The charging case of the connected earbuds, known by their classic (EDR) address. */
public class ChargingCaseInfo {
    private final String edrAddr;

    public ChargingCaseInfo(String edrAddr) {
        this.edrAddr = edrAddr;
    }

    public String getEdrAddr() {
        return edrAddr;
    }
}
