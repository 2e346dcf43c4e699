package org.velreren.basecard.v3.style.unit;

/**
 * The kind of a border line ("border-style").
 */
public enum Line {
    SOLID,
    DASHED,
    DOTTED,
    NONE;

    /** "solid" (also the default for unknown values), "dashed", "dotted", "none". */
    public static Line parse(String value) {
        if (value == null) {
            return SOLID;
        }
        switch (value.trim().toLowerCase()) {
            case "dashed":
                return DASHED;
            case "dotted":
                return DOTTED;
            case "none":
                return NONE;
            default:
                return SOLID;
        }
    }
}
