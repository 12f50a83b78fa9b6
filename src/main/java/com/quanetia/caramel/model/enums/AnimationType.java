/*
 * Two animation choices, none and fromRight, named in their exact case.
 */
package com.quanetia.caramel.model.enums;

public enum AnimationType {
    none, fromRight
}
