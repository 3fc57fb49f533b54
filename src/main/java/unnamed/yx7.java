package unnamed;

/** The element needs this API level (androidx RequiresApi). */
public @interface yx7 {
    int api();
}
