/*
 * Keeps a static, process-wide map from int keys to int values. get returns -1 for an absent key,
 * so a stored -1 cannot be told apart from a missing entry.
 */
package player.module;

import java.util.HashMap;
import java.util.Map;

public class IntPairStore {
    private static Map<Integer, Integer> values = new HashMap<>();

    public static void put(int key, int value){
        values.put(key, value);
    }

    public static int get(int key){
        if(values.containsKey(key)){
            return values.get(key);
        }
        return -1;
    }

    public static void remove(int key){
        values.remove(key);
    }
}
