/*
 * Maps an exception to a replacement ChainFuture; the mapping may itself throw any Exception.
 */
package unnamed;

public interface RecoveryFunction<T> {
    ChainFuture<T> recoverFrom(Exception e) throws Exception;
}
