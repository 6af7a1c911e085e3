/*
 * Two notifications an implementer receives: completion, and a string result.
 */
package app.callback;

public interface Callback {
    public void onComplete();
    public void onResult(String result);
}
