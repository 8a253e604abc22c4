package unnamed;

public final class CompletionTask implements Runnable {
  private final Task task;
  private final AsyncRunner$2 owner;

  public CompletionTask(AsyncRunner$2 servant, Task task) {
    this.owner = servant;
    this.task = task;
  }

  /**
   * State becomes 3 only after the callback returns, and before the task is rescheduled.
   */
  public final void run() {
    if (AsyncRunner$2.callbackOf(owner) != null) {
      AsyncRunner$2.callbackOf(owner).run();
    }
    AsyncRunner$2.stateOf(owner).state = 3;
    task.scheduleSelf();
  }
}
