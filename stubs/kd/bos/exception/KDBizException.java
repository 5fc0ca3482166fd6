/* Stand-in for the host platform's KDBizException (kd.bos): an unchecked business error. */
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
