package cn.org.bjca.wsecx.core.x509;

/**
 * This exception is thrown to signal that a request is made for a type of store
 * that is not available from a provider.
 */
public class NoSuchStoreException extends Exception
{
    /**
     * Constructs a NoSuchStoreException with the specified detail
     * message.  A detail message is a String that describes this
     * particular exception.
     *
     * @param msg the detail message.
     */
    public NoSuchStoreException(String msg)
    {
        // This is a checked exception, so callers must declare or catch it. The message is passed
        // through unchanged.
        super(msg);
    }

}
