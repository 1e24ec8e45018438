package com.app.go.player.modelos;

/**
 * The class is final and has no setter, so the value is fixed once it is constructed.
 */
public final class ValueHolder {
    private String value;

    /**
     * The "" assignment is overwritten on the next line, so a null argument leaves value null.
     */
    public ValueHolder(String value) {
        this.value = "";
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
