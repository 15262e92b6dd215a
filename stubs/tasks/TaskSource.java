// Stand-in for the task library's task source.
package tasks;

public class TaskSource {
}
