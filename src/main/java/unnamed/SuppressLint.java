package unnamed;

/** Lint warnings to ignore on the element (android SuppressLint). */
public @interface SuppressLint {
    String[] value();
}
