// Stand-in for the ads SDK's dialog host view.
package dialogs;

public class DialogHost {
}
