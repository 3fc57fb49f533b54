package unnamed;

/** Published when the EQ config of the project was cached again; type 1. */
public class EqConfigEvent {
    public int type;
}
