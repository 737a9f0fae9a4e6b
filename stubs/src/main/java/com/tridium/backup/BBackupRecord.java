// Stand-in for the host framework's backup record: when, where from, by whom and to which file a backup was made.
package com.tridium.backup;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBackupRecord extends BStruct {

    public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
    public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }
    public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

    public static final Property host = newProperty(0, "", null);
    public String getHost() { return getString(host); }
    public void setHost(String v) { setString(host, v, null); }

    public static final Property path = newProperty(0, "", null);
    public String getPath() { return getString(path); }
    public void setPath(String v) { setString(path, v, null); }

    public static final Property user = newProperty(0, "", null);
    public String getUser() { return getString(user); }
    public void setUser(String v) { setString(user, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BBackupRecord.class);

    /** Adds this record to the backup service's records, named by order of arrival. */
    public void append(BComponent service) {
        synchronized (service) {
            int n = 1;
            while (service.get("backup" + n) != null) {
                n++;
            }
            service.add("backup" + n, this);
        }
    }
}
