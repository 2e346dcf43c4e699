/*
 * Defines a fixed catalogue of device types, each pairing a numeric id with a display label. Every
 * type is indexed by id in one shared SparseArray, so callers can map an id read from a record
 * back to its type. Several ids share one label, so the label alone does not identify an id.
 * Terminal.DEFAULT_ID exposes the id used for records that carry no terminal id.
 */
package playrecord;

import android.util.SparseArray;

public class DeviceTypes {

    public static final DeviceType COMPUTER = new DeviceType(11, "电脑");
    public static final DeviceType COMPUTER_2 = new DeviceType(12, "电脑");

    public static final DeviceType PAD_PC = new DeviceType(21, "平板电脑");
    public static final DeviceType PAD_PC_2 = new DeviceType(22, "平板电脑");

    public static final DeviceType PHONE = new DeviceType(31, "手机");
    public static final DeviceType PHONE_2 = new DeviceType(222, "手机");

    public static final DeviceType TV = new DeviceType(51, "电视");

    public static final DeviceType PHONE_3 = new DeviceType(32, "手机");
    public static final DeviceType TV_2 = new DeviceType(52, "电视");
    public static final DeviceType XBOX_ONE = new DeviceType(61, "Xbox One");
    public static final DeviceType XBOX_ONE_2 = new DeviceType(62, "Xbox One");

    public static final DeviceType PAD = new DeviceType(211, "平板电脑");
    public static final DeviceType PAD_2 = new DeviceType(212, "平板电脑");
    public static final DeviceType PAD_3 = new DeviceType(214, "平板电脑");

    public static final DeviceType PHONE_4 = new DeviceType(221, "手机");
    public static final DeviceType PHONE_5 = new DeviceType(224, "手机");

    /**
     * The static block below fills this map. Static initialisers run in textual order, so the map
     * already exists when that block runs. A lookup for an id not registered there returns null.
     */
    public static SparseArray<DeviceType> typesById = new SparseArray<>();

    public static class DeviceType {

        public int typeId;
        public String typeName;

        public DeviceType(int typeId, String typeName) {
            this.typeId = typeId;
            this.typeName = typeName;
        }
    }

    /**
     * The terminal that a synced record without a terminalId is counted as.
     */
    public static class Terminal {
        /**
         * Resolves to COMPUTER's id, 11, and reading it initialises DeviceTypes first.
         */
        public static final int DEFAULT_ID = COMPUTER.typeId;
    }

    static {
        // All 16 ids are distinct, so each put adds a new entry. A new constant needs its own line
        // here, or lookups for its id will miss it.
        typesById.put(COMPUTER.typeId, COMPUTER);
        typesById.put(COMPUTER_2.typeId, COMPUTER_2);
        typesById.put(PAD_PC.typeId, PAD_PC);
        typesById.put(PAD_PC_2.typeId, PAD_PC_2);
        typesById.put(PHONE.typeId, PHONE);
        typesById.put(PHONE_2.typeId, PHONE_2);
        typesById.put(TV.typeId, TV);
        typesById.put(PHONE_3.typeId, PHONE_3);
        typesById.put(TV_2.typeId, TV_2);
        typesById.put(XBOX_ONE.typeId, XBOX_ONE);
        typesById.put(XBOX_ONE_2.typeId, XBOX_ONE_2);
        typesById.put(PAD.typeId, PAD);
        typesById.put(PAD_2.typeId, PAD_2);
        typesById.put(PAD_3.typeId, PAD_3);
        typesById.put(PHONE_4.typeId, PHONE_4);
        typesById.put(PHONE_5.typeId, PHONE_5);
    }
}
