// Stand-in for RxCache (com.github.VictorAlbertos.RxCache, io.rx_cache2.internal.RxCache), which no
// registry here serves: the builder chain Api.getApiCacheService() calls.
package io.rx_cache2.internal;

import io.victoralbertos.jolyglot.JolyglotGenerics;

import java.io.File;
import java.lang.reflect.Proxy;

public final class RxCache {
    // Where provider results would be kept and the JSON mapper writing them; with no providers
    // declared, nothing is written yet.
    private final File cacheDirectory;
    private final JolyglotGenerics jolyglot;

    private RxCache(File cacheDirectory, JolyglotGenerics jolyglot) {
        this.cacheDirectory = cacheDirectory;
        this.jolyglot = jolyglot;
    }

    /**
     * Returns the providers interface backed by this cache. The app's interface declares no
     * providers, so only Object's own methods reach the handler, and this cache answers them.
     */
    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> classProviders) {
        return (T) Proxy.newProxyInstance(classProviders.getClassLoader(), new Class<?>[]{classProviders},
                (proxy, method, args) -> method.invoke(this, args));
    }

    public static class Builder {

        public RxCache persistence(File cacheDirectory, JolyglotGenerics jolyglot) {
            // Nothing is checked here, unlike RxCache, which rejects a null, missing or unwritable
            // directory.
            return new RxCache(cacheDirectory, jolyglot);
        }
    }
}
