/*
 * A Task that also acts as a scheduler, keeping submitted tasks in a CircularList. execute takes
 * the first task under the lock, calls its finishTask, then outside the lock gives it this queue's
 * priority and runs its execute and process, swallowing exceptions. When the list is empty it
 * parks instead. reschedule reschedules this queue and then hands every queued task back through
 * its own reschedule.
 */
package unnamed;

public final class TaskQueue extends Task implements TaskScheduler {
   public final CircularList tasks = new CircularList();

   public TaskQueue(TaskScheduler scheduler) {
      super(scheduler, new BaseChannel());
   }

   /**
    * The task is always queued. In state 4 it is also rescheduled at once; in state 1 this queue's
    * wake runs.
    */
   public final synchronized void submit(Task task) {
      this.tasks.addLast(task);
      if(this.state == 4) {
         task.reschedule();
      } else if(this.state == 1) {
         this.wake();
      }

   }

   public final synchronized void withdraw(Task task) {
      this.tasks.remove(task);
   }

   public final void execute() {
      Task task = null;
      synchronized(this) {
         if(this.tasks.isEmpty()) {
            this.park();
         } else {
            (task = (Task)this.tasks.first()).finishTask();
         }
      }

      // The task runs outside the synchronized block, so submit and withdraw can proceed while it
      // runs.
      if(task != null) {
         try {
            task.priority = this.priority;
            task.execute();
            task.process();
         } catch (Exception e) {
            ;
         }
      }

   }

   public final boolean isIdle() {
      return this.tasks.isEmpty();
   }

   public final void reschedule() {
      super.reschedule();

      while(true) {
         Task task;
         synchronized(this) {
            if(this.tasks.isEmpty()) {
               return;
            }

            // Each task is removed while the lock is held but rescheduled after the lock is
            // released. The loop ends only when the list is empty, which includes tasks submitted
            // during the drain.
            task = (Task)this.tasks.removeFirst();
         }

         task.reschedule();
      }
   }
}
