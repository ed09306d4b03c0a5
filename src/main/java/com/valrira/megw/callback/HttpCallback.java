package com.valrira.megw.callback;

import com.valrira.megw.baseclass.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onSuccess when the server answers with success; onError with the server's status and message,
 * with the HTTP code when it is not 2xx, or with -1 when the call fails.
 */
public abstract class HttpCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            onError(response.code(), response.message());
        } else if (body instanceof BaseResponse && ((BaseResponse<?>) body).getStatus() != BaseResponse.SUCCESS) {
            BaseResponse<?> baseResponse = (BaseResponse<?>) body;
            onError(baseResponse.getStatus(), baseResponse.getMessage());
        } else {
            onSuccess(call, body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(-1, "网络连接失败");
    }

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onError(int status, String message);
}
