/*
 * Holds a status code and body string. The no-argument constructor leaves the code at 0 and the
 * body null, while ApiClient.request always passes a non-null body, using "" when the reply had
 * none.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * The status code and body of an HTTP reply.
 */
public class ServerResponse implements Serializable {

    private int statusCode;

    private String body;

    public ServerResponse() {
    }

    public ServerResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
