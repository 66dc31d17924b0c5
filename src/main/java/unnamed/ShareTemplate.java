package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Base of the share channels: shows messages on the current page and reports each share's result
 * (0 for success, else the failure code) to its listener.
 */
public abstract class ShareTemplate {
    public interface ShareListener {
        void onShareResult(int code, String msg);
    }

    public ShareListener listener;

    public Context getContext() {
        return AppContextManager.getInstance().getPageHost().getActivity();
    }

    public void showAlert(String msg) {
        new AlertDialog.Builder(getContext()).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void onShareFailed(String msg, int code) {
        onShareResult(code, msg);
    }

    public void onShareResult(int code, String msg) {
        if (listener != null) {
            listener.onShareResult(code, msg);
        }
    }

    public abstract int getShareType();

    public abstract void doShare();
}
