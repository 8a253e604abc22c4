/*
 * Runs the owner's runnable if it has one, sets the owner's sequence state to 3, then calls
 * scheduleSelf on task.
 */
package unnamed;

public final class CompletionTask implements Runnable {
  private final Task task;
  private final ChainCallback owner;

  public CompletionTask(ChainCallback owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  public final void run() {
    if (ChainCallback.runnableOf(owner) != null) {
      ChainCallback.runnableOf(owner).run();
    }
    ChainCallback.sequenceOf(owner).state = 3;
    task.scheduleSelf();
  }
}
