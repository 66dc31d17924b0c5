package unnamed;

/** What a request's result holds: the parsed body, or the raw response itself. */
public enum ResponseType {
    STRING,
    OK_HTTP_RESPONSE
}
