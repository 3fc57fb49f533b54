package unnamed;

/** Lint warnings to ignore on the element (android SuppressLint). */
public @interface ta9 {
    String[] value();
}
