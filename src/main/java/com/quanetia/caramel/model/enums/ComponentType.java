/*
 * Four component kinds; name() returns each exactly as written, lowercase.
 */
package com.quanetia.caramel.model.enums;

public enum ComponentType {
    navbar, drawer, tablayout, bottombar
}
