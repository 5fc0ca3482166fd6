/* Stand-in for the host platform's multi-select base-data value (kd.bos): rows holding fbasedataid_id. */
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
}
