/*
 * Creates a default Gson, which omits null fields when serializing. ServiceLocator shares this one
 * instance with every factory that calls getJsonConverter.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class JsonConverterFactory extends Lambda<Gson> implements Function0<Gson> {
    public static final JsonConverterFactory INSTANCE = new JsonConverterFactory();

    @Override
    public final Gson invoke() {
        return new Gson();
    }

    JsonConverterFactory() {
        super(0);
    }
}
