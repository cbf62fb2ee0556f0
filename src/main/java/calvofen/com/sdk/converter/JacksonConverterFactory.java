/*
 * Holds only a static method: create returns converter-jackson's Retrofit converter factory built
 * around the given ObjectMapper.
 */
package calvofen.com.sdk.converter;

import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Converter;

/**
 * Hands on to converter-jackson's factory.
 */
public final class JacksonConverterFactory {
    private JacksonConverterFactory() {
    }

    public static Converter.Factory create(ObjectMapper mapper) {
        return retrofit2.converter.jackson.JacksonConverterFactory.create(mapper);
    }
}
