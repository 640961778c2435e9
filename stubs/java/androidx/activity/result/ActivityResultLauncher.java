// Stand-in for androidx.activity's ActivityResultLauncher (Google's Maven repository is out of reach here).
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
