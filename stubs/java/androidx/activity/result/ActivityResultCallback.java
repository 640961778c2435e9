// Stand-in for androidx.activity's ActivityResultCallback (Google's Maven repository is out of reach here).
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
