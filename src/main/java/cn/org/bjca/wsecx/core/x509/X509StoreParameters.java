/*
 * Memberless marker type; X509StoreSpi.engineInit takes an implementation as its parameter set.
 */
package cn.org.bjca.wsecx.core.x509;

public interface X509StoreParameters
{
}
