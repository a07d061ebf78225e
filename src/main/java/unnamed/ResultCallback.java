/*
 * Adapter over ApiTask whose success, error and auth-failure callbacks do nothing, so subclasses
 * override only the callbacks they need.
 */
package unnamed;

public abstract class ResultCallback<T> extends ApiTask<T> {

    /** 加载成功 */
    @Override
    protected void onSuccess(T result) {
    }

    /** 加载失败 */
    @Override
    protected void onError(int code, ApiError error) {
    }

    /** 认证失败 */
    @Override
    protected void onAuthFailure(int code) {
    }


}
