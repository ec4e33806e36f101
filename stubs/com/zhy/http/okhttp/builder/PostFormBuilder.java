/*
 * Part of the okhttputils stand-in (see OkHttpUtils): a POST whose params are form fields.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /** A field whose value is null is left out: a form field can't hold null. */
    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        return new RequestCall(requestBuilder().url(url).post(form.build()).build(), id);
    }
}
