/*
 * Request callbacks; results and errors pass as untyped Objects, so receivers must cast.
 */
package plobalapps.android.baselib.callbacks;

public interface ResponseListener {

    void onStart();

    void onSuccess(Object result);

    void onFailure(Object error);
}
