/*
 * Receives an asynchronous outcome: a success flag and a value, possibly null.
 */
package io.aida.plato.data;

public abstract class Callback<T> {

    public abstract void onResult(boolean success, T value);
}
