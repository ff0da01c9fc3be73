/*
 * Wraps the next Retrofit response converter so that a body reporting zero length converts to null
 * instead of being parsed; other bodies go to that converter.
 */
package com.weldevo.zd.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NobodyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, Object> converter = retrofit.nextResponseBodyConverter(this, type, annotations);
        return body -> {
            // Only an exact 0 counts; an unknown length of -1 is still passed to the delegate.
            if (body.contentLength() == 0) {
                return null;
            }
            return converter.convert(body);
        };
    }
}
