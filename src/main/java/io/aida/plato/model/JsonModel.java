package io.aida.plato.model;

/**
 * A model kept with the JSON text it was read from; toString gives that text back, and two models
 * of the same class read from the same text are equal.
 */
public class JsonModel {
    private final String json;

    public JsonModel(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }

    @Override
    public boolean equals(Object other) {
        // The class check keeps different models with the same text apart; String.valueOf lets two
        // null texts compare equal.
        return other != null && other.getClass() == getClass() && String.valueOf(json).equals(String.valueOf(((JsonModel) other).json));
    }

    @Override
    public int hashCode() {
        // Hashes the same text equals compares.
        return String.valueOf(json).hashCode();
    }
}
