package unnamed;

/** Published when the support flags change; type 1 means they were reloaded or cleared. */
public class SupportStatusEvent {
    public int type;
}
