/*
 * One permission kind, location; its name() is the lowercase word.
 */
package com.quanetia.caramel.model.enums;

public enum PermissionType {
    location
}
