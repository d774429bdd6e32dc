/*
 * FormFieldList holds a job form's fields parsed from a JSON array and answers questions about
 * them for a given job state or job action. The visibility filters keep only fields visible to the
 * worker. The customer and amount checks find a field by a fixed label, compared ignoring case,
 * and ask whether it applies to the state or transition. Every query scans the list in order; an
 * empty list gives false or an empty result, and result lists keep the original order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class FormFieldList extends ArrayList<JobField> {
    public FormFieldList() {
        super();
    }

    public FormFieldList(final JSONArray entries) {
        final int length = entries.length();
        for (int i = 0; i < length; i++) {
            add(new JobField(JsonUtils.getObjectAt(entries, i)));
        }
    }

    /**
     * Returns true as soon as one worker-visible field has the transition; a hidden field with the
     * transition does not count.
     */
    public boolean hasVisibleMatch(final JobAction jobAction) {
        for (final JobField jobField : this) {
            if (jobField.isVisibleToWorker()) {
                if (jobField.hasTransition(jobAction)) {
                    return true;
                }
            }
        }
        return false;
    }

    public FormFieldList getVisibleFields() {
        // Returns a new list, but the JobField objects in it are the same instances held by this
        // list.
        final FormFieldList visibleFields = new FormFieldList();
        for (final JobField jobField : this) {
            if (jobField.isVisibleToWorker()) {
                visibleFields.add(jobField);
            }
        }
        return visibleFields;
    }

    /**
     * A field counts when its name equals "Customer Name" in any case, such as "customer name",
     * and it has the given state. When several fields share the name, any one matching is enough.
     */
    public boolean hasCustomerName(final JobState state) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Name")) {
                if (jobField.hasState(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCustomerEmail(final JobState state) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Email")) {
                if (jobField.hasState(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCustomerPhone(final JobState state) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Phone")) {
                if (jobField.hasState(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This is the same lookup keyed on the label "Amount". The JobState overloads ask hasState,
     * while the JobAction overloads below ask hasTransition.
     */
    public boolean hasAmount(final JobState state) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Amount")) {
                if (jobField.hasState(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCustomerLocation(final JobState state) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Location")) {
                if (jobField.hasState(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The JobAction overloads mirror the JobState ones but test hasTransition instead of hasState,
     * and they ignore visibility.
     */
    public boolean hasCustomerPhone(final JobAction jobAction) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Phone")) {
                if (jobField.hasTransition(jobAction)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCustomerEmail(final JobAction jobAction) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Email")) {
                if (jobField.hasTransition(jobAction)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCustomerName(final JobAction jobAction) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Name")) {
                if (jobField.hasTransition(jobAction)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCustomerLocation(final JobAction jobAction) {
        for (final JobField jobField : this) {
            if (jobField.getName().equalsIgnoreCase("Customer Location")) {
                if (jobField.hasTransition(jobAction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fields the transition asks for, whatever their visibility.
     */
    public FormFieldList getFieldsForAction(final JobAction jobAction) {
        final FormFieldList fields = new FormFieldList();
        for (final JobField jobField : this) {
            if (jobField.hasTransition(jobAction)) {
                fields.add(jobField);
            }
        }
        return fields;
    }
}
