package event;

/** An event of the app's bus: a numeric code and optional data. */
public class EventMessage {
    private final int code;
    private final Object data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
