package custom.android.task;

/** {@link TaskManager} under the name the booking screens use. */
public class RequestTaskManager extends TaskManager {
}
