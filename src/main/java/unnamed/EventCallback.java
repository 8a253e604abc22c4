/*
 * Receives a named event carrying one int value.
 */
package unnamed;

public interface EventCallback {
   void onEvent(String name, int value);
}
