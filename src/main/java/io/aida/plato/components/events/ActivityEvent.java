package io.aida.plato.components.events;

/**
 * Posted on the EventBus by a screen (for example when it resumes) so that its started fragments
 * refresh their content (BaseFragment.onRefreshEvent).
 */
public class ActivityEvent {
    public final String name;

    /**
     * The name is stored as given, with no null check.
     */
    public ActivityEvent(String name) {
        this.name = name;
    }
}
