package cn.org.bjca.wsecx.core.x509;

import org.bouncycastle.util.Selector;

import java.util.Collection;

/**
 * This class defines the <i>Service Provider Interface</i> (<b>SPI</b>)
 * for X.509 certificate and CRL stores.
 * <p>
 * All the abstract methods in this class must be implemented by each
 * service provider who wishes to supply the implementation
 * of a particular X.509 certificate and CRL store.
 */
public abstract class X509StoreSpi
{
   
    /**
     * Constructor.
     */
    public X509StoreSpi()
    {
    }

    /**
     * Returns a collection of certificates or CRLs that match the
     * conditions specified in the given <code>Selector</code>
     * object and are accepted by this store.
     * 
     * @param selector
     *            a <code>Selector</code> object which specifies the
     *            matching criteria that certificates or CRLs must
     *            match in order to be returned in the collection.
     * 
     * @return a (possibly empty) collection of certificates or CRLs
     *            from this store that match the
     *            conditions specified by the <code>selector</code>
     *            object.
     */
    public abstract Collection engineGetMatches(Selector selector);

    /**
     * Initializes this store with the specified parameter set.
     * 
     * @param params
     *           the initialization parameters.
     * 
     * @see cn.org.bjca.wsecx.core.x509.X509StoreParameters
     *           X509StoreParameters
     */
    public abstract void engineInit(X509StoreParameters params);
}
