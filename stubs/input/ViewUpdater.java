// Stand-in for the view that ButtonActionListener's callers hand in.
package input;

public interface ViewUpdater {
    void update();
}
