/*
 * Base holder whose defaults treat every request as enabled and return the stored data.
 */
package unnamed;

public abstract class ResultHolder {
    public Object data;
    public boolean isEnabled(ResultRequest request){
        return true;
    }

    public Object getData(ResultRequest request){
        return data;
    }
}
