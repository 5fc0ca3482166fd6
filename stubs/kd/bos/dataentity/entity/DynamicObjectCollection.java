/* Stand-in for the host platform's DynamicObjectCollection (kd.bos); not the host's code. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
