/* Stand-in for the host platform's form data model (kd.bos). */
package kd.bos.entity.datamodel;

public interface IDataModel {
    Object getValue(String name);

    void setValue(String name, Object value);
}
