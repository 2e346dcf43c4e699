package enums;

import java.util.List;

/**
 * Interface for all enumeration lists
 */
public interface EnumList<E extends Enum<E>> extends List<E>, base.BaseType {
}
