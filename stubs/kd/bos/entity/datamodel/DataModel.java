/* Stand-in for the data model the host hands a form (kd.bos): keeps its values in a map. */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

public class DataModel implements IDataModel {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public Object getValue(String name) {
        return values.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
