package helper;

/**
 * One usage event as MyService reads it: the package and the event type (1 is
 * MOVE_TO_FOREGROUND, 2 MOVE_TO_BACKGROUND).
 */
public class UsageRecord {
    private String packageName;
    private int eventType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
