package io.aida.plato.model;

/**
 * Gives the custom fields shown in a job state.
 */
public interface CustomFieldProvider {
    /**
     * Returns the fields shown in one state, for example a list's own matching fields.
     */
    CustomFieldList getCustomFields(JobState state);
}
