/*
 * Wraps one Intent and puts each value in as the extra type that matches its runtime class, so
 * callers can chain put calls on plain Objects. build, apply and start all return the same Intent
 * object.
 */
package io.aida.plato.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Puts extras into an intent through one chained call per value.
 */
public class IntentBuilder {

    private final Intent intent;

    public IntentBuilder(Intent intent) {
        this.intent = intent;
    }

    public IntentBuilder put(String key, Object value) {
        // A null value is stored as a null String extra, so the key is present with no value.
        if (value == null || value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Boolean) {
            // Boxed primitives are checked before the Serializable branch, so they get typed
            // extras that can be read with getBooleanExtra, getIntExtra and so on.
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            // Anything else is stored as its toString() text.
            intent.putExtra(key, value.toString());
        }
        return this;
    }

    public IntentBuilder putExtra(String key, Object value) {
        return put(key, value);
    }

    public Intent build() {
        // Returns the wrapped intent itself, so later puts still change it.
        return intent;
    }

    public Intent apply() {
        return intent;
    }

    /**
     * Only finishes the intent; the caller starts it.
     */
    public Intent start() {
        return intent;
    }
}
