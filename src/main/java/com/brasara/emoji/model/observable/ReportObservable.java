/*
 * Sends a user report as a form-encoded POST through a RetrofitFactory proxy. The request runs on
 * io, and the raw RootBean envelope is passed on unparsed, with no observeOn.
 */
package com.brasara.emoji.model.observable;

import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.util.http.RetrofitFactory;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ReportObservable {
    public static ReportService getService() {
        return RetrofitFactory.getInstance().create(ReportService.class);
    }

    public static Observable<RootBean> report(RequestParams params) {
        return getService().report(params).subscribeOn(Schedulers.io());
    }

    public interface ReportService {
        @FormUrlEncoded
        @POST("user/report")
        Observable<RootBean> report(@FieldMap RequestParams params);
    }
}
