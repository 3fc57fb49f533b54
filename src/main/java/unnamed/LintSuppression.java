package unnamed;

/** Lint warnings to ignore on the element (android SuppressLint). */
public @interface LintSuppression {
    String[] value();
}
