// Stand-in for the video-cache library (com.danikula.videocache), which no registry serves.
package com.danikula.videocache;

/**
 * Failure while reading a video source.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
