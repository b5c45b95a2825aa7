// Stand-in for the game's back end (sign-in, billing, ads), used by the tests and the example.
package com.obmetro.stub.server;

/**
 * A test's own answer for one request kind, set with {@link StubServer#route(String, Responder)}.
 * The returned text is sent with HTTP 200: JSON when it starts with "{", HTML when it starts
 * with "<", plain text otherwise. {@link StubServer#ok} and {@link StubServer#error} build the
 * JSON envelope.
 */
public interface Responder {

    String respond(StubRequest request) throws Exception;
}
