package unnamed;

/** Marks a value that is never null (androidx NonNull). */
public @interface NonNullArg {
}
