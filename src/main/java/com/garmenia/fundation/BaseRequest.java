package com.garmenia.fundation;

import java.net.HttpURLConnection;
import java.net.URI;

/**
 * A request run by DefaultThreadPool. getRequest() is null until the request has started.
 */
public abstract class BaseRequest implements Runnable {

    protected volatile Request request;

    public Request getRequest() {
        return request;
    }

    /** The connection in flight, which abort() closes. */
    public static class Request {
        private final URI uri;
        private volatile HttpURLConnection connection;
        private volatile boolean aborted;

        public Request(String url) {
            this.uri = URI.create(url);
        }

        public URI getURI() {
            return uri;
        }

        public void abort() {
            aborted = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        /** Keeps the connection for abort(); false when the request was aborted already. */
        public boolean attach(HttpURLConnection c) {
            connection = c;
            return !aborted;
        }

        public boolean isAborted() {
            return aborted;
        }
    }
}
