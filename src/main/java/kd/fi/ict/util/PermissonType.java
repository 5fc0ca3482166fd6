/*
 * Maps each permission to the item string passed to the permission service; VIEW maps to "view".
 */
package kd.fi.ict.util;

/**
 * 权限项
 */
public enum PermissonType {
    VIEW("view");

    private final String permItem;

    PermissonType(String permItem) {
        this.permItem = permItem;
    }

    public String getPermItem() {
        return permItem;
    }
}
