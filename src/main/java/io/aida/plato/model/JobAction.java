/*
 * Reads one job transition from JSON with layered defaults, then decides for each user which side
 * may perform it.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A job transition, performed by a worker, a customer or both.
 */
public class JobAction extends JsonModel {
    private final String id;
    private final String name;
    private final String label;
    private final String confirmMessage;
    private final String workerConfirmMessage;
    private final String customerConfirmMessage;
    private final boolean forWorker;
    private final boolean forCustomer;

    public JobAction(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getStringOr(json, "name", "");
        // label falls back to name, and name falls back to an empty string.
        label = JsonUtils.getStringOr(json, "label", name);
        confirmMessage = JsonUtils.getString(json, "confirm_message");
        // Each role's confirm message defaults to the shared one, which may be null.
        workerConfirmMessage = JsonUtils.getStringOr(json, "worker_confirm_message", confirmMessage);
        customerConfirmMessage = JsonUtils.getStringOr(json, "customer_confirm_message", confirmMessage);
        // Unless the JSON says otherwise, an action is for workers only: for_worker defaults to
        // true and for_customer to false.
        forWorker = JsonUtils.getBooleanOr(json, "for_worker", true);
        forCustomer = JsonUtils.getBooleanOr(json, "for_customer", false);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public String getWorkerConfirmMessage() {
        return workerConfirmMessage;
    }

    public String getCustomerConfirmMessage() {
        return customerConfirmMessage;
    }

    /**
     * Workers get the worker actions; anyone else, including nobody signed in, the customer ones.
     */
    public boolean isFor(User user) {
        // && binds tighter than ?:, so this reads (user != null && user.isWorker()) ? forWorker :
        // forCustomer. For example, an action with both flags left at their defaults is hidden
        // from a customer and from a null user.
        return user != null && user.isWorker() ? forWorker : forCustomer;
    }
}
