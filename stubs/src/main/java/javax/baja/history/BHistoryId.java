// Stand-in for the host framework's history id: the device name and history name that name one history, encoded as "/device/name".
package javax.baja.history;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BHistoryId extends BSimple {

    public static final BHistoryId NULL = new BHistoryId("", "");
    public static final BHistoryId DEFAULT = NULL;

    private final String deviceName;
    private final String historyName;

    private BHistoryId(String deviceName, String historyName) {
        this.deviceName = deviceName;
        this.historyName = historyName;
    }

    public static BHistoryId make(String deviceName, String historyName) {
        return new BHistoryId(deviceName, historyName);
    }

    /** Makes an id from its encoded form "/device/name"; a leading slash is optional. */
    public static BHistoryId make(String encoded) {
        String s = encoded.startsWith("/") ? encoded.substring(1) : encoded;
        int i = s.indexOf('/');
        return i < 0 ? new BHistoryId("", s) : new BHistoryId(s.substring(0, i), s.substring(i + 1));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHistoryName() {
        return historyName;
    }

    public boolean isNull() {
        return historyName.isEmpty();
    }

    @Override
    public String encodeToString() {
        return "/" + deviceName + "/" + historyName;
    }

    @Override
    public BObject decodeFromString(String s) throws IOException {
        return make(s);
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHistoryId.class);
}
