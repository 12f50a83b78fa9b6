/*
 * Two fragment kinds, NORMAL and BROWSER, with no data or behaviour attached.
 */
package com.quanetia.caramel.model.enums;

public enum FragmentType {
    NORMAL, BROWSER
}
