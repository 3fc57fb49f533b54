package unnamed;

/**
 * State of a running job as a view model posts it: state, code (0 success or running, -1 failure),
 * data and a message.
 */
public class Resource<T> {
    private int state;
    private int code;
    private T data;
    private String message;

    public int getState() {
        return state;
    }

    public Resource<T> setState(int state) {
        this.state = state;
        return this;
    }

    public int getCode() {
        return code;
    }

    public Resource<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public T getData() {
        return data;
    }

    public Resource<T> setData(T data) {
        this.data = data;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public Resource<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
