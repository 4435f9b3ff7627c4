/*
 * Keeps certificate and key-pair records per alias in named storage spaces, each named by the
 * alias with the BJCACT_ prefix added. Within a space, a record's type is its key use written as a
 * decimal string, so one alias holds records keyed by key use. Save methods open the alias's
 * space, look up or clear records, write bytes and close the space. The listing and reset methods
 * scan all space names and act only on those that carry the prefix.
 */
package cn.org.bjca.wsecx.soft.cert;

import android.content.Context;
import android.util.Log;

import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.bean.CertKeyBuild;
import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CertContainerManager implements ICertContainer {

    /**
     * Prefix that marks a space as a certificate container; encRecordName adds it, and the list
     * and reset methods filter on it.
     */
    private static final String Container_TABLE_FLAG = "BJCACT_";
    private static final String Container_TABLE_SPLIT = "_";
    private Context context;

    public CertContainerManager(Context context) {
        this.context = context;
    }

    @Override
    public DBData getCert(String alias, int keyUse) throws IOException {
        // The lookup uses the key use as a decimal string, so keyUse 2 searches record type "2";
        // saveCertificate treats a null result from this lookup as no record.
        String alias_flag = encRecordName(alias);

        SpaceStore rs = new SpaceStore(alias_flag, context, false);
        DBData data = rs.findRecordByType(keyUse + "");
        rs.closeSpace();
        return data;
    }

    @Override
    public boolean saveCertificate(String alias, int keyUse, byte[] cert)
            throws IOException {
        boolean ret = false;
        if((alias != null)&&(alias.trim().length() != 0)) {
            if((cert != null)&&(cert.length != 0)) {
                String alias_flag = encRecordName(alias);
                SpaceStore rs = new SpaceStore(alias_flag, context, true);
                // Only an existing record is changed. With no record of this key use nothing is
                // written and false is returned, as it is for a blank alias or an empty cert.
                DBData data = rs.findRecordByType(keyUse + "");
                if (data != null) {

                    // The stored bytes are parsed back into a CertKey so that only its certificate
                    // is replaced and the rest of the serialized entry is kept.
                    byte[] da = data.getData();
                    CertKey ct = CertKeyBuild.getCert(da);
                    ct.setCert(cert);
                    byte[] newCert = CertKeyBuild.getByteCert(ct);
                    data.setData(newCert);
                    rs.updateRecord(data.getId(), data);
                    rs.closeSpace();
                    ret = true;
                } else {
                    rs.closeSpace();
                }
            }
        }
        return ret;
    }

    @Override
    public HashMap<String, Integer> getKeyList() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        SpaceStore rs = new SpaceStore(context);
        List<String> spaces = rs.listSpaces();
        for (String s : spaces) {
            // Spaces without the prefix hold other data and are skipped.
            if (s.startsWith(Container_TABLE_FLAG)) {
                SpaceStore store = new SpaceStore(s, context, false);
                Map<Integer, DBData> data = store.listRecords();
                // The count is the number of records stored under that alias.
                int num = data.size();
                // The key is the text between the first and second underscore: "BJCACT_abc" gives
                // "abc", while "BJCACT_a_b" gives only "a".
                map.put(s.split(Container_TABLE_SPLIT)[1], num);
                store.closeSpace();
            }
        }
        return map;
    }

    /**
     * Inserts a new record typed by the CertKey's key use, or replaces the one that exists. Returns
     * true whenever alias and certKey are non-empty.
     */
    public boolean saveP12(String alias,CertKey certKey) throws IOException {
        boolean ret = false;
        if((alias != null)&&(alias.trim().length() != 0)) {
            if(certKey != null){
                String alias_flag = encRecordName(alias);
                SpaceStore rs = new SpaceStore(alias_flag, context, true);
                DBData data = rs.findRecordByType(certKey.getKeyUse() + "");
                if (data == null) {
                    byte[] bTemp = CertKeyBuild.getByteCert(certKey);
                    DBData da = new DBData(certKey.getKeyUse() + "", bTemp);
                    rs.insertRecord(da);
                } else {
                    data.setData(CertKeyBuild.getByteCert(certKey));
                    rs.updateRecord(data.getId(), data);
                }
                rs.closeSpace();
                ret = true;
            }
        }

        return ret;
    }

    public boolean saveContainer(String alias,byte[] cert1, byte[] cert2) throws IOException {
        boolean ret = false;
        if((alias != null)&&(alias.trim().length() != 0)) {
            String alias_flag = encRecordName(alias);
            SpaceStore rs = new SpaceStore(alias_flag, context, true);
            // Every record under the alias is removed first, so afterwards the space holds only
            // the certificates passed in; with both null it ends up empty, yet true is still
            // returned.
            Map<Integer, DBData> re = rs.listRecords();
            Iterator<Integer> ids = re.keySet().iterator();
            while (ids.hasNext()) {
                Integer id = ids.next();
                rs.removeRecordByID(id);
            }
            if(cert1 != null){
                // Each blob is parsed only to read its key use for the record type; the bytes
                // stored are the ones passed in, as given.
                CertKey cCert = CertKeyBuild.getCert(cert1);
                DBData da = new DBData(cCert.getKeyUse()+"", cert1);
                rs.insertRecord(da);
            }

            if(cert2 != null){
                CertKey pcCert = CertKeyBuild.getCert(cert2);
                DBData pda = new DBData(pcCert.getKeyUse() + "", cert2);
                rs.insertRecord(pda);
            }
            rs.closeSpace();
            ret = true;
        }
        return ret;
    }

    private static String encRecordName(String recordName) {
        return Container_TABLE_FLAG + recordName;
    }

    @Override
    public void resetCertsRecord() {
        SpaceStore rsRet = new SpaceStore(context);
        List<String> records = rsRet.listSpaces();
        for (String s : records) {
            Log.i("table===", s);
            // Matches any space whose name contains the prefix anywhere, not only at the start,
            // and drops each one.
            if (s.contains(Container_TABLE_FLAG)) {
                Log.i("drop===", s);
                SpaceStore rs1 = new SpaceStore(s, context, false);
                rs1.dropSpace(s);
                rs1.closeSpace();
            }

        }
        rsRet.closeSpace();
    }
    @Override
    public void resetCertsRecord(String cid) {
        List<String> records = new SpaceStore(context).listSpaces();
        for (String s : records) {
            // The comparison ignores case, so for cid "abc" a space named "bjcact_ABC" also
            // matches and is dropped.
            if (s.equalsIgnoreCase(encRecordName(cid))) {
                SpaceStore rs1 = new SpaceStore(s, context, false);
                rs1.dropSpace(s);
                rs1.closeSpace();
            }
        }
    }

}
