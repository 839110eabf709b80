/*
 * Parses a body string into its bean; any exception, checked or not, may escape to the caller.
 */
package unnamed;

/**
 * Turns a response body into its bean.
 */
public interface ResponseParser<R> {

    R parse(String body) throws Exception;
}
