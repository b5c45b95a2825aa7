// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.unicorn.api;

/**
 * Image loader given at init. The stand-in shows no images, so it asks nothing of it.
 */
public interface UnicornImageLoader {
}
