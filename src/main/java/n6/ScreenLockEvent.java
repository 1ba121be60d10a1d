package n6;

/**
 * Posted on the EventBus when the screen goes off.
 */
public class ScreenLockEvent {
}
