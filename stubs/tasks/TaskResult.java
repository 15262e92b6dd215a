// Stand-in for the task library's finished task.
package tasks;

public class TaskResult {
}
