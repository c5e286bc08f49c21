package com.elsania.eyehealth.base.net.cache;

/**
 * RxCache providers. None are declared yet.
 */
public interface ApiCacheService {
}
