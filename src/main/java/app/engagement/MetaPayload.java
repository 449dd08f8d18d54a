/*
 * Contract for payloads that report an event count, a size and meta JSON.
 */
package app.engagement;

import org.json.JSONObject;

public interface MetaPayload {

    int getEventCount();

    int size();

    JSONObject toMetaJson();

}
