package unnamed;

/**
 * A finished network request: its HTTP status and body (or the saved file's path).
 */
public class DownloadTask2 implements ResourceBase {
    public int status;
    public String result;

    public DownloadTask2(int status, String result) {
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
