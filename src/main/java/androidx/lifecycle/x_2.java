package androidx.lifecycle;

import org.json.JSONObject;

/** A MutableLiveData of one module-updates section; e() posts, as the reply arrives off the main thread. */
public final class x_2 extends MutableLiveData<JSONObject> {

    public void e(JSONObject value) {
        postValue(value);
    }
}
