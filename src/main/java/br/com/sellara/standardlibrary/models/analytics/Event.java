package br.com.sellara.standardlibrary.models.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event: a description and its named text params.
 */
public class Event {

    private String description;

    private Map<String, String> params = new HashMap<>();

    public Event(String description) {
        this.description = description;
    }

    public Event addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasParams() {
        return !params.isEmpty();
    }

    /**
     * The description is the one field every event needs.
     */
    public boolean hasRequirements() {
        return description != null && !description.isEmpty();
    }
}
