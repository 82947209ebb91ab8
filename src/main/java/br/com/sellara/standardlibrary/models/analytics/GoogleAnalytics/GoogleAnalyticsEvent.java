/*
 * A Google Analytics event whose action, label and value are kept as strings in the base Event's
 * param map under fixed keys and set through chainable setters.
 */
package br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics;

import br.com.sellara.standardlibrary.models.analytics.Event;

public class GoogleAnalyticsEvent extends Event {

    public GoogleAnalyticsEvent(String description) {
        super(description);
    }

    public GoogleAnalyticsEvent setAction(String value){
        addParam("action",value);
        return this;
    }

    public String getAction(){
        return getParams().get("action");
    }

    public GoogleAnalyticsEvent setLabel(String value){
        addParam("label",value);
        return this;
    }

    public String getLabel(){
        return getParams().get("label");
    }

    public GoogleAnalyticsEvent setValue(Long value){
        addParam("value",value.toString());
        return this;
    }

    public Long getValue(){
        // Parses the stored string back. A missing or unparsable value makes Long.valueOf throw,
        // which is caught and yields null; for example, setValue(1L) stores "1" and this returns
        // 1.
        Long result = null;
        try {
            result = Long.valueOf(getParams().get("value"));
        }catch (Exception e){}

        return result;
    }
}
