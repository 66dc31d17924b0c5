/*
 * Routes toast requests to ToastUtils, passing the application from mAppContext to every call that
 * needs a context. The router registers it as a singleton for ToastApi and ServiceMarker at
 * priority 1500.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bailongma.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {ToastApi.class, ServiceMarker.class}, priority = 1500, //优先级排布
        singleton = true
)
public class ToastService extends AppModule implements ToastApi {

    @Override
    public void showToast(CharSequence message, int second) {
        ToastUtils.show(mAppContext.getApplication(), message, second);
    }

    @Override
    public void cancel() {
        ToastUtils.cancel();
    }

    @Override
    public void showToastWithIcon(CharSequence message, int second, int position, Drawable drawable) {
        ToastUtils.showWithIcon(mAppContext.getApplication(), message, second, position, drawable);
    }

    @Override
    public void showWarning(CharSequence message) {
        ToastUtils.showWarning(mAppContext.getApplication(), message);
    }

    @Override
    public void showIconToast(CharSequence message, int second, int position, Drawable drawable) {
        ToastUtils.showIconToast(mAppContext.getApplication(), message, second, position, drawable);
    }

    @Override
    public void showInfo(CharSequence message) {
        ToastUtils.showInfo(mAppContext.getApplication(), message);
    }

    // The base module handles creation first; only then is ToastUtils initialized, with the
    // application of the PageHost passed in.
    @Override
    public void onAppCreate(PageHost appContext) {
        super.onAppCreate(appContext);
        ToastUtils.init(appContext.getApplication());
    }
}
