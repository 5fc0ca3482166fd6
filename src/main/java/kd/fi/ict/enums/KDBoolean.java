package kd.fi.ict.enums;

/**
 * Stored form of a flag.
 */
public enum KDBoolean {
    TRUE("1");

    private final String value;

    KDBoolean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
