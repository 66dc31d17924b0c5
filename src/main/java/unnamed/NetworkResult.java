package unnamed;

/**
 * A finished network request: its HTTP status and body (or the saved file's path).
 */
public class NetworkResult implements ResourceBase {
    public int status;
    public String result;

    public NetworkResult(int status, String result) {
        this.status = status;
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
