package cn.org.bjca.wsecx.soft.cert;

import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.db.DBData;

import java.io.IOException;
import java.util.HashMap;

public interface ICertContainer {
    /**
     * Gets the stored record for the given alias and key use.
     */

    public DBData getCert(String alias, int keyUse) throws IOException;

    /**
     * Saves the cert for the key pair stored under the given alias and key use.
     */

    public boolean saveCertificate(String alias, int keyUse, byte[] cert)
            throws IOException;


    /**
     * Returns each container alias with the number of records it holds.
     */
    public HashMap<String, Integer> getKeyList();

    /**
     * Stores a CertKey under the alias, typed by its key use.
     */
    public boolean saveP12(String alias,CertKey certKey) throws IOException;

    /**
     * Replaces all records of the alias with the given certs.
     */
    public boolean saveContainer(String alias,byte[] cert1, byte[] cert2) throws IOException;

    /**
     * Drops every cert container.
     */
    public void resetCertsRecord();

    public void resetCertsRecord(String cid);
}
