package unnamed;

public final class CompletionTask implements Runnable {
  private final Task task;
  private final ChainCallback owner;

  public CompletionTask(ChainCallback servant, Task task) {
    this.owner = servant;
    this.task = task;
  }

  /**
   * State becomes 3 only after the callback returns, and before the task is rescheduled.
   */
  public final void run() {
    if (ChainCallback.callbackOf(owner) != null) {
      ChainCallback.callbackOf(owner).run();
    }
    ChainCallback.stateOf(owner).state = 3;
    task.scheduleSelf();
  }
}
