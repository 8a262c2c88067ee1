/*
 * Three app themes, each carrying a value string identical to its constant name.
 */
package com.belmevo.brpro.ui.theme;

public enum AppTheme
{
    Classic("Classic"),
    Dark("Dark"),
    Light("Light");

    private final String value;
    AppTheme(String value) {
        this.value = value;
    }
    public String getValue() {
        return this.value;
    }

}
