package n6;

/**
 * Posted on the EventBus when the user unlocks the device.
 */
public class ScreenUnlockEvent {
}
