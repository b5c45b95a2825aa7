// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.response;

/**
 * Answer of the token check.
 */
public class LoginResponse extends Response {
    private final ActionsResponse data;

    public LoginResponse(int code, String message, ActionsResponse data) {
        super(code, message);
        this.data = data;
    }

    public ActionsResponse getData() {
        return data;
    }
}
