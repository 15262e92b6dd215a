// Stand-in for the ads SDK's initialization listener: called once the SDK is ready.
package actions;

public interface ActionCallback {
    void onAction();
}
