/* Stand-in for the host platform's KDException (kd.bos): unchecked, carries an ErrorCode's message. */
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getMessage(), cause);
    }
}
