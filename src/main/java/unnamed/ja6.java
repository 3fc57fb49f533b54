package unnamed;

/** Marks a value that may be null (androidx Nullable). */
public @interface ja6 {
}
