package unnamed;

/** An EQ curve shown on the band sliders: mode, gains and band frequencies. */
public class EqValueInfo {
    private int mode;
    private byte[] value = new byte[10];
    private int[] freqs;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public int[] getFreqs() {
        return freqs;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }
}
