/*
 * Tracks the retry count, tag and expiry time for one key. isValid holds only while expireTime, in
 * milliseconds, is later than now.
 */
package unnamed;

public class RetryState {
  public String key;
  public int retryCount;
  public long expireTime;
  public  String tag;

    public RetryState(String key) {
        this.key = key;
    }

    public void setExpireTime(long expireTime) {
       this.expireTime = expireTime;
    }
    public void setRetryCount(int retryCount){
        this.retryCount = retryCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isValid() {
        // expireTime starts at 0, so a new state is invalid until an expiry is set.
        return expireTime > System.currentTimeMillis();
    }
    public void resetExpireTime() {
        this.expireTime = 0;
    }
}
