/*
 * Wraps one String fixed at construction. There is no setter, and the final class and final getter
 * stop subclasses from changing what getValue returns.
 */
package com.app.go.player.modelos;

public final class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
